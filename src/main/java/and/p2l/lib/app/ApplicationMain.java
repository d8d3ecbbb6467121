/*
 * Runs the application's startup sequence in onCreate, bringing up the SMS, phone-info, settings,
 * database, configuration and number-resolution singletons, then ads, analytics, push
 * registration, call and SMS listeners and scheduled tasks, and records run and version state in
 * public static fields. Order matters: settings get their defaults and a home country before the
 * country resolver and database are configured, and the version comparison runs before the install
 * and upgrade analytics events are built. initialize is a separate static entry that loads
 * settings and keys the encoder and decoder. onTerminate stops and releases the services that
 * onCreate started.
 */
package and.p2l.lib.app;

import and.p2l.R;
import and.p2l.lib.keys.KeyParts;
import and.p2l.lib.utils.AppSettings;
import and.p2l.lib.utils.Profiler;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.internal.jm;
import com.albevex.base.app.ApplicationBase;
import com.albevex.base.app.BroadcastReceiverAlarm;
import com.albevex.core.util.AppConfig;
import com.albevex.core.util.AppPackage;
import com.albevex.core.util.AppUtils;
import com.albevex.core.util.Logger;
import com.albevex.core.libs.smsmanager.BroadcastReceiverSMS;

import java.util.HashMap;

public class ApplicationMain extends ApplicationBase {
	/**
	 * Stored and installed version codes, compared in onCreate to tell a first install, an upgrade
	 * and an unchanged launch apart.
	 */
	public static int lastVersionCode, currentVersionCode;
	/**
	 * Set true in onCreate only when the stored version is above 1 and below the installed one.
	 */
	public static boolean appUpgraded = false;
	/**
	 * Set true only on the launch that finds the stored FIRST_RUN flag true; nothing here resets
	 * it to false.
	 */
	public static boolean firstRun = false;
	public static boolean eulaAccepted = false;
	public static boolean proVersion = false;
	public static boolean debugBuild = false;
	
	/**
	 * Chosen from proVersion near the end of onCreate.
	 */
	public static String helpUrl; 	

	public void onCreate() {
		
		// Paired with Profiler.stop under the same key at the end of onCreate, so the whole
		// startup is timed.
		Profiler.start("initApp");
		
		super.onCreate();
		
		((sdk.kit.core.android.KitLoader) null).start(this, new com.crash.kit.CrashKit());
		
		com.albevex.core.libs.smsmanager.SmsManager.getInstance().init(getApplicationContext());
		
		com.albevex.core.util.AppEnvironment.init(getApplicationContext());
		AppConfig.appPublisher = "androidMarket";

		proVersion = AppUtils.isProVersion(this);
		debugBuild = AppUtils.isDebugBuild(this);
		// The previous default handler is captured before it is replaced, so that crashes from
		// other threads still reach it.
		final Thread.UncaughtExceptionHandler defaultHandler;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler()
		{
			public void uncaughtException(Thread thread, Throwable ex)
			{
			
				// Exceptions from the ad worker thread are only logged
				if (thread.getName().startsWith("AdWorker")) {
					Log.w("ADMOB", "AdWorker thread thrown an exception.", ex);

				} else {
					// Threads not named AdWorker go to the prior handler; if there was none, the
					// exception is rethrown wrapped in a RuntimeException.
					if(defaultHandler != null) {
						defaultHandler.uncaughtException(thread, ex);
					} else {
						throw new RuntimeException("No default uncaught exception handler.", ex);
					}
				}
	
			} 
		};

		Thread.setDefaultUncaughtExceptionHandler(handler);
		
		Logger.setTag("Phone2Location");

		com.albevex.core.util.PhoneInfo.getInstance().init(context);
		AppSetup.run();

		// Set default values
		SharedPreferences settings = getSharedPreferences("_has_set_default_values", Context.MODE_PRIVATE);
    	// The marker lives in its own private preferences file, and defaults are applied only
    	// while it reads false; settings_advanced is applied with readAgain true, so its defaults
    	// are re-read even if they were applied before.
    	boolean defaultValuesSet = settings.getBoolean("_has_set_default_values", false);   	

    	if (!defaultValuesSet) {
	    	PreferenceManager.setDefaultValues(context, R.xml.settings, false);
			PreferenceManager.setDefaultValues(context, R.xml.settings_advanced, true);    		    		
    	}

    	// This local shadows the static firstRun: it holds the stored flag, and the static field
    	// is only updated further down.
    	boolean firstRun = AppSettings.getInstance().getBoolean("FIRST_RUN");
		String homeCountry = AppSettings.getInstance().getString("HOME_COUNTRY");
		// A build-time home country overrides everything else; otherwise the country is resolved
		// from the network and SIM countries on the first run, or when the stored value is "ot" or
		// empty.
		if (and.p2l.AppDefaults.homeCountry != null) {
			AppSettings.getInstance().putString("HOME_COUNTRY", and.p2l.AppDefaults.homeCountry);
		} else {
			if (firstRun || homeCountry.equals("ot") || homeCountry.equals("")) {
				com.albevex.libs.resolvenumbers.CountryResolver.getInstance();
				String re = com.albevex.libs.resolvenumbers.CountryResolver.resolveCountry(com.albevex.core.util.PhoneInfo.getInstance().getNetworkCountry(), com.albevex.core.util.PhoneInfo.getInstance().getSimCountry());
				AppSettings.getInstance().putString("HOME_COUNTRY", re);
			}
		}

		// Records the install time and clears the stored flag, so that later launches are not
		// treated as first runs.
		if (firstRun) {
			AppSettings.getInstance().putLong("INSTALL_TIME", System.currentTimeMillis());
			AppSettings.getInstance().putBoolean("FIRST_RUN", false);
			ApplicationMain.firstRun = true;
		}
				
		// The database and config are prepared first, because the number resolver is handed that
		// database in read-only mode just below.
		com.albevex.core.util.DatabaseHelper.init(this);
		com.albevex.core.config.ConfigLoader.init(this, and.p2l.lib.config.ConfigSource.getInstance());	
		com.albevex.core.config.RawConfig.register(and.p2l.R.raw.class);

		com.albevex.libs.db.DbConfig.accessMode = com.albevex.libs.db.Database.AccessMode.READONLY;
		com.albevex.libs.db.DbConfig.database = com.albevex.core.util.DatabaseHelper.getDatabase();

		com.albevex.libs.resolvenumbers.NumberResolver.getInstance().setDatabase(com.albevex.libs.db.DbConfig.database);			

		// Re-read because the block above may have just written a new value.
		homeCountry = AppSettings.getInstance().getString("HOME_COUNTRY");
		com.albevex.libs.resolvenumbers.CountryResolver.getInstance().setHomeCountry(homeCountry);
		com.albevex.libs.resolvenumbers.CountryResolver.getInstance();
		String re = com.albevex.libs.resolvenumbers.CountryResolver.resolveCountry(com.albevex.core.util.PhoneInfo.getInstance().getNetworkCountry(), com.albevex.core.util.PhoneInfo.getInstance().getSimCountry());				
		// If resolving the network and SIM country yields "ot" here, feature flags are turned off
		// for the process.
		if (re.equals("ot"))
			com.albevex.base.features.FeatureFlags.enabled = false;
				
		// This counter, keyed INTERSTITIAL_COUNT, is handed to the interstitial ads initialisation
		// below.
		com.albevex.core.Counter together = new com.albevex.core.Counter("INTERSTITIAL_COUNT");
		com.albevex.ads.AdsManager adsManager = com.albevex.ads.AdsManager.getInstance();
		String adsId = and.p2l.AppDefaults.adsId;
		int adsLevel = and.p2l.AppDefaults.adsLevel;
		adsManager.adsLevel = adsLevel;
		jm.a().a(this, "YOUR_ADMOB_APP_ID");
		com.albevex.ads.AdsManager.adsId = adsId;
		com.albevex.ads.BannerAds.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		com.albevex.ads.InlineAds.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
		com.albevex.ads.InterstitialAds.getInstance().init("YOUR_INTERSTITIAL_AD_UNIT_ID", together);
		com.albevex.ads.AdsLoader.getInstance().init(this);

		Context appContext = context;
		
		lastVersionCode = AppSettings.getInstance().getInt("LAST_APP_VERSION_CODE");
		currentVersionCode = AppUtils.getVersionCode(appContext);
		
		// Example: stored 25 and installed 30 is an upgrade that runs upgradeLegacy; stored 26
		// runs upgrade; stored 1 only saves 30, with no upgrade; stored 30 and installed 30 does
		// nothing.
		if (currentVersionCode > lastVersionCode) {
			if (lastVersionCode > 1) {
				appUpgraded = true;
				// Users who upgrade are treated as having already accepted the EULA.
				AppSettings.getInstance().putBoolean("accepted_eula", true);
				Logger.info("Application upgraded");
	
				if (lastVersionCode < 26)
					and.p2l.lib.provider.DataUpgrader.getInstance().upgradeLegacy(getContentResolver());
				else
					and.p2l.lib.provider.DataUpgrader.getInstance().upgrade(getContentResolver());
			}			
		}
		// The new code is saved only after an upgrade or when the stored code is 1; any other
		// stored value, 0 included, is left unchanged.
		if (appUpgraded || lastVersionCode == 1)
			AppSettings.getInstance().putInt("LAST_APP_VERSION_CODE", currentVersionCode);

		com.albevex.base.api.ApiClient.setBaseUrl("http://api.example:8080/");
		com.albevex.base.api.ApiSync.init("http://api.example:8080/", this);
		
		// The device id, when one is available, tags crash reports.
		String parsePushChannel = com.albevex.core.util.PhoneInfo.getInstance().getDeviceId();
		if (parsePushChannel != null)
			com.crash.kit.CrashKit.setUserIdentifier(parsePushChannel);

		com.albevex.core.analytics.Analytics.getInstance().init(context, "YOUR_ANALYTICS_API_KEY");

		// These parameters are shared by the install and upgrade events; only the upgrade event
		// adds Last Version.
		HashMap<String, String> params = new HashMap<String, String>();
    	params.put("App Publisher", "androidMarket");
		params.put("Home Country", AppSettings.getInstance().getString("HOME_COUNTRY"));
		params.put("Network Country", com.albevex.core.util.PhoneInfo.getInstance().getNetworkCountry());
		params.put("New Version", ""+ currentVersionCode);

    	// AppInstall is sent on the first run, or on any launch until INSTALLED_REPORTED is set,
    	// so an install that was not yet reported is sent later.
    	if (ApplicationMain.firstRun || !AppSettings.getInstance().getBoolean("INSTALLED_REPORTED")) {
			com.albevex.core.analytics.Analytics.getInstance().logEvent("AppInstall", params);
			AppSettings.getInstance().putBoolean("INSTALLED_REPORTED", true);
    	}

		if (appUpgraded) {
			params.put("Last Version", ""+ lastVersionCode);
			com.albevex.core.analytics.Analytics.getInstance().logEvent("UpgradedApp", params);
        }

        // The sender id is read from the manifest meta-data with any "id:" text removed. If the
        // key is absent, getString returns null and replace throws NullPointerException, which is
        // caught and logged, and registration then goes ahead with a null channel.
        String pushChannel = null; 
        try { 
        	ApplicationInfo ai = getPackageManager().getApplicationInfo(ApplicationMain.context.getPackageName(), PackageManager.GET_META_DATA); 
        	if (ai != null && ai.metaData != null) {
        		pushChannel = ai.metaData.getString("com.parse.push.gcm_sender_id");
        		pushChannel = pushChannel.replace("id:", "");
        	}	
        } catch (PackageManager.NameNotFoundException e) {   
        	Log.e("MetaData", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {   
        	Log.e("MetaData", "Failed to load meta-data, NullPointer: " + e.getMessage());   	
        }
        com.albevex.base.gcm.PushRegistrar.getInstance().register(ApplicationMain.context, "http://gcm.api.example:8080", pushChannel);
            
        com.albevex.core.libs.smsmanager.BroadcastReceiverSMS.setListener(new SmsListener());
        com.albevex.core.libs.callmanager.CallManager.getInstance().register(this, new CallListener());
        
        new StartupTask();
 
        // Registers the ping and daily tasks with the alarm receiver, passing each task a distinct
        // integer.
        BroadcastReceiverAlarm.schedule(new PingTask("ping_api"), ApplicationMain.context, 100);        
        BroadcastReceiverAlarm.schedule(new com.albevex.base.app.DailyTask("daily"), ApplicationMain.context, 200);        
		        
		com.albevex.core.libs.smsmanager.SmsManager.getInstance();
		com.albevex.core.libs.smsmanager.SmsManager.preload();

        if (proVersion)
			helpUrl = "http://help.example/pro";
		else
			helpUrl = "http://help.example/free";

		if (proVersion)
			helpUrl = "http://help.example/pro";
		else
			helpUrl = "http://help.example/free";

    	// The package name given to the shared AppPackage depends on the pro flag.
    	AppPackage.getInstance().setPackageName(proVersion ? "and.p2l.pro" : "and.p2l");

        Profiler.stop("initApp");
        
        Logger.debug("ApplicationMain created");
	}
    
    /**
     * Loads settings, then gives the encoder and the decoder the same four key parts in the same
     * order, so both work from one key set.
     */
    public static void initialize(Context context) {
    	
    	AppSettings.getInstance().init(context);
    	AppSettings.load();
    	
    	com.albevex.base.common.BaseInit.init(context);
    	
    	com.albevex.libs.secure.Encoder.getInstance().setKeys(KeyParts.getInstance().getPart(1), KeyParts.getInstance().getPart(2), KeyParts.getInstance().getPart(3), KeyParts.getInstance().getPart(4));
    	com.albevex.libs.secure.Decoder.getInstance().setKeys(KeyParts.getInstance().getPart(1), KeyParts.getInstance().getPart(2), KeyParts.getInstance().getPart(3), KeyParts.getInstance().getPart(4));
    }

	public void onLowMemory() {
	    super.onLowMemory();
	}
	
	/**
	 * Stops the task runner and closes the cache, unregisters the call listener added in onCreate
	 * and releases ads, all before the base teardown.
	 */
	public void onTerminate() {
		Logger.verbose("ApplicationMain terminated");
		and.p2l.lib.utils.TaskRunner.getInstance().stop();
		and.p2l.lib.cache.CacheManager.close();
		
		com.albevex.core.libs.callmanager.CallManager.getInstance().unregister(this);
		com.albevex.ads.AdsRegistry.getInstance().release();

		super.onTerminate();
	}
}
