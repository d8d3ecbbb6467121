/*
 * Base for services that show a floating popup window for each start request. onStartCommand wraps
 * each intent in a StartRequest and posts it to a handler on a private background thread. That
 * handler dismisses any current popup, calls clearPopup (which here nulls the popup and can be
 * overridden to build one), shows the result and then calls onRequestStarted; if no popup is left,
 * the service stops for that start id. PopupView sizes itself to the screen and adds itself to the
 * window manager. A horizontal swipe dismisses it and a vertical drag moves it, while counters
 * kept in settings decide whether hint text is shown.
 */
package and.p2l.lib.app;

import and.p2l.R;
import and.p2l.lib.ui.helper.ThemeHelper;
import and.p2l.lib.utils.AppSettings;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

public class ServiceBase extends Service {

	private Looper looper;
	private ServiceHandler handler;
	protected PopupView popup;
    protected ServiceBase owner = this;
	
    private final class ServiceHandler extends Handler {
    	
        public ServiceHandler(Looper looper) {
            super(looper);
        }
        
        @Override
        public final void handleMessage(Message msg) {
            // Requests are handled one at a time, in arrival order, on the service's background
            // looper.
            StartRequest req = (StartRequest) msg.obj;
        	handleRequest(req);            
        }
    }

    protected class StartRequest {
        /**
         * The start id from onStartCommand; stopSelf(startId) stops the service only if no newer
         * start has arrived since.
         */
        int startId;
    }
    
    /**
     * A hook for subclasses that need data from the intent; the base version ignores the intent.
     */
    protected StartRequest createRequest(Intent intent) {
    	return new StartRequest();
    }
    
    /**
     * Runs on the handler thread and is synchronized on the service, like dismissPopup, so the
     * popup field is not swapped while a dismiss is in progress.
     */
    protected synchronized final void handleRequest(StartRequest req) {
    	
    	dismissPopup();

		clearPopup(req);

		// show can clear popup when adding the view fails, which is why popup is checked for null
		// a second time before the hint is updated.
		if (popup != null) {
			popup.show();
			if (popup != null)
				popup.updateSwipeHint(req);
		}

		onRequestStarted(req);

    	// With no popup left there is nothing to display, so the service stops for this start id.
    	if (this.popup == null)
    		stopSelf(req.startId);
    }

    protected void clearPopup(StartRequest req) {
    	this.popup = null;
	}

	protected void onRequestStarted(StartRequest req) {}
	
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        StartRequest req = createRequest(intent);
        req.startId = startId;        
        msg.obj = req;
        handler.sendMessage(msg);

        // The system will not recreate the service after killing it when no starts are pending.
        return START_NOT_STICKY;

    }    

    @Override
    public void onCreate() {
    	
    	// Requests run on this thread; onDestroy quits its looper.
    	HandlerThread thread = new HandlerThread("ServiceStartArguments");
        thread.start();
        
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
        
        ThemeHelper.getInstance();
        // The popup theme follows the app theme: it is dark unless the current theme is a light
        // one.
        owner.setTheme(!ThemeHelper.isLightTheme(ThemeHelper.getCurrentTheme()) ?
        		R.style.Theme_P2L_Popup_Dark: 
        		R.style.Theme_P2L_Popup_Light);
        
    }
    
    @Override
    public void onDestroy() {
    	// The looper is quit first, so no further requests run while the popup is being removed.
    	looper.quit();
    	this.dismissPopup();
    	super.onDestroy();
    }
    
    public final synchronized void dismissPopup() {
		if (this.popup != null) {
			this.popup.dismiss();
			this.popup = null;
		}
    }

	/**
	 * Drag modes: NONE until the first move that passes moveThreshold, after which the mode is
	 * fixed for the rest of the gesture.
	 */
	public static final class SwipeDirection {
		protected SwipeDirection() {
		}

		public static final int NONE = 1;
		public static final int HORIZONTAL = 2;
		public static final int VERTICAL = 3;
	}

	protected class PopupView extends LinearLayout implements View.OnClickListener {
		int dragMode;
		private int startY;
		private int startX;
		private float touchDownRawX;
		private float touchDownRawY;

		protected WindowManager wm;
		protected WindowManager.LayoutParams layoutParams = null;
		protected Point screenSize = new Point();
		protected boolean canMoveVertically = true;

		/**
		 * These defaults are replaced in the constructor by 30% and 5% of the screen width; a
		 * screen 1080 px wide gives 324 and 54.
		 */
		int swipeThreshold = 1000;
		int moveThreshold = 100;

		public PopupView(Context context) {
			super(context, null);
			// If inflating the layout fails, the view calls dismiss and the constructor returns
			// early, leaving wm and layoutParams null.
			try {
				inflate(context, R.layout.popup, this);
			} catch (Exception e) {
				e.printStackTrace();
				dismiss();
				return;
			}

			wm = (WindowManager) context.getSystemService("window");
			// Window type and flags come from overridable getters, so a subclass can change them.
			layoutParams = new WindowManager.LayoutParams(-1, -2,
					getWindowType(), getWindowFlags(), -3);
			layoutParams.gravity = Gravity.TOP;

			// Setup the close button
			View closeBtn = findViewById(R.id.popup_closebtn);
			if (closeBtn != null) {
				closeBtn.setOnClickListener(this);
				closeBtn.setVisibility(View.VISIBLE);
			}

			if (Build.VERSION.SDK_INT < 21) {
				CardView popupCardView = (CardView) findViewById(R.id.popup_cardview);
				if (popupCardView != null) {
					popupCardView.setPreventCornerOverlap(false);
				}
			}

			if (wm != null) {
				Display display = wm.getDefaultDisplay();
				Point point = screenSize;
				// getSize is looked up by reflection; when that method or the Point class is
				// missing, getWidth and getHeight fill the size instead, and any other failure is
				// rethrown.
				try {
					Method gwidth = Display.class.getMethod("getSize",
							new Class[] { Class.forName("android.graphics.Point") });
					gwidth.invoke(display, new Object[] { point });
				} catch (Exception e) {
					if (e instanceof NoSuchMethodException
							|| e instanceof ClassNotFoundException) {
						point.x = display.getWidth();
						point.y = display.getHeight();
					} else {
						throw new RuntimeException(e);
					}
				}
			}

			// If wm is null the size stays 0 by 0, and both thresholds become 0.
			swipeThreshold = (int) (0.3 * screenSize.x);
			moveThreshold = (int) (0.05 * screenSize.x);
		}

		public int getWindowType() {
			return 2010;
		}

		public int getWindowFlags() {
			return 0x6802A8;
		}
		
		// Set the swipe hint text
		protected void updateSwipeHint(StartRequest req) {
			// Each hint keeps showing until its kind of drag has been completed twice, as counted
			// by onTouchEvent; when both show they are joined by a newline, and an empty result
			// hides the text view.
			boolean dismissable = false;
			int hintCount = 0;
			String hintText = "";
			
			hintCount = AppSettings.getInstance().getInt("POPUP_SWIPE_HINT_HORIZONTAL");
			dismissable = (hintCount < 2);
			if (dismissable)
				hintText += getResources().getString(R.string.popUpDragHintHorizontal);

			if (shouldShowVerticalHint()) {
				hintText += dismissable ? "\n" : "";
				hintText += getResources().getString(R.string.popUpDragHintVertical);			
			}
			
			TextView textView;
			textView = (TextView) findViewById(R.id.popup_swipe_hint);
			if (textView != null) {
				textView.setVisibility(hintText.isEmpty() ? View.GONE : View.VISIBLE);				
				if (!hintText.isEmpty())
					textView.setText(hintText);		
			}
		}

		protected boolean shouldShowVerticalHint() {
			int hintCount;
			hintCount = AppSettings.getInstance().getInt("POPUP_SWIPE_HINT_VERTICAL");
			return (hintCount < 2);
		}

		/**
		 * Uses the full screen width; a subclass can override this for a narrower popup.
		 */
		protected void updateWidth() {
			layoutParams.width = (int) (1 * screenSize.x);
		}

		/**
		 * If adding the view fails, the popup is dismissed and cleared from the service;
		 * applyAlpha still runs after that and catches its own errors.
		 */
		protected final void show() {
			if (wm != null) {
				updateWidth();
				try {
					wm.addView(this, layoutParams);
				} catch (Exception e) {
					e.printStackTrace();
					dismiss();
					if (popup == this)
						popup = null;
				}
				applyAlpha(255);
			}
		}

		/**
		 * Clears the service's popup only when it is this view; if removal fails the error is
		 * logged and the field is left as it is.
		 */
		protected synchronized final void dismiss() {
			if (wm != null) {
				try {
					wm.removeView(this);
					if (popup == this)
						popup = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onClick(View v) {
			dismiss();
			stopSelf();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
		    
			final int action = event.getAction();
			int alpha = 255;
		    
			float dragDistance = 0;
			
			switch (action) {
		    
				case MotionEvent.ACTION_DOWN:					
					AppSettings.getInstance().getString("THEME");
	
					// Move offsets are measured from the window origin and raw touch point
					// recorded here.
					startX = layoutParams.x;
					startY = layoutParams.y;
		    
					touchDownRawX = event.getRawX();
					touchDownRawY = event.getRawY();
	
					dragMode = SwipeDirection.NONE;
					
					break;			
				case MotionEvent.ACTION_UP:
					// On release the vertical position is saved under CALL_POSITION_Y, and a
					// completed drag of the chosen kind counts toward its hint limit.
					AppSettings.getInstance().putInt("CALL_POSITION_Y", layoutParams.y);
					final float upRawX = event.getRawX();
		    
					dragDistance = upRawX - touchDownRawX;
		    
					if (dragMode == SwipeDirection.HORIZONTAL)
					{
						int hintCount = AppSettings.getInstance().getInt("POPUP_SWIPE_HINT_HORIZONTAL");
						AppSettings.getInstance().putInt("POPUP_SWIPE_HINT_HORIZONTAL", (hintCount+1));
	
						// Swipes no longer than swipeThreshold snap back to x 0 at full opacity.
						if (Math.abs(dragDistance) > swipeThreshold) {
							applyAlpha(255);
							dismiss();
							stopSelf();
						} else {
							layoutParams.x = 0;
							applyAlpha(255);
						}
					} else if (dragMode == SwipeDirection.VERTICAL) {
						int hintCount = AppSettings.getInstance().getInt("POPUP_SWIPE_HINT_VERTICAL");
						AppSettings.getInstance().putInt("POPUP_SWIPE_HINT_VERTICAL", (hintCount+1));
					}

					break;
				case MotionEvent.ACTION_MOVE:
					float xDiff = (int) event.getRawX() - touchDownRawX;
		    		float yDiff = event.getRawY() - touchDownRawY;

					// Moves within moveThreshold on both axes are ignored; the first larger move
					// sets the direction from the larger axis, with ties going vertical.
					if (Math.abs(xDiff) < moveThreshold	&& Math.abs(yDiff) < moveThreshold)
						break; // Threshold of moves
					
					if (dragMode == SwipeDirection.NONE)
						dragMode = (Math.abs(xDiff) > Math.abs(yDiff)) ? 
								SwipeDirection.HORIZONTAL : SwipeDirection.VERTICAL;

					if (dragMode == SwipeDirection.HORIZONTAL)
					{
						layoutParams.x = (int)(startX + xDiff);
						dragDistance = Math.abs(xDiff);
		    
						// Opacity falls with drag distance d: alpha = 255 × (1 − min(1.25d, width)
						// / width). On a 1080 px screen, d = 432 gives 540, half the width, so
						// alpha is 127; at d of 864 or more it reaches 0.
						alpha = (int)(255 * (1-(Math.min(dragDistance * 1.25, screenSize.x) / screenSize.x)));
					}
					else
					{
		    			// Vertical moves are clamped at the top edge; when canMoveVertically is
		    			// false the window is left as it is.
		    			if (canMoveVertically) {
		    				layoutParams.y = (int)(yDiff + startY);
		    				if (layoutParams.y < 0)
		    					layoutParams.y = 0;
		    			} else
		    				break;
					}
		    
					applyAlpha(alpha);
		    
					break;
			}
		    
			return false;
		}
			
		/**
		 * Clamps y to between 0 and 75% of screen height (1440 on a screen 1920 px tall), pushes
		 * the layout, then applies alpha to the toolbar and background drawables and to the card
		 * colour; 255 restores full opacity.
		 */
		private void applyAlpha(int alpha) {
			try {
				if (wm != null) {
					if (layoutParams.y < 0)
						layoutParams.y = 0;
					else if (layoutParams.y > 0.75 * screenSize.y)
						layoutParams.y = (int)(0.75 * screenSize.y);
					
					wm.updateViewLayout(this, layoutParams);

					final View toolbarView = findViewById(R.id.toolbar);
					if (toolbarView != null && toolbarView.getBackground() != null)
						toolbarView.getBackground().setAlpha(alpha);

					final View backgroundView = findViewById(R.id.popup_linear_layout);
					if (backgroundView != null && backgroundView.getBackground() != null)
						backgroundView.getBackground().setAlpha(alpha);
					
					CardView popupCardView = (CardView)findViewById(R.id.popup_cardview);
					if (popupCardView != null)
						popupCardView.setCardBackgroundColor(Color.argb(alpha, 255, 255, 255));				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	}
}
