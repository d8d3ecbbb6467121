/*
 * Shows a floating popup over other apps, including the lock screen, from a started service. Each
 * start request becomes a PopupPayload through createPayload and is posted to a PopupHandler on a
 * private background looper, so payloads are handled one at a time in arrival order.
 * processPayload closes any current popup, lets resetPopup build the next PopupView, adds it to
 * the window and shows swipe hints; if no view results, only that start is ended. The PopupView
 * can be dragged up and down or swiped sideways to dismiss, fading as it moves, and it saves its
 * position and hint counters in DefaultSettings.
 */
package and.p2l.lib.app;

import and.p2l.R;
import and.carrier.lib.lookup.DefaultSettings;
import and.callerid.lib.ui.NameLookup;
import and.p2l.lib.ui.helper.ThemeManager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.albevex.core.kotlin.AndroidApplicationApp;
import com.albevex.core.analytics.AnalyticsManager;
import com.albevex.core.util.AppUtils;

import java.lang.reflect.Method;

public class PopupService extends Service {
    /**
     * Looper of the thread started in onCreate; onDestroy quits it, so pending messages are
     * dropped and that thread ends.
     */
    private Looper looper;
    protected PopupHandler handler;
    protected PopupService self = this;
    /**
     * Assigned by PopupServiceMembersInjector from its provider.
     */
    NameLookup presenter;

    protected final class PopupHandler extends Handler {
        public PopupHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            // Payloads posted by onStartCommand drive the popup; any other object goes to
            // onResult, still on this background thread.
            if (message.obj instanceof PopupPayload) {
                PopupPayload payload = (PopupPayload) message.obj;
                if (payload != null) {
                    processPayload(payload);
                }
            } else {
                onResult(message.obj);
            }
        }
    }

    /**
     * Reset to UNINITIALIZED on each touch-down and fixed to one axis at the first move beyond
     * touchSlop, so a gesture never switches between a sideways swipe and a vertical drag.
     */
    public enum SwipeDirection {
        UNINITIALIZED,
        HORIZONTAL,
        VERTICAL
    }

    protected class PopupView extends LinearLayout implements View.OnClickListener {
        protected WindowManager windowManager;
        protected WindowManager.LayoutParams layoutParams = null;
        protected Point screenSize = new Point();
        /**
         * When false, vertical moves are ignored, but the gesture still counts as vertical for the
         * hint counter on release.
         */
        protected boolean verticalDragAllowed = true;
        int horizontalDismissThreshold = 1000;
        // minimum movement before a touch is treated as a drag
        int touchSlop = 100;

        public int getPopupType() {

            // From Android 8.0 only TYPE_APPLICATION_OVERLAY is accepted for app overlay windows;
            // older versions use TYPE_SYSTEM_ERROR, which also shows above the lock screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                return WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

        }

        public PopupView(Context context) {
            super(context, null);
            // If inflation fails the constructor returns early with windowManager and layoutParams
            // still null, so addToWindow and applyAlpha do nothing because both check
            // windowManager.
            try {
                inflate(context, R.layout.popup, this);
            } catch (Exception e) {
                e.printStackTrace();
                removeFromWindow();
                return;
            }
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // The MATCH_PARENT width is replaced by updateLayoutWidth when the view is added;
            // gravity TOP makes layoutParams.y an offset from the top edge, which the drag code
            // moves.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    getPopupType(),
                    getPopupFlags(),
                    PixelFormat.TRANSLUCENT
            );
            layoutParams.gravity = Gravity.TOP;


            View closeButton = findViewById(R.id.popup_closebtn);
            if (closeButton != null) {
                closeButton.setOnClickListener(this);
                closeButton.setVisibility(VISIBLE);
            }

            // Below API 21 CardView pads its content so it does not overlap the rounded corners;
            // turning that off keeps the layout the same as on newer versions.
            if (Build.VERSION.SDK_INT < 21) {
                CardView popView = findViewById(R.id.popup_cardview);
                if (popView != null) {
                    popView.setPreventCornerOverlap(false);
                }
            }

            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                // Display.getSize is looked up by reflection; if the method or the Point class is
                // missing it falls back to getWidth and getHeight, and any other failure is
                // rethrown unchecked. With no windowManager, screenSize stays 0 by 0.
                try {
                    Class<?> c = Display.class;
                    Method getSize = c.getMethod("getSize", Class.forName("android.graphics.Point"));
                    getSize.invoke(display, screenSize);
                } catch (Exception e) {
                    if (e instanceof NoSuchMethodException || e instanceof ClassNotFoundException) {
                        screenSize.x = display.getWidth();
                        screenSize.y = display.getHeight();
                    } else {
                        throw new RuntimeException(e);
                    }
                }
            }


            // For a 1080-pixel-wide screen, a sideways swipe must pass 324 pixels to dismiss, and
            // a move under 54 pixels on both axes is not a drag. With a zero screen size both
            // become 0.
            horizontalDismissThreshold = (int) (screenSize.x * 0.3);
            touchSlop = (int) (screenSize.x * 0.05);

        }

        /**
         * Each hint is shown only while its settings counter is zero or below; onTouchEvent raises
         * the counters after finished gestures, so hints stop once the user has swiped that way.
         * Both hints are joined with a newline.
         */
        protected void updateSwipeHint(PopupPayload payload) {

            boolean showPopupH = DefaultSettings.getInstance().getInt("POPUP_SWIPE_HINT_HORIZONTAL") <= 0;
            String popupHint = "";
            if(showPopupH){
                popupHint += getResources().getString(R.string.popUpDragHintHorizontal);
            }

            boolean showPopupV = shouldShowVerticalHint();
            if(showPopupV){
                if(showPopupH){
                    popupHint += "\n";
                }
                popupHint += getResources().getString(R.string.popUpDragHintVertical);
            }

                TextView txtHint = findViewById(R.id.popup_swipe_hint);
                if (txtHint != null) {
                    // An empty hint hides the TextView completely so it takes no space.
                    txtHint.setVisibility(popupHint.isEmpty() ? GONE : VISIBLE);
                    if(!popupHint.isEmpty()){
                      txtHint.setText(popupHint);

                    }
                }




        }


        /**
         * Kept separate so a subclass can override when the vertical hint is shown.
         */
        protected boolean shouldShowVerticalHint(){
            return DefaultSettings.getInstance().getInt("POPUP_SWIPE_HINT_VERTICAL") <= 0;
        }

        protected void updateLayoutWidth() {
            // Recomputed on each addToWindow from the measured screen width.
            layoutParams.width = (int) (screenSize.x * 1.0);
        }

        /**
         * The width is set before addView so the window opens at full screen width. If adding
         * fails, this view stops being the service's popupView, which makes processPayload end
         * that start. applyAlpha runs either way, catching its own errors; after a successful add
         * it clamps y and restores full opacity.
         */
        protected final void addToWindow() {
            if (windowManager != null) {
                updateLayoutWidth();
                try {
                    windowManager.addView(this, layoutParams);
                } catch (Exception e) {
                    e.printStackTrace();
                    removeFromWindow();
                    if (this == popupView) {
                        popupView = null;
                    }

                }
                applyAlpha(255);
            }
        }

        /**
         * popupView is cleared only when removal succeeds and this view is the current popup;
         * removing a view that is not attached throws and is caught here.
         */
        protected final synchronized void removeFromWindow() {
            if (windowManager != null) {
                try {
                    windowManager.removeView(this);
                    if (this == popupView) {
                        popupView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }

        /**
         * The close button removes the popup and stops the whole service, not just one start.
         */
        @Override
        public void onClick(View v) {
            removeFromWindow();
            stopSelf();
        }

        SwipeDirection swipeDirection;
        private float touchDownX;
        private float touchDownY;
        private int startX;
        private int startY;

        /**
         * Raw screen coordinates are used so the deltas stay correct while the window itself moves
         * under the finger.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int ACTION_DOWN = 0;
            final int ACTION_UP = 1;
            final int ACTION_MOVE = 2;
            switch (event.getAction()) {
                case (ACTION_DOWN):
                    // Window and finger positions at touch-down; each move is applied relative to
                    // these.
                    startX = layoutParams.x;
                    startY = layoutParams.y;
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    swipeDirection = SwipeDirection.UNINITIALIZED;
                    break;
                case (ACTION_UP): {
                    // The final y is saved on every release, even a tap, under CALL_POSITION_Y.
                    DefaultSettings.getInstance().putInt("CALL_POSITION_Y",layoutParams.y);

                    float upDownX = event.getRawX();
                    float deltaX = touchDownX - upDownX;
                    if(swipeDirection == SwipeDirection.HORIZONTAL) {
                        int horizontalSwipeHint = DefaultSettings.getInstance().getInt("POPUP_SWIPE_HINT_HORIZONTAL");
                        DefaultSettings.getInstance().putInt("POPUP_SWIPE_HINT_HORIZONTAL", horizontalSwipeHint + 1);
                        // Below the threshold the popup snaps back to x 0 and becomes fully opaque
                        // again.
                        if (Math.abs(deltaX) > horizontalDismissThreshold) {
                            applyAlpha(255);
                            removeFromWindow();
                            stopSelf();
                        } else {
                            layoutParams.x = 0;
                            applyAlpha(255);
                        }
                    }
                    else if(swipeDirection == SwipeDirection.VERTICAL) {
                        int verticalSwipeHint = DefaultSettings.getInstance().getInt("POPUP_SWIPE_HINT_VERTICAL");
                        DefaultSettings.getInstance().putInt("POPUP_SWIPE_HINT_VERTICAL", verticalSwipeHint + 1);

                    }
                    break;
                }
                case (ACTION_MOVE): {
                    float currentX = (int) event.getRawX();
                    float currentY = event.getRawY();
                    float deltaX = currentX - touchDownX;
                    float deltaY = currentY - touchDownY;

                    //drag if past threshold
                    if (Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                        break;
                    }
                    int newX, newY;
                    // The larger axis wins and a tie goes vertical: deltaX 60 with deltaY 60 gives
                    // VERTICAL.
                    if(swipeDirection == SwipeDirection.UNINITIALIZED) {
                        if (Math.abs(deltaX) > Math.abs(deltaY))
                            swipeDirection = SwipeDirection.HORIZONTAL;
                        else
                            swipeDirection = SwipeDirection.VERTICAL;
                    }
                    if(swipeDirection == SwipeDirection.HORIZONTAL) {
                        newX = (int) (startX + deltaX);
                        layoutParams.x = newX;
                        // Opacity falls with distance and reaches 0 at 80% of screen width. With
                        // width 1080 and deltaX 400: min(500, 1080) is 500, 1 - 500/1080 is about
                        // 0.537, so alpha is 136; from 864 pixels on, alpha is 0.
                        int alpha = (int) (255.0 * (1.0 - Math.min((double) Math.abs(deltaX) * 1.25, screenSize.x) / screenSize.x));
                        applyAlpha(alpha);
                    }
                    else {
                        if(!verticalDragAllowed)
                            break;
                        newY = (int) (startY + deltaY);

                        layoutParams.y = newY;
                        // Only the top edge is clamped here; applyAlpha also caps y at three
                        // quarters of the screen height.
                        if(layoutParams.y < 0){
                            layoutParams.y = 0;
                        }
                        applyAlpha(255);

                    }
                    break;
                }
            }

            return false;
        }

        /**
         * Pushes layoutParams to the window, then sets the same alpha on the toolbar and content
         * backgrounds and makes the card white with that alpha. y is first kept within 0 and 75%
         * of screen height, so on a 1920-pixel screen it stops at 1440.
         */
        private void applyAlpha(int alpha) {
            try {
                if (windowManager != null) {
                    if (layoutParams.y < 0)
                        layoutParams.y = 0;
                    else if (layoutParams.y > screenSize.y * 0.75)
                        layoutParams.y = (int) (screenSize.y * 0.75);

                    windowManager.updateViewLayout(this, layoutParams);
                    View toolbar = findViewById(R.id.toolbar);
                    if (toolbar != null && toolbar.getBackground() != null)
                        toolbar.getBackground().setAlpha(alpha);

                    View contentLayout = findViewById(R.id.popup_linear_layout);

                    if (contentLayout != null && contentLayout.getBackground() != null)
                        contentLayout.getBackground().setAlpha(alpha);
                    CardView popView = findViewById(R.id.popup_cardview);
                    if (popView != null) {
                        popView.setCardBackgroundColor(Color.argb(alpha, 255, 255, 255));

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Shows over the keyguard and turns the screen on; not focusable and not touch modal, so
         * keys and touches outside the popup go to the app behind it.
         */
        public int getPopupFlags() {
            return WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }


    /**
     * Current popup, or null when none is shown; cleared by dismissPopup and by a PopupView when
     * it is removed or fails to be added.
     */
    protected PopupView popupView;

    /**
     * startId lets processPayload stop just the start request that produced this payload.
     */
    protected class PopupPayload {
        int startId;
    }

    /**
     * Hook for non-payload messages on the handler thread; empty here.
     */
    protected synchronized void onResult(Object obj) {

    }

    /**
     * Hook that turns a start intent into a payload; this version ignores the intent.
     */
    protected PopupPayload createPayload(Intent intent) {
        return new PopupPayload();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // ServiceLauncher starts the popups with startForegroundService, so they go foreground.
        AppUtils.notifier.showForegroundNotification("Caller ID", this);
        // Posting to the handler runs processPayload on the background looper instead of the
        // calling thread; the start ID is kept in arg1 and in the payload.
        Message message = handler.obtainMessage();
        message.arg1 = startId;


        PopupPayload payload = createPayload(intent);
        payload.startId = startId;

        message.obj = payload;

        handler.sendMessage(message);

        AnalyticsManager.getInstance().logEvent("Popup Displayed", "service", getClass().getSimpleName());
        // If the process is killed, the service is not recreated until a new start arrives.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        // onCreate runs before any onStartCommand, so the handler exists before the first post.
        HandlerThread thread = new HandlerThread("ServiceStartArguments");
        thread.start();
        looper = thread.getLooper();
        handler = new PopupHandler(looper);
        ((AndroidApplicationApp)getApplication()).getAppComponent().inject(this);
        AnalyticsManager.getInstance().logEvent("Popup Displayed", "service", getClass().getSimpleName());

        ThemeManager.getInstance();
        // Light popup theme for a special style, dark theme otherwise.
        self.setTheme(!ThemeManager.isSpecialStyle(ThemeManager.getCurrentThemeStyle())? R.style.Theme_P2L_Popup_Dark:R.style.Theme_P2L_Popup_Light);

    }

    @Override
    public void onDestroy() {
        // The popup window is removed before the looper is stopped.
        dismissPopup();
        looper.quit();
        super.onDestroy();
    }


    /**
     * Synchronized on the service, sharing the lock with dismissPopup. The old popup is closed
     * first so two are never shown; popupView is rechecked after each step because addToWindow can
     * clear it. The base resetPopup leaves popupView null, so without an override every start ends
     * at once.
     */
    protected final synchronized void processPayload(PopupPayload payload) {
        if (payload != null) {
            dismissPopup();
            resetPopup(payload);
            if(popupView != null)
                popupView.addToWindow();
            if(popupView != null)
                popupView.updateSwipeHint(payload);
            onPayloadShown(payload);

        }

        if (popupView == null) {
            // Only this start is ended, so a start that came in meanwhile is still served.
            if (payload != null)
                stopSelf(payload.startId);
            else
                stopSelf();
        }
    }

    /**
     * Hook called after a payload has been processed; empty here.
     */
    protected void onPayloadShown(PopupPayload payload) {

    }

    protected void resetPopup(PopupPayload payload) {
        popupView = null;
    }

    /**
     * Called on the handler thread from processPayload and from onDestroy; synchronization keeps
     * the two from overlapping.
     */
    public final synchronized void dismissPopup() {
        if (popupView != null) {
            popupView.removeFromWindow();
            popupView = null;
        }
    }

}
