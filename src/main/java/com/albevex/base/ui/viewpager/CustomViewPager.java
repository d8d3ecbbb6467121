package com.albevex.base.ui.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that records where each touch starts. Every event is still handed to the base pager,
 * so paging works exactly as in ViewPager.
 */
public class CustomViewPager extends ViewPager {
    float lastTouchX;
    OnSwipeOutListener swipeListener;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // lastTouchX is set only on ACTION_DOWN, so the UP and MOVE checks compare against
                // the start of the gesture, not the previous move.
                lastTouchX = x;
                break;
            case MotionEvent.ACTION_UP:
                if(lastTouchX > x) {
                    // Swiping right to left; the position is read but not acted on
                    int pageIndex = this.getCurrentItem();
                    int pageCount = this.getAdapter().getCount();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if(lastTouchX < x && this.getCurrentItem() == 0) {
                    // Swiping left to right out of the first page, no action taken
                } else if(lastTouchX > x && this.getCurrentItem()  == this.getAdapter().getCount()-1) {
                    // swiping right to left out of the last page, no action taken
                }
                break;
        }

        // Always delegates and returns the base result, so event consumption is unchanged.
        return super.onTouchEvent(ev);
    }

    /**
     * Interface definition for swipe event listener.
     */
    public interface OnSwipeOutListener {
    }
}
