package com.albevex.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that tells its PageFragment when scrolling has come to rest, so pagination can kick in
 */
public class BaseListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * Must be set before the first scroll comes to rest, because it is dereferenced without a null
	 * check.
	 */
	public CursorListFragment scrollController;

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state triggers pagination, so touch scrolling and flings never load pages
		// mid-motion.
		if(scrollState == 0) {
			// Scroll state has ceased when it reaches afull stop (scrollState == 0)
			scrollController.pagination.onScrollStopped();
		}
	}
	
}
