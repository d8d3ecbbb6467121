package com.albevex.core.util;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler;
import com.google.firebase.remoteconfig.internal.ConfigMetadataClient;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * Setting up an instance publishes it in instance. Flags returns false for every prompt until one
 * exists.
 */
public class RuntimeHolder {
	public static RuntimeHolder instance;
	public boolean fetchComplete = false;
	protected FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig.getInstance();

	protected RuntimeHolder() {
		instance = this;
		firebaseConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
		// The value stored under is_developer_mode_enabled below is the one fetchConfig reads to
		// choose its minimum fetch interval.
		settingsBuilder.enableDeveloperMode = false;
		FirebaseRemoteConfigSettings configSettings = settingsBuilder.build();
		// store the settings in the remote config metadata
		ConfigMetadataClient metadataClient = firebaseConfig.frcMetadata;
		synchronized (metadataClient.frcInfoLock) {
			metadataClient.frcMetadata.edit().putBoolean("is_developer_mode_enabled", configSettings.enableDeveloperMode)
					.putLong("fetch_timeout_in_seconds", configSettings.fetchTimeoutInSeconds)
					.putLong("minimum_fetch_interval_in_seconds", configSettings.minimumFetchInterval).apply();
		}
		// Registers getDefaults() so getString has a fallback before any fetched values are
		// activated.
		firebaseConfig.setDefaults(getDefaults());
	}

	/**
	 * The thresholds are Integers, but getInt reads them back by parsing text.
	 */
	public Map<String, Object> getDefaults() {
		Map<String, Object> defaults = new HashMap<String, Object>();
		defaults.put(RC_RATINGS_DIALOG_PROMPT, RC_DEF_RATINGS_DIALOG_PROMPT);
		defaults.put(RC_RATINGS_NOTIFY_PROMPT, RC_DEF_RATINGS_NOTIFY_PROMPT);
		defaults.put(RC_RATINGS_MENUITEM_PROMPT, RC_DEF_RATINGS_MENUITEM_PROMPT);
		return defaults;
	}

	public final void fetchConfig() {
		// The minimum interval is 0 or 30. If the stored developer-mode flag is true, it becomes 0
		// either way.
		long expiration = firebaseConfig.frcMetadata.getInfo().getConfigSettings().enableDeveloperMode ? 0L : 30L;
		ConfigFetchHandler fetchHandler = firebaseConfig.fetchHandler;
		long minimumInterval = !fetchHandler.frcMetadata.frcMetadata.getBoolean("is_developer_mode_enabled", false) ? expiration : 0L;
		fetchHandler.fetchedConfigsCache.get().continueWithTask(fetchHandler.executor,
				com.google.firebase.remoteconfig.internal.FetchContinuation.create(fetchHandler, minimumInterval))
				.onSuccessTask(com.google.firebase.remoteconfig.FetchToVoidContinuation.create()).addOnFailureListener(
				new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						Timber.d("RemoteConfig : Error fetching config: " + e.getMessage());
						if (e instanceof FirebaseRemoteConfigFetchThrottledException) {
							// If the throttle ends in 150000 ms, the cast comes before the
							// division, so the log says 2.5 minutes.
							long t = ((FirebaseRemoteConfigFetchThrottledException) e).throttleEndTimeMillis - System.currentTimeMillis();
							Timber.d("RemoteConfig : Throttled : Wait for " + ((float) t / 60000L) + " minutes");
						}
					}
				}
		).addOnCompleteListener(
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						if (task.isSuccessful()) {
							// activate the fetched config if it differs from the active one
							FirebaseRemoteConfig config = firebaseConfig;
							ConfigContainer fetched = config.fetchedConfigsCache.getBlocking();
							if (fetched != null) {
								ConfigContainer activated = config.activatedConfigsCache.getBlocking();
								// Activates only when nothing is active yet or the fetched content
								// differs from the active content.
								if (activated == null || !fetched.b.equals(activated.b)) {
									config.activatedConfigsCache.put(fetched).addOnSuccessListener(config.executor,
											com.google.firebase.remoteconfig.ClearFetchedListener.create(config));
								}
							}
							// Set on success before the asynchronous activation finishes, so it
							// can be true while the old values are still active.
							fetchComplete = true;
						}
						Timber.d("RemoteConfig : OnCompleteListener : " + task.isSuccessful());
						// Runs on both success and failure. Subclasses override the hook.
						onFetchComplete(task.isSuccessful());
					}
				}
		).addOnSuccessListener(
				new OnSuccessListener<Void>() {
					@Override
					public void onSuccess(Void aVoid) {
						Timber.d("RemoteConfig : OnSuccessListener");
					}
				}
		);
	}

	/**
	 * Called when a fetch has finished.
	 */
	public void onFetchComplete(boolean success) {
	}

	/**
	 * Default values for remote config:
	 */

	private static final String RC_RATINGS_DIALOG_PROMPT = "prefRatingsDialogPrompt";
	private static final int RC_DEF_RATINGS_DIALOG_PROMPT = 50;
	private static final String RC_RATINGS_NOTIFY_PROMPT = "prefRatingsNotifyPrompt";
	private static final int RC_DEF_RATINGS_NOTIFY_PROMPT = 75;
	private static final String RC_RATINGS_MENUITEM_PROMPT = "prefRatingsMenuItemPrompt";
	private static final int RC_DEF_RATINGS_MENUITEM_PROMPT =55;

	/**
	 * Lookup order is activated value, then registered default, then "".
	 */
	public final String getString(String type) {
		ConfigGetParameterHandler handler = firebaseConfig.getHandler;
		String activatedValue = ConfigGetParameterHandler.getStringFromCache(handler.activatedConfigsCache, type);
		if (activatedValue != null) {
			return activatedValue;
		}
		String defaultValue = ConfigGetParameterHandler.getStringFromCache(handler.defaultConfigsCache, type);
		if (defaultValue != null) {
			return defaultValue;
		}
		ConfigGetParameterHandler.logParameterValueDoesNotExist(type, "String");
		return "";
	}
	/**
	 * Returns 0 for a missing or non-numeric value. A zero threshold never blocks a prompt in
	 * Flags.
	 */
	public final int getInt(String type) {
		try {
			return Integer.parseInt(getString(type));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
