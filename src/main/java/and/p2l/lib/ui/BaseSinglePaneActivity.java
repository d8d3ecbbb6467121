/*
 * Common single-pane screen, whose subclasses supply only the content fragment through
 * createFragment. onCreate sets the layout and configures the sliding drawer according to whether
 * the layout already has a menu_frame. It then sets the title and, on first creation only, adds
 * the subclass fragment with the intent's URI and extras as its arguments. PurchaseResultHandler
 * turns a purchase result into a toast and a return to the home screen.
 */
package and.p2l.lib.ui;

import and.carrier.lib.lookup.CallUtils;
import and.p2l.lib.ads.BannerManager;
import and.p2l.lib.R;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.slidingmenu.lib.SlidingMenu;

import java.lang.reflect.Method;

public abstract class BaseSinglePaneActivity extends BaseActivity {
	private Fragment contentFragment;
	protected PurchaseResultHandler purchaseHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Setup is skipped if the activity is already finishing once the base onCreate returns.
		if (!isFinishing()) {
		
		setContentView(R.layout.activity_single_pane);
		purchaseHandler = new PurchaseResultHandler();
		
		// If the layout has no menu_frame, the drawer layout is inflated as the behind view and
		// sliding is enabled. Otherwise a blank behind view is set and sliding is disabled.
		if (findViewById(R.id.menu_frame) == null){
			int layoutDrawerId = R.layout.menu_drawer;
			
			View viewToBody = this.getLayoutInflater().inflate(layoutDrawerId, null);
			setBehindContentView(viewToBody);
			
			getSlidingMenu().setSlidingEnabled(true);
			getSlidingMenu().setTouchModeAbove(2);

		}
		else
		{
			setBehindContentView(new View(this));
			getSlidingMenu().setSlidingEnabled(false);
			getSlidingMenu().setTouchModeAbove(2);
		}
		
		CharSequence actionBarTitle = getIntent().getStringExtra(Intent.EXTRA_TITLE);
		// Falls back to the activity's own title when the intent has no EXTRA_TITLE.
		if (actionBarTitle == null)
			actionBarTitle = getTitle();
		
		getSupportActionBar().setTitle(actionBarTitle);
		
        // After recreation the fragment manager restores the earlier fragment, so a new one is
        // created and added only when there is no saved state.
        if (savedInstanceState == null) {
			// Create the detail fragment and add it to the activity
			// using a fragment transaction.
        	contentFragment = createFragment();
        	contentFragment.setArguments(BaseActivity.bundleFromIntent(getIntent()));
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.content_frame, contentFragment);
			ft.commit();
		}	
        
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new EmptyFragment()).commit();
        
        // Configure the SlidingMenu
        SlidingMenu menu = getSlidingMenu();
        // The drawer is three quarters of the display width; for example, 1080 px gives 810.
        menu.setBehindWidth((int )(0.75 * computeDisplayWidth()));
        menu.setShadowWidthRes(R.dimen.shadow_width);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindScrollScale(0.25f);
        menu.setFadeDegree(0.25f);
        }
	}
	
	private int computeDisplayWidth() {
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		int displayWidth = 0;
		// Display.getSize is looked up by reflection; getWidth() is the fallback
		try {
			Class<?>[] paramTypes= { Point.class };
		    Method getSize = Display.class.getMethod("getSize", paramTypes);
		    Point point = new Point(); // it will be initialized by the call
		    getSize.invoke(display, point);
			
			displayWidth = point.x;
		} catch (Exception e) { 
			displayWidth = display.getWidth();
		}
		
		return displayWidth;
	}
	
	protected abstract Fragment createFragment();
	
	@Override
	public void onResume() {
		super.onResume();
		
		BannerManager.shouldShowBanner(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	public final class PurchaseResultHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			// msg.obj must be the Activity that shows the toast and opens home; other what values
			// are ignored.
			switch (msg.what) {
				// 1: purchase successful, 2: already purchased
				case 1:
				case 2:
					int purchaseResponse = msg.arg1;
					int responseCode = msg.arg2;
					
					final Activity activity = (Activity )msg.obj;
					String toastMessage = "Purchase successful. Restarting app..";
					if (msg.what != 1)
						toastMessage = "Already purchased. Restarting app..";
					
					CallUtils.showToastAndOpenHome(activity, toastMessage, null);
					
					break;
			}
		}
	};
	
}
