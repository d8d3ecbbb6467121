/*
 * Base activity for the app's screens, built on a sliding-menu fragment activity. onCreate
 * connects each instance to shared services: it registers a handler for purchase-refresh messages
 * on MessageBus, tracks the activity, and registers the shared finish-all broadcast receiver.
 * onDestroy removes the bus and receiver registrations again. The options menu is kept once it is
 * built, so refreshPurchaseItem can show or hide the upgrade item at menu creation or when message
 * 5 arrives. HomeActivity's Home button toggles the sliding menu, while other screens use it to go
 * back to HomeActivity. Analytics sessions open in onStart and close in onStop.
 */
package and.p2l.lib.ui;

import and.callerid.lib.ui.CallEntryActivity;
import and.callerid.lib.ui.HomeActivity;
import and.callerid.lib.ui.UnlockPremiumActivity;
import and.p2l.lib.R;
import and.p2l.lib.core.MessageBus;
import and.p2l.lib.state.SharedState;
import and.p2l.lib.ui.helper.ActivityTracker;
import and.p2l.lib.ui.helper.FinishAllActivities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.albevex.ads.AdPolicy;
import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import timber.log.Timber;

/**
 * Base for the app's screens. Each instance registers with MessageBus, ActivityTracker and
 * FinishAllActivities, sets up the action bar Home button and builds the shared options menu.
 */
public abstract class BaseActivity extends SlidingFragmentActivity {
	/**
	 * A handler already assigned before onCreate is kept; otherwise one is created there. The same
	 * instance is unregistered from MessageBus in onDestroy.
	 */
	protected MenuRefreshHandler menuHandler = null;
	
	/**
	 * Static, so the first activity to run onCreate creates one SharedState and every later
	 * instance in the process shares it.
	 */
	static SharedState sharedState = null;
	
	/**
	 * Null until onCreateOptionsMenu runs; refreshPurchaseItem does nothing while it is null.
	 */
	private Menu optionsMenu;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		if (menuHandler == null)
			menuHandler = new MenuRefreshHandler();
		
		// Message 5 refreshes the purchase menu item
		MessageBus.getInstance().register(5, menuHandler);
		ActivityTracker.getInstance().track(this);
        
        // Common Object creation to all
        if (sharedState == null)
        	sharedState = new SharedState();
        
        // Only the home screen shows the Up arrow, and its Home press calls toggle(). Other screens
        // make Home clickable without the arrow, and pressing it returns to HomeActivity.
        if (((Object) this) instanceof HomeActivity){
        	getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        else {
        	getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        	getSupportActionBar().setHomeButtonEnabled(true);
        }
        
        super.onCreate(savedInstanceState);
        
    	FinishAllActivities finishAll = FinishAllActivities.getInstance();
    	// From API 33 (TIRAMISU) the receiver is registered with RECEIVER_NOT_EXPORTED, so
    	// broadcasts from other apps do not reach it; older versions use the two-argument form.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
    		registerReceiver(finishAll.receiver, finishAll.filter, Context.RECEIVER_NOT_EXPORTED);
    	else
    		registerReceiver(finishAll.receiver, finishAll.filter);
    }
        
	@Override
	public void onResume() {
		super.onResume();

	}
	
    @Override
    protected void onDestroy() {
    	// Each instance registered the shared receiver with its own context in onCreate, so it is
    	// unregistered here. Dropping the bus handler stops refreshes aimed at this destroyed
    	// activity's menu.
    	unregisterReceiver(FinishAllActivities.getInstance().receiver);
    	MessageBus.getInstance().unregister(menuHandler);
    	super.onDestroy();
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);
    }
    
    @Override
    public void startManagingCursor(Cursor c) {
    	// Null cursors are ignored instead of being handed to the framework.
    	if (c != null)
    		super.startManagingCursor(c);

    }
    
    @Override
    public void onStart() {
	    super.onStart();
	    
	    // These start calls pair with the stop calls in onStop, so each visible period of the
	    // screen is one tracked session.
	    EasyTracker.getInstance().activityStart(this);
	    
	    FlurryAgent.onStartSession(this);
	}
    
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
      FlurryAgent.onEndSession(this);
    }
    
    public final void launch(Intent intent) {
    	startActivity(intent);
    }
    
    protected final void tintActionBar(int actionBarColor)
	{
		// Activity can pass TRANSPARENT color
		// to show nothing
		if (actionBarColor != 0){
			// call this after super.onCreate(...)
			View v = findViewById(R.id.action_bar_background);
			if (v != null)
				v.setBackgroundColor(actionBarColor);
		}
		
		// Passing 0 keeps the current background and fills the icon white; any other colour is
		// used for both. Example: Color.RED paints the background view red and fills the icon red.
		int iconColor = actionBarColor;
		if (actionBarColor == 0){
			iconColor = Color.WHITE;
		}

		Resources res= getResources();
		Drawable myDrawable = res.getDrawable(R.drawable.actionbar_icon);
		// Only bitmap-backed icons are tinted; any other drawable type leaves the action bar icon
		// unchanged.
		if( myDrawable instanceof BitmapDrawable ){
			Bitmap bitmap = ((BitmapDrawable) myDrawable).getBitmap();
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// Drawing into a new ARGB_8888 bitmap gives the Canvas a mutable target and leaves the
			// resource's bitmap unchanged.
			Bitmap coloredBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas( coloredBitmap );
			canvas.drawBitmap( bitmap, 0, 0, null );

			Paint colorPaint = new Paint();
			colorPaint.setColor( iconColor );      
			// SRC_ATOP paints the colour only where the icon already has pixels and keeps their
			// alpha, so the shape stays and only its colour changes.
			colorPaint.setXfermode( new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP) );

			canvas.drawRect( 0, 0, width, height, colorPaint );

			BitmapDrawable dr = new BitmapDrawable(res, coloredBitmap);
			getSupportActionBar().setIcon(dr);
		}
	}
    
    /**
     * Returns an empty bundle for a null intent. The data URI is stored under "_uri" before the
     * extras are copied, so an extra also named "_uri" overwrites it.
     */
    public static Bundle bundleFromIntent(final Intent launchIntent)
	{
		Bundle bundle = new Bundle();
		
		if (launchIntent != null)
		{
			final Uri uri = launchIntent.getData();
			if (uri != null) {
				bundle.putParcelable("_uri", uri);
			}
		
			if (launchIntent.getExtras() != null) {
				bundle.putAll(launchIntent.getExtras());
			}
		}
		
		return bundle;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Kept so that refreshPurchaseItem can update the upgrade item after the menu exists.
		optionsMenu = menu;
		
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main, menu);
		
		// HomeActivity keeps search and settings in the action bar; other screens move them to the
		// overflow.
		if (((Object) this) instanceof HomeActivity){
			optionsMenu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			optionsMenu.findItem(R.id.menu_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else {
			optionsMenu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			optionsMenu.findItem(R.id.menu_settings).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		
		boolean pro = AdPolicy.getInstance().isLicensed();
		
		// Applies the current licence state to the newly inflated upgrade item.
		refreshPurchaseItem();
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult = false;
		
		int itemId = item.getItemId();
		
		if (itemId == android.R.id.home){
			if (((Object) this) instanceof HomeActivity){
				toggle();
			}
			else {
				// User triggered Up Button
	            Intent upIntent = new Intent(this, HomeActivity.class);
				// CLEAR_TOP finishes the activities above an existing HomeActivity in the task
				// instead of stacking another screen on top of them.
				upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(upIntent);
				if (((Object) this) instanceof CallEntryActivity)
					finish();
			}
			bResult = true;
		}
		else if (itemId == R.id.menu_settings){
			Intent settingsIntent = new Intent(this, SettingsActivity.class);
			settingsIntent.putExtra("type", "main");
			startActivity(settingsIntent);
			bResult = true;
		}
		
		else if (itemId == R.id.menu_search){
			startActivity(new Intent(this, SearchActivity.class));
			bResult = true;
		}
		
		else if (itemId == R.id.menu_upgrade){
			// Purchase
			if (AdPolicy.getInstance().isLicensed()) {
				startActivity(new Intent(this, UnlockPremiumActivity.class));
			}
			bResult = true;
		}
		
		else
			bResult = super.onOptionsItemSelected(item);
		
	    return bResult;
	}
	
    /**
     * Created in onCreate, so it runs on the main thread, where menu changes are made. It acts
     * only on what == 5 and ignores other messages.
     */
    protected final class MenuRefreshHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
				case 5:
					refreshPurchaseItem();
					break;	
			}
		}
	}
    
    /**
     * When the app is not licensed, the upgrade item gets its custom action view, is pinned to the
     * action bar and is made visible. When licensed, the action view is cleared, the item moves to
     * the overflow and it is hidden. Nothing happens before the menu exists or if the menu has no
     * upgrade item.
     */
    public final void refreshPurchaseItem() {
    	boolean isAppFree = !AdPolicy.getInstance().isLicensed();
    	
    	if (optionsMenu != null) {
    		Timber.d("Refreshing Menu Item " + isAppFree);
    		MenuItem upgradeItem = optionsMenu.findItem(R.id.menu_upgrade);
    		
    		if (upgradeItem != null) {
    			if (isAppFree){
    				upgradeItem.setActionView(R.layout.menu_upgrade_action);
    				upgradeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    			}
    			else {
    				upgradeItem.setActionView(null);
    				upgradeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    			}
    			
    			upgradeItem.setVisible(isAppFree);
    		}
    	}
    }
}
