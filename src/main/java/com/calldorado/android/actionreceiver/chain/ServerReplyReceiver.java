/*
 * Handles the broadcast that ends a server exchange, as one link in a chain of intent handlers.
 * Other actions go to the next link. A reply is accepted only when it carries this install's init
 * clid. It is decrypted, parsed into a list of typed objects, and its kill switch is applied
 * before processReply handles each object by type, writing into ClientConfig, the targeting cache,
 * preferences, the re-engagement store and background services. The inherited fields lock,
 * searchActive, waitingThreads, delayUntil and startDate are shared with the threads waiting on a
 * search. Those threads are woken on a communication failure or when a search result is ready.
 */
package com.calldorado.android.actionreceiver.chain;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.GoogleSyncService;
import com.calldorado.android.Logger;
import com.calldorado.android.TargetingCache;
import com.calldorado.android.XMLAttributes;
import com.calldorado.android.ad.AdConfigUpdater;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.db.dao.ReEngagementDao;
import com.calldorado.android.inapp.cdo.communication.HostAppData;
import com.calldorado.android.inapp.cdo.communication.HostAppDataConfig;
import com.calldorado.android.service.DataUtilityService;
import com.calldorado.android.ui.CardList.ActionCardConfig;
import com.calldorado.data.CacheData;
import com.calldorado.data.CountryInfo;
import com.calldorado.data.CurrentTargeting;
import com.calldorado.data.GoogleSyncConfig;
import com.calldorado.data.HistoricTargeting;
import com.calldorado.data.InitializedApp;
import com.calldorado.data.InitializedApps;
import com.calldorado.data.PackageEntry;
import com.calldorado.data.PackageInfoReply;
import com.calldorado.data.PrioritySet;
import com.calldorado.data.ReEngagement;
import com.calldorado.data.ReEngagementList;
import com.calldorado.data.Search;
import com.calldorado.data.SegmentInfo;
import com.calldorado.data.ServerConfig;
import com.calldorado.manual_search.ManualSearchManager;
import com.calldorado.util.AnalyticsTracker;
import com.calldorado.util.ConfigSync;
import com.calldorado.util.Country;
import com.calldorado.util.DebugConfigParser;
import com.calldorado.util.EncodingUtil;
import com.calldorado.util.OptinUpdater;
import com.calldorado.util.SecureCipherUtil;
import com.calldorado.util.ThirdPartyLibraries;

import storage.AppPreferences;
import storage.PackageInfoTask;
import storage.PostReplyTask;
import storage.PriorityConfig;
import storage.PriorityUpdateTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerReplyReceiver extends IntentChainHandler
{
	/**
	 * Byte table that decode walks to build the strings for the reflected lookups. Its last entry
	 * is also read directly as a key argument for decode.
	 */
	private final static byte cipherBytes[] = {(byte)0x5b,(byte)0x5a,(byte)0x6e,(byte)0xbe,(byte)0x15,(byte)0xfe,(byte)0x16,(byte)0x5,(byte)0x2,(byte)0x3,(byte)0xd2,(byte)0x3d,(byte)0x14,(byte)0x7,(byte)0xe,(byte)0xf9,(byte)0x11,(byte)0xe,(byte)0xc2,(byte)0x1d,(byte)0x34,(byte)0x7,(byte)0xe,(byte)0xf9,(byte)0x1b,(byte)0x4,(byte)0x6,(byte)0x17,(byte)0xe4,(byte)0x19,(byte)0xa,(byte)0x10,(byte)0xfe,(byte)0xe,(byte)0x6,(byte)0xf1,(byte)0x1b,(byte)0x14,(byte)0x0};
	private static final String logTag = ServerReplyReceiver.class.getSimpleName();
	/**
	 * Only the lowest bit is read, as the offset argument for decode.
	 */
	private static int seed=239;

	public ServerReplyReceiver(Context context)
	{
		super(context);
	}

	/**
	 * Runs on every intent passed down the chain. Only the COMM_END action is handled here, and
	 * this.intent is set only for that action.
	 */
	@Override
	public final void handleIntent(Intent intent)
	{
		if (intent.getAction().equals("com.calldorado.android.intent.COMM_END"))
		{
			Logger.debug(logTag, " processing intent ...");
			this.intent = intent;
			String errorString = null;
			String replyList = null;
			String senderGuidInit = null;

			try
			{
				// The catch treats any failure to read the extra like a missing tag, so the clid
				// check below drops the reply.
				senderGuidInit = intent.getStringExtra("senderClidInit");
			} catch (Exception e)
			{
				Logger.debug(logTag, "No senderPid - old client");
				senderGuidInit = null;
			}

			// Replies not tagged with this install's init clid are dropped, including ones with no
			// tag at all. They never reach processReply, so they do not count as communication
			// failures.
			if (senderGuidInit == null || !senderGuidInit.equals(application.getClientConfig().getInitClid()))
			{
				Logger.debug(logTag, "SenderGuidInit (" + senderGuidInit
						+ ") != Application bndi ("
						+ application.getClientConfig().getInitClid()
						+ "). Ignore");
				return;
			}

			errorString = intent.getStringExtra("errorString");
			replyList = intent.getStringExtra("replyList");

			Logger.debug(logTag, "processReply()     errorString = " + errorString);


			// replyL stays empty unless decryption and parsing succeed, so a missing, empty or
			// undecodable reply reaches processReply as a failure even when errorString is null.
			ArrayList<Object> replyL = new ArrayList<Object>();
			JSONObject replyJson = null;

			if (errorString == null && replyList != null)
			{
				try
				{
					if (!replyList.isEmpty())
					{
						// The reply text is UTF-8 bytes, decoded by EncodingUtil and then
						// decrypted. A null result leaves replyL empty, so processReply treats
						// the reply as a failure.
						String res = SecureCipherUtil.decryptToString(EncodingUtil.decode(replyList.getBytes("UTF-8")));

						if (res != null)
						{
							try {
								replyJson = new JSONObject(res);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							if (replyJson != null)
							{
								Logger.verbose(logTag + " res", replyJson.toString(4));
							}
							replyL = DebugConfigParser.parse(context, replyJson);
							// The kill switch is applied straight after parsing, before
							// processReply walks the list. It takes effect even if later handling
							// of the same reply throws.
							applyKillSwitch(replyL);

							// Only a reply that decrypted to non-null text is saved as the last
							// reply. This happens after the kill switch, so an exception thrown
							// while parsing skips both.
							CalldoradoApplication.getInstance(context).getClientConfig().saveLastReply(res);
						}
					}
				} catch (IOException e1)
				{
					e1.printStackTrace();

				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			// Runs on every clid-matched COMM_END intent, including one that carries an error or
			// failed to decode. This is where the failure counter and the waiting threads are
			// updated.
			processReply(errorString, replyL, intent);
		}
		else if(next != null)
		{
			next.handleIntent(intent);
		}
	}

	/**
	 * Sets the in-memory kill switch and persists it for each ServerConfig whose kill field is
	 * non-null. A null field leaves the stored value unchanged. If the list holds more than one
	 * ServerConfig with a value, the last one wins.
	 */
	private void applyKillSwitch(ArrayList<Object> reply)
	{
		if (reply != null)
		{
			for (Object obj : reply)
			{
				if (obj instanceof ServerConfig)
				{
					ServerConfig serverConfig = (ServerConfig) obj;
					if (serverConfig.kill != null)
					{
						ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
						boolean killSwitch = serverConfig.kill;
						config.killSwitch = killSwitch;
						config.persist("killSwitch", Boolean.valueOf(killSwitch));
					}
				}
			}
		}
	}

	/**
	 * Either records a communication failure and wakes waiting threads, or applies each reply
	 * object in list order. Each object is matched by its runtime type, and a type not matched
	 * below is skipped.
	 */
	public final void processReply(String errorString, List<Object> reply, Intent intent)
	{
		Logger.trace(logTag);

		// An error string counts as a failure even when the reply list has entries. Those entries
		// are then never applied.
		if (errorString != null
				|| reply == null
				|| reply.size() == 0)
		{

			if (reply == null || reply.size() == 0)
			{
				Logger.debug(logTag, "ERROR!!!!! reply list is empty or null!!");
			}
			Logger.debug(logTag, "ERROR!!!!! COMM_END COMMUNICATION ERROR: " + errorString);
			synchronized (lock)
			{
				ClientConfig cfg = application.getClientConfig();
				cfg.pendingCommFailed++;
				Logger.debug(ClientConfig.TAG, "pendingCommFailed" + cfg.pendingCommFailed);

				// The counter must go past ten. For example, a stored 10 becomes 11 here, which
				// forces a search and resets the counter to 0. The persisted value is therefore 0,
				// not 11.
				boolean forceSearch = cfg.pendingCommFailed > 10;

				if (forceSearch)
				{
					cfg.pendingCommFailed = 0;
					cfg.setForceSearch(true);
					cfg.persist("pendingCommFailedNew", Integer.valueOf(cfg.pendingCommFailed));

				} else
				{
					cfg.persist("pendingCommFailedNew", Integer.valueOf(cfg.pendingCommFailed));
				}

				// Clearing searchActive while holding the lock, then calling notifyAll, releases
				// any thread waiting on lock for a search that will not come.
				searchActive = false;

				CalldoradoEventsManager m = CalldoradoEventsManager.getInstance();
				Logger.debug(CalldoradoEventsManager.TAG, "Loading error... callback = " + m.callback);
				CalldoradoApplication.getInstance(context).getClientConfig().setLoading(false);
				if (m.callback != null)
				{
					m.callback.onLoadingError(errorString);
				}
				lock.notifyAll();
			}
			return;
		}

		Logger.debug(logTag, "comm ok ");
		application.getClientConfig().onCommunicationSucceeded();
		// Objects are handled in the order the parser produced them. A later ServerConfig, Search
		// or String command sees the state left by the earlier ones.
		for (Object obj : reply)
		{
			if (obj instanceof ServerConfig)
			{
				ServerConfig serverConfig = (ServerConfig) obj;

				Logger.debug(logTag, "return code: " + serverConfig.ret);
				String reflectedValue;
				try
				{
					// Builds a class name and a method name with decode, then calls that method
					// reflectively on context with no arguments. The String result is only logged
					// here. Any failure is rethrown unchecked, unwrapping an invocation's cause
					// first, and ends processReply.
					byte first = (byte) (seed & 1);
					byte second = cipherBytes[38];
					Class<?> reflectedClass = Class.forName(decode(first, second, second));
					byte third = cipherBytes[38];
					byte fourth = (byte) (third + 1);
					reflectedValue = (String) reflectedClass.getMethod(decode(third, fourth, fourth), (Class<?>[]) null).invoke(context, (Object[]) null);
				} catch (Throwable t)
				{
					Throwable cause = t.getCause();
					if (cause != null)
					{
						throw rethrow(cause);
					}
					throw rethrow(t);
				}
				Logger.debug(logTag, "package name: " + reflectedValue);

				// A non-zero return code only shows an error and skips every config setting below.
				// The client config is left as it was.
				if (serverConfig.ret != 0)
				{
					String message = null;
					String title = null;

					// Codes not listed here leave title and message null. The dialog or toast then
					// shows no text, or the word null in the toast.
					switch (serverConfig.ret)
					{
						case 14:
							title = "Nimbus";
							message = "Invalid account id";

							break;
						case 15:
							title = "Nimbus";
							message = "Invalid distributor id";

							break;
						case 11:
							title = "Nimbus";
							message = "Invalid binary id";

							break;
						case 16:
							title = "Nimbus";
							message = "Tampering detected!";

							break;
						case 13:
							title = "Nimbus";
							message = "Package name already in use by another nimbus account!";

							break;

						case 99:
							title = "Nimbus";
							message = serverConfig.errorString;
					}
					Logger.error(logTag, message);
					// The toast path avoids the overlay window, which needs special permission.
					// The dialog path relies on that permission being granted.
					if (!AnalyticsTracker.shouldUseToast())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(message).setTitle(title);
						AlertDialog alert = builder.create();
						// An overlay window type lets the dialog appear from a non-activity
						// context. It needs the overlay permission.
						alert.getWindow().setType(Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						alert.show();
					} else
					{
						Toast.makeText(context, title + " - " + message, Toast.LENGTH_LONG).show();
					}
				} else
				{
					ClientConfig cli = application.getClientConfig();
					cli.setClid(serverConfig.clid);
					application.getClientConfig().setCstid(serverConfig.cstid);

					// When a debug config was set locally, a server config not flagged as debug is
					// dropped after clid and cstid are stored.
					if(cli.isDebugConfigSet() && !serverConfig.usingDebugConf) {
						Logger.error(logTag, "Debug config is set in the debug dialog and a new conf is received from the server, the new conf is ignored");
					} else {

						// After a new sclid is stored, the priority set is replaced with an empty
						// one when there is none or when its sclid matches the new value. The
						// packageRemovedOrCleared flag that processInitializedApps reads is also
						// cleared.
						if (serverConfig.sclid != cli.getSclid())
						{
							cli.setSclid(serverConfig.sclid);
							if (cli.getPrioritySet() == null || cli.getSclid() == cli.getPrioritySet().sclid)
							{
								PrioritySet prioritySet = new PrioritySet();
								prioritySet.items = new ArrayList<>();
								cli.setPrioritySet(prioritySet);
								PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("packageRemovedOrCleared", false).apply();
							}
						}

						cli.setFeatureSet(serverConfig.featureSet);
						cli.setCompletedCallTimeConstantMs(serverConfig.completedCallTimeConstantMs);
						cli.setCtxTimeout(serverConfig.ctxTimeout);
						cli.setWaitTime(serverConfig.waitTime);
						cli.setWaitCount(serverConfig.waitCount);
						cli.setRetryCount(serverConfig.retryCount);
						cli.setRetryTime(serverConfig.retryTime);
						cli.setClientTimeout(serverConfig.clientTimeout);
						cli.setCalltime(serverConfig.calltime);
						cli.setHistoryFactCountryList(serverConfig.historyFactCountryList);
						cli.setStartAnimationCounter(serverConfig.startAnimationCounter);
						cli.setShouldExitAfterInterstitial(serverConfig.shouldExitAfterInterstitial);
						cli.setServerBlockControl(serverConfig.serverBlockControl);
						cli.setBlockIsMuteEnabled(serverConfig.blockIsMuteEnabled);
						cli.setFanLayout(serverConfig.fanLayout);
						cli.setRetryLimit(serverConfig.retryCount);
						cli.setUiDelay(serverConfig.uiDelay);
						cli.setUseAb(serverConfig.useAb);
						cli.setSearchThrottle(serverConfig.searchThrottle);
						cli.setLogLevel(serverConfig.logLevel);
						cli.setFrequencyRange(serverConfig.frequencyRange);
						cli.setBlockTime(serverConfig.blockTime);
						cli.setNativeAction(serverConfig.nativeAction);
						cli.setReviewDialog(serverConfig.reviewDialog);
						cli.setSendStatsLimit(serverConfig.sendStatsLimit);
						cli.setWeatherCacheTime(serverConfig.weatherCacheTime);
						cli.setWeatherUnit(serverConfig.weatherUnit);
						cli.setCarouselItems(serverConfig.carouselItensPlaceholder);
						cli.setAftercallDelayThreshold(serverConfig.aftercallDelayThreshold);
						cli.setBadgeEnabled(serverConfig.badgeEnable);
						cli.setWicType(serverConfig.wicType);
						cli.setInterstitialMinimumDelay(serverConfig.interstitialMinimumDelay);
						cli.setAskAutoStart(serverConfig.askAutoStart);
						cli.setDispatchEventsInterval(serverConfig.dispatchEventsInterval);


						if (serverConfig.wicType != null)
						{
							cli.setWicType(serverConfig.wicType);
						}

						if (!cli.getReferrer().isEmpty())
						{
							cli.setReferrerAttempts(0);
						}

						if (serverConfig.statsUrl != null)
						{
							cli.setStatsUrl(serverConfig.statsUrl);
						}

						// -1 leaves the stored stats flag untouched. 0 disables stats, and 1 or
						// any other value enables them.
						if (serverConfig.statsEnabled != -1)
						{
							switch (serverConfig.statsEnabled)
							{
								case 0:
								{
									cli.setStatsEnabled(false);
									break;
								}
								case 1:
								{
									cli.setStatsEnabled(true);
									break;
								}
								default:
									cli.setStatsEnabled(true);
							}
						}

						// A scale factor of 0 is treated as unset and raised to 1, so later
						// scaling never multiplies by zero.
						if (application.getClientConfig().getScaleFactor() == 0)
						{
							application.getClientConfig().setScaleFactor(1);
						}
						cli.setInline(serverConfig.inline);
						cli.setHasShare(serverConfig.hasShare);
						cli.setHasContactImage(serverConfig.hasContactImage);
						cli.setAddt(serverConfig.addt);

						if (serverConfig.apid != null)
						{
							cli.setApid(serverConfig.apid);
						}

						if (serverConfig.postLoading != null)
						{
							cli.setPostLoading(serverConfig.postLoading);
						}

						// The delay date is set only while delayUntil still holds Long.MAX_VALUE.
						// The server's delay is in days from startDate. For example, 2 days adds
						// 172,800,000 ms.
						if (delayUntil.getTime() == Long.MAX_VALUE)
						{
							long delay = TimeUnit.MILLISECONDS.convert(serverConfig.delay.longValue(), TimeUnit.DAYS);
							final Date d1 = new Date(startDate.getTime() + delay);
							cli.delayDate = new Date(d1.getTime());
							cli.persist("delay", Long.valueOf(d1.getTime()));
						}

						cli.setTooltipCounter(serverConfig.tooltipCounter);

						cli.setFbClickZone(serverConfig.fbClickZone);


						Calendar cal = Calendar.getInstance(TimeZone.getDefault());
						Date currentTime = cal.getTime();
						// delayExpired compares now with the delay date stored in ClientConfig,
						// which may be the one just written above.
						delayExpired = currentTime.after(cli.getDelayDate());

						cli.setConfigReceivedTime(System.currentTimeMillis());
						Logger.debug("timing", "end receiver " + (cli.getConfigReceivedTime() - cli.getRequestStartTime()));
						Logger.debug(logTag, "procesConfig() serverConfig.getRet() = " + serverConfig.ret +
								", getCfgSrvHandshake() = " + application.getClientConfig().isHandshakeDone());
						// The first successful handshake ends the loading state and tells the
						// registered callback. Later replies skip this block because the handshake
						// flag stays set.
						if (serverConfig.ret == 0)
						{
							if (!application.getClientConfig().isHandshakeDone())
							{
								application.getClientConfig().setHandshakeDone(true);
								cli.onFirstHandshake();

								CalldoradoEventsManager m = CalldoradoEventsManager.getInstance();
								Logger.debug(CalldoradoEventsManager.TAG, "Loading finished... callback = " + m.callback);
								CalldoradoApplication.getInstance(context).getClientConfig().setLoading(false);
								if (m.callback != null)
								{
									m.callback.onLoadingFinished();
								}

								// The firstHandshakeSent preference makes the handshake analytics
								// events fire at most once per install, even if the handshake flag
								// is reset later. commit writes synchronously before the next
								// reply.
								final SharedPreferences prefs = context.getSharedPreferences("conversion_prefs", Context.MODE_PRIVATE);
								if (!prefs.getBoolean("firstHandshakeSent", false) && cli.shouldSendFirstHandshake()) {
									if (!AnalyticsTracker.isOrganicInstall(context))
									{
										StatsReceiver.logEventIfEnabled(context, "sdk_first_handshake_campaign", null);
									}
									StatsReceiver.logEventIfEnabled(context, "sdk_first_handshake", null);
									prefs.edit().putBoolean("firstHandshakeSent", true).commit();
								}
							}
						}

						cli.setTargetingPriority(serverConfig.targetingPriority);
						AdConfigUpdater.update(context);

						cli.setAdPrioManagerEnabled(serverConfig.adPrioManagerEnabled);
						cli.setP3Conditions(serverConfig.p3Conditions);
						cli.setTutelaConditions(serverConfig.tutelaConditions);
						cli.setTenjin(serverConfig.tenjin);
						cli.setTjConditions(serverConfig.tjConditions);

						// The change is measured against the old load type before it is
						// overwritten. Ad loading restarts only when the type changes to 4.
						boolean refreshLoader = cli.getLoadType() != serverConfig.loadType;
						cli.setLoadType(serverConfig.loadType);
						Logger.debug(logTag, "SDK loadtype=" + cli.getLoadType() + ", new loadtype=" + refreshLoader);
						int loadType = cli.getLoadType();

						// From API 26 a job service is used, since plain background services may
						// not be started from the background there.
						if(refreshLoader && loadType == 4)
						{
							if (Build.VERSION.SDK_INT >= 26)
							{
								AdLoadingJobService.start(context, "INIT_SDK_INTENT");
							} else {
								AdLoadingService.start(context, "INIT_SDK_INTENT");
							}
						}
						// The cache controller is told only when the enableCache flag actually
						// flips.
						boolean cacheChanged = serverConfig.enableCache != cli.getEnableCache();
						cli.setCacheEnabled(serverConfig.enableCache);
						if (cacheChanged)
						{
							application.getCacheController().onCacheSettingChanged(cli);
						}
						cli.setP3Enabled(serverConfig.isP3Enabled);
						cli.setP3Settings(serverConfig.p3Settings);
						cli.setBlockHomeEnabled(serverConfig.isBlockHomeEnabled);
						cli.setBlockHomeSettings(serverConfig.blockHomeSettings);
						cli.setP3WifiEnabled(serverConfig.isP3WifiEnabled);
						cli.setStatSendInterval(serverConfig.statSendInterval);
						cli.setWorkManagerInterval(serverConfig.workManagerInterval);
						cli.setAlarmManagerInterval(serverConfig.alarmManagerInterval);
						cli.setForceDefaultUi(serverConfig.forceDefaultUi);
						cli.setStatBundleSize(serverConfig.statBundleSize);
						cli.setNewsSettings(serverConfig.newsSettings);
						cli.setSwipingEnabled(serverConfig.swipingEnabled);
						cli.setCachedNewsLimit(serverConfig.cachedNewsLimit);
						cli.setInterstitialInApp(serverConfig.interstitialInApp);

						cli.setBannerOverlay(serverConfig.bannerOverlay);

						cli.setReoptinEnabled(serverConfig.reoptinEnable);
						cli.setReoptinDialogConditions(serverConfig.reoptinDialogConditions);
						cli.setReoptinNotificationConditions(serverConfig.reoptinNotificationConditions);
						cli.setReactivateDialogConditions(serverConfig.reactivateDialogConditions);
						cli.setReactivateNotificationConditions(serverConfig.reactivateNotificationConditions);

						cli.setUseOverlayWic(serverConfig.useOverlayWic);
						cli.setUseActivityWic(serverConfig.useActivityWic);
						cli.setBrandingEnabled(serverConfig.brandingEnabled);
						cli.setWicSearchEnabled(serverConfig.wicSearchEnabled);
						cli.setAftercallNotificationsSetup(serverConfig.aftercallNotificationsSetup);
						cli.setNewAftercallLayout(serverConfig.newAftercallLayout);

						cli.setSupportEmailEnabled(serverConfig.supportEmailEnabled);
						cli.setSupportEmailAddress(serverConfig.supportEmailAddress);
						cli.setDeleteMyDataVisible(serverConfig.deleteMyDataVisible);

						cli.setShouldShowSettingsReport(serverConfig.shouldShowSettingsReport);

						// The optin update settings are taken from the server, and the update is
						// rescheduled, only when a new unaccepted library exists and the check is
						// enabled. The pending flag is then cleared.
						if (ThirdPartyLibraries.hasNewUnacceptedLibrary(context) && cli.isOptinUpdateCheckEnabled()) {
							cli.setUpdateOptinEnabled(serverConfig.updateOptinEnabled);
							cli.setUpdateOptinTarget(serverConfig.updateOptinTarget);
							cli.setUpdateOptinTypes(serverConfig.updateOptinTypes);
							cli.setUpdateOptinDays(serverConfig.updateOptinDays);
							OptinUpdater.reset(context);
							OptinUpdater.schedule(context);
							cli.setOptinUpdatePending(false);
						}

						if (cli.getInstallType().equals("install")) {

							if(!AnalyticsTracker.isInstallTracked(context)) {
								AnalyticsTracker.trackInstall(context, cli.getInstallReferrer());
							}
						}

						// The value is a semicolon-separated list of key=value pairs. For example,
						// "default=3;locked=5" sets the default delay to 3 and the locked delay to
						// 5. A malformed pair throws, which is logged, and the pairs after it are
						// ignored. Earlier pairs stay applied.
						if (!TextUtils.isEmpty(serverConfig.wicDelay))
						{
							try
							{
								// "default=0;locked=0"
								String[] split = serverConfig.wicDelay.split(";");
								for (String delay : split)
								{
									// A pair without "=" or with a non-integer value throws here.
									// A pair whose key holds neither word is parsed but ignored.
									int value = Integer.valueOf(delay.split("=")[1]).intValue();
									if (delay.contains("default"))
									{
										cli.setWicDelayDefault(value);
									} else if (delay.contains("locked"))
									{
										cli.setWicDelayLocked(value);
									}
								}
							} catch (Exception e)
							{
								Logger.error(logTag, e.getMessage());
							}
						}

						// prepare runs before store, and both run after every setting above, so
						// the stored snapshot holds the full update.
						ConfigSync.prepare(context);
						ConfigSync.store(cli);

						application.getSettingsNotifier().notifyChanged(context, "endreceiver config");
						cli.setStatusMessage("");
					}

				}
			} else if (obj instanceof Search)
			{
				Logger.debug(logTag, "reply = " + reply);

				Search search = (Search)obj;
				boolean abSearch = false;
				// abSearch is only used in the log line below.
				if(intent.getBundleExtra("requestBundle") != null) {
					abSearch = intent.getBundleExtra("requestBundle").getBoolean("isAb", false);
				}

				boolean searchFromWic = intent.getBooleanExtra("searchFromWic", false);
				Logger.debug(logTag, "search obj = " + search.toString() + " return val : " + search.ret + ", isAbSearch:" + abSearch);

				CalldoradoApplication app = CalldoradoApplication.getInstance(context);

				Search.applyNumber(app.getCallData().getNumber(), search);
				app.getCallData().setSearchNumber(search.getSearchNumber());
				app.getSearchNotifier().onSearchCompleted(context);

				final ClientConfig cfg = app.getClientConfig();

				Logger.debug(logTag,"cfg.isManualSearch()="+cfg.isManualSearch());

				// A manual search stores the result and tells ManualSearchManager, then continues
				// with the next reply object. It never takes the lock or wakes threads waiting for
				// an automatic search.
				if(cfg.isManualSearch())
				{
					if(search != null && (search.getNumber() == null || search.getNumber().isEmpty()))
					{
						Search.applyNumber(search.getSearchNumber(), search);
					}

					if(searchFromWic)
					{
						Logger.debug(logTag, "searchFromWic=true");
						cfg.setWicSearch(search, logTag + " 1");
					}
					else
					{
						cfg.setSearch(search, logTag + " 1");
					}

					searchActive = false;

					// Notify here
					if (search.ret == 0)
					{
						Logger.debug(logTag, "search.getRet() == 0");
						ManualSearchManager.getInstance(context).onSearchSuccess();
					}
					else
					{
						ManualSearchManager.getInstance(context).onSearchError("ERROR_SERVER_NO_RESULT");
					}
					// Skips the locked block below, so waiting threads are not notified for manual
					// searches.
					continue;
				}

				// The result is stored under the same lock that waiting threads use, so they see
				// it stored before notifySearchReady wakes them.
				synchronized (lock)
				{
					Logger.debug(logTag, "Lock held by processSearch: " + lock.isHeldByCurrentThread());

					if(search != null && (search.getNumber() == null || search.getNumber().isEmpty()))
					{
						Search.applyNumber(search.getSearchNumber(), search);
					}

					if(searchFromWic)
					{
						cfg.setWicSearch(search, logTag + " 2");
					}
					else
					{
						cfg.setSearch(search, logTag + " 2");
					}

					// A result that arrives when no search is active is still stored, but it
					// starts no scraping and wakes no threads.
					if(searchActive)
					{
						// Scraping runs only when the server allows it, and either the search
						// failed or the first contact has type zx-phone. An empty contact list
						// with return code 0 skips it.
						if (search.scrappingAllowed && (search.ret != 0
								|| (search.contacts.size() > 0 && search.contacts.get(0).type.equals("zx-phone"))))
						{
							Logger.debug(logTag, "seach = " + search.scrappingAllowed);
							String scrappingNumber = CalldoradoApplication.getInstance(context).getCallData().getNumber();

							Logger.debug(logTag, "Scrapping number: " + scrappingNumber);

							Country country = AnalyticsTracker.getCountry(context, search, scrappingNumber);
							if(country != null){

								Logger.debug(logTag, "Scrapping Country: " + country.toString());

								Intent scrappingIntent = new Intent(context, DataUtilityService.class);
								scrappingIntent.putExtra("country", country.code);
								scrappingIntent.putExtra("prefix", country.prefix);
								scrappingIntent.putExtra("number", scrappingNumber);

								try
								{
									context.startService(scrappingIntent);
								} catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						}
						// Called while the lock is held, which notifyAll inside notifySearchReady
						// requires.
						notifySearchReady();
					}

				}
			}
			else if (obj instanceof CountryInfo)
			{
				CountryInfo countryInfo = (CountryInfo) obj;
				application.getTargetingCache().setCountryInfo(countryInfo);
			}

			else if (obj instanceof CurrentTargeting)
			{

				CurrentTargeting currentTargeting = (CurrentTargeting) obj;
				TargetingCache targetingCache = application.getTargetingCache();
				// The in-memory value and the saved JSON change together under the cache's lock,
				// so readers holding that lock never see one without the other.
				synchronized (targetingCache.lock)
				{
					targetingCache.current = currentTargeting;

					SharedPreferences sp = targetingCache.context.getSharedPreferences("calldorado.targeting",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();

					if (targetingCache.current != null)
					{
						edit.putString("targetingCurrent", String.valueOf(CurrentTargeting.toJson(targetingCache.current)));
					} else
					{
						edit.putString("targetingCurrent", "");
					}
					edit.commit();
				}

				// Only current targeting marks the cache as updated. A historic targeting reply
				// leaves the flag as it was.
				targetingCache.setUpdated(true);

			}

			else if (obj instanceof HistoricTargeting)
			{

				HistoricTargeting historicTargeting = (HistoricTargeting) obj;
				TargetingCache targetingCache = application.getTargetingCache();
				synchronized (targetingCache.lock)
				{
					targetingCache.historic = historicTargeting;
					SharedPreferences sp = targetingCache.context.getSharedPreferences("calldorado.targeting",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();

					if (targetingCache.historic != null)
					{
						edit.putString("TargetingHistoric", String.valueOf(HistoricTargeting.toJson(targetingCache.historic)));
					} else
					{
						edit.putString("TargetingHistoric", "");
					}
					edit.commit();
				}

			}

			else if (obj instanceof CacheData)
			{
				CacheData cache = (CacheData) obj;
				ClientConfig cli = application.getClientConfig();
				// An empty cache reply keeps the cache data already stored and cancels a forced
				// search. This can undo the force set by the failure path.
				if (cache == null || cache.items == null || cache.items.size() == 0)
				{
					cli.setForceSearch(false);
					continue;
				}
				cli.setCacheData(cache);
				cli.setCacheCounter(0);
			}

			else if (obj instanceof GoogleSyncConfig)
			{
				GoogleSyncConfig googleSync = (GoogleSyncConfig) obj;
				application.getClientConfig().setGoogleSyncConfig(googleSync);

					// The sync service is started each time a sync config arrives. A start failure
					// is printed and the config stays stored.
					Intent intent_p = new Intent(context, GoogleSyncService.class);
					try
					{
						context.startService(intent_p);
					} catch (Exception e)
					{
						e.printStackTrace();
					}

			} else if (obj instanceof ReEngagementList)
			{
				ReEngagementList reEngagements = (ReEngagementList) obj;
				processReEngagements(reEngagements);
			}
			else if (obj instanceof SegmentInfo)
			{

				SegmentInfo segmentInfo = (SegmentInfo) obj;
				Logger.debug(logTag, "return code: " + segmentInfo.ret);
				if (segmentInfo.ret == 0)
				{
					XMLAttributes xmlAttributes = XMLAttributes.getInstance(context);
					xmlAttributes.applySegment(segmentInfo);
					xmlAttributes.saveSegment(segmentInfo);
				}
			}

			else if (obj instanceof PackageInfoReply)
			{
				processPackageInfo((PackageInfoReply) obj);

			}
			else if (obj instanceof InitializedApps)
			{
				processInitializedApps((InitializedApps) obj);

			} else if (obj instanceof PriorityConfig)
			{
				PriorityConfig prio = (PriorityConfig) obj;
				application.getClientConfig().setPriorityConfig(prio);
			} else if (obj instanceof ActionCardConfig)
			{
				ActionCardConfig ac = (ActionCardConfig) obj;
				ClientConfig config = application.getClientConfig();
				Logger.debug(logTag, "acList=" + ActionCardConfig.getActions(ac).toString());
				config.setActionCardConfig(ac);
			}
			else if (obj instanceof HostAppDataConfig) {
				HostAppDataConfig hostAppData = (HostAppDataConfig) obj;

				if (hostAppData.configs != null)
				{
					Logger.debug(logTag, "processGetHostAppData = " + hostAppData.configs.toString());
				}
				application.getClientConfig().setHostAppDataConfig(hostAppData);

			}
			else if(obj instanceof String)
			{
				// String entries act as commands. "referral" and "kill-staging" are matched
				// ignoring case, while "dynamic-config-put" must match exactly.
				String errorS = (String) obj;
				if ("referral".equalsIgnoreCase(errorS))
				{
					application.getClientConfig().onReferralReceived();
					Logger.debug(logTag, "ReferrerTrack = received by server");
				}
				// Each kill-staging entry flips the staging flag, so two in one reply cancel out.
				if("kill-staging".equalsIgnoreCase(errorS)) {
					boolean currentKillSwitch = application.getClientConfig().isStagingKilled();
					application.getClientConfig().setStagingKilled(!currentKillSwitch);
				}

				if ("dynamic-config-put".equals(errorS))
				{
					processHostAppPut();
				}
			}
		}

		// Runs once after all objects on the success path. The failure path returns before
		// reaching it.
		new PostReplyTask();
		PostReplyTask.run(context, logTag);
	}

	/**
	 * Stores the server's list of initialized apps when it is newer than the stored one. It then
	 * takes the priority of the entry whose package name matches the reflected lookup, and records
	 * the first entry's package name.
	 */
	private void processInitializedApps(InitializedApps initializedApps)
	{
		CalldoradoApplication app = CalldoradoApplication.getInstance(context);

		AppPreferences prefs = app.getAppPreferences();

		// Defaults to 1 when the list is missing, so the single-app priority branch below can
		// still apply.
		int numberOfIntitailizedApps = 1;

		if (initializedApps != null && initializedApps.apps != null)
		{
			numberOfIntitailizedApps = initializedApps.apps.size();
			Logger.debug(logTag, "numberOfInitializedApps: " + String.valueOf(numberOfIntitailizedApps));
		}

		// Equal or older timestamps are ignored. For example, a reply stamped the same as the
		// stored list changes nothing. With no stored list, any reply is accepted.
		if (prefs.getInitializedApps() != null
				&& !initializedApps.getTimestamp().after(prefs.getInitializedApps().getTimestamp()))
		{
			// NO UPDATE
			return;
		}

		if (prefs.getInitializedApps() != null
				&& prefs.getInitializedApps().apps != null)
		{
			for (InitializedApp u : prefs.getInitializedApps().apps)
			{
				Logger.debug(logTag, "localScreenPriority getPackageName: " + u.packageName);
			}
		}

		// The new list is stored before the loop, so a lookup failure inside the loop leaves it
		// saved but its priority not applied.
		app.getAppPreferences().setInitializedApps(initializedApps);

		int i = 0;
		for (InitializedApp u : initializedApps.apps != null ? initializedApps.apps : new ArrayList<InitializedApp>())
		{
			String reflectedValue;
			try
			{
				// Same reflected lookup as in processReply. Its String result is compared
				// case-insensitively with each entry's packageName. A failure escapes unchecked
				// after setInitializedApps has already stored the new list.
				byte first = (byte) (seed & 1);
				byte second = cipherBytes[38];
				Class<?> reflectedClass = Class.forName(decode(first, second, second));
				byte third = cipherBytes[38];
				byte fourth = (byte) (third + 1);
				reflectedValue = (String) reflectedClass.getMethod(decode(third, fourth, fourth), (Class<?>[]) null).invoke(context, (Object[]) null);
			} catch (Throwable t)
			{
				Throwable cause = t.getCause();
				if (cause != null)
				{
					throw rethrow(cause);
				}
				throw rethrow(t);
			}
			// Every matching entry sets the priority, so with duplicate package names the last
			// match wins.
			if (reflectedValue.equalsIgnoreCase(u.packageName))
			{
				app.getClientConfig().setPriority(u.priority);
				Logger.debug(logTag, "Found prio " + u.priority);
				//Check preferences if the package was removed or cleared
				if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("packageRemovedOrCleared", false))
				{
					//If only one app is initialized, update our prio.

					if(numberOfIntitailizedApps == 1){
						app.getClientConfig().applyPriority(application.getAppPreferences().getDefaultPriority(), "prio");
					}
				}
			}
			// Only the first entry is recorded as the first initialized package, and it is
			// recorded whether or not it matched.
			if (i==0)
			{
				app.getClientConfig().setFirstInitializedPackage(u.packageName);
				app.getSettingsNotifier().notifyChanged(context, "endreceiver prio");
			}
			i++;
		}

		// Constructed after the loop, so it runs once the priority and first package are set.
		new PriorityUpdateTask(context, logTag);
	}

	/* Notify our status for every search completed*/
	private void notifySearchReady ()
	{
		// Being called with searchActive already false means no search was waiting, so nothing is
		// woken.
		if(searchActive)
		{
			Logger.debug("ReceiverThread", "Search ready. Notifying threads.");

			// waitingThreads is only read for logging. Waking is done by notifyAll on lock.
			for (Thread t : waitingThreads)
			{
				Logger.debug("ReceiverThread", "Notifying " + t.getName());
			}

			searchActive = false;
			Search.onSearchReady(context);

			// Wakes every thread waiting on lock. The caller must hold its monitor.
			lock.notifyAll();
		}
		else
		{
			Logger.warn("ReceiverThread", "searchActive was already false when the reply arrived...");
		}
	}

	//Get the new server version, compare with the cache, replace cache entries on identifier
	private void processHostAppPut()
	{
		// Merges the new host app configs into the cached ones by module name, then stores and
		// commits the merged set.
		ClientConfig clientConfig = application.getClientConfig();
		try
		{
			HostAppDataConfig cacheHostAppDataConfig = clientConfig.getCachedHostAppData();

			HostAppDataConfig newHostAppDataConfig = clientConfig.getNewHostAppData();
			// For example, a cache holding A and B, merged with new B' and C, becomes A, B with B'
			// config, and C. Only the config of a matched entry is replaced.
			for (int i = 0; i < newHostAppDataConfig.configs.size(); i++)
			{
				HostAppData newHostAppData = newHostAppDataConfig.configs.get(i);
				int index = -1;
				for (int j = 0; j < cacheHostAppDataConfig.configs.size(); j++)
				{
					HostAppData cache = cacheHostAppDataConfig.configs.get(j);
					if (cache.moduleName.equals(newHostAppData.moduleName))
					{
						index = j;
						break;
					}
				}
				// A module name that appears twice in the cache has only its first entry updated.
				if (index != -1)
				{
					cacheHostAppDataConfig.configs.get(index).config = newHostAppData.config;
				} else
				{
					cacheHostAppDataConfig.configs.add(newHostAppData);
				}
			}

			// An exception in the merge is caught and logged, so neither the set nor the commit
			// happens. Cached entries already changed in memory keep their changes.
			clientConfig.setHostAppDataConfig(cacheHostAppDataConfig);
			clientConfig.commitHostAppData();
			Logger.debug(logTag, "processPutHostAppData = " + cacheHostAppDataConfig.configs.toString());
		} catch (Exception e)
		{
			Logger.error(logTag, e.getMessage());
		}
	}


	/**
	 * Replaces all stored re-engagements with the server's list. A status of "0" wipes the table
	 * after that. For example, two entries with status "0" are inserted and then deleted, leaving
	 * the table empty.
	 */
	private void processReEngagements(ReEngagementList item) {
		final List<ReEngagement> reEngagements = item.reEngagements;
		Logger.debug(logTag, "reEngagements.size(): " + reEngagements.size());
		final ReEngagementDao dao = ReEngagementDao.getInstance(context);
		// Every branch deletes first, so an empty list clears all stored re-engagements.
		if (!reEngagements.isEmpty()) {
			int numberOfPreviousEntriesRemoved = dao.deleteAll();
			Logger.debug(logTag, "Nr of re-engagements removed: " + numberOfPreviousEntriesRemoved);
			for (ReEngagement reEngagement : reEngagements) {
				Logger.debug(logTag, "Inserting re-engagement : " + reEngagement.toString());
				dao.insert(reEngagement);
			}

		} else {
			dao.deleteAll();
		}

		if (item.status.equals("0"))
		{
			dao.deleteAll();
		}
	}

	/**
	 * Stores the package info reply, logs each entry, then hands the reply to PackageInfoTask.
	 */
	private void processPackageInfo(PackageInfoReply packageInfo)
	{
		application.getClientConfig().setPackageInfo(packageInfo);
		Logger.debug(logTag, "processPackageInfo" + packageInfo.packages);
		for (PackageEntry packag : packageInfo.getPackageList())
		{
			Logger.debug(logTag, "processPackageInfo packag.getId(): " + packag.id);
			Logger.debug(logTag, "processPackageInfo  packag.getClid(): " + packag.clid);
			Logger.debug(logTag, "processPackageInfo packag.getApid():" + packag.apid);
		}

		new PackageInfoTask();
		PackageInfoTask.run(context, packageInfo);
	}

	// Decodes an obfuscated string from cipherBytes
	private static String decode(byte offset, short lengthKey, short startKey)
	{
		// Output length is 23 minus 9 per lengthKey unit; for example, lengthKey 1 gives 14
		// characters. The first character is 103 minus 6 times offset. Each following character is
		// the previous one plus the table byte at the running index, minus 8. Reading starts at
		// startKey times 22 plus 4.
		int length = 23 - lengthKey * 9;
		int value = 103 - offset * 6;
		byte[] data = cipherBytes;
		int index = startKey * 22 + 4;
		byte[] out = new byte[length];
		int last = length - 1;
		int pos;
		if (data == null)
		{
			index++;
			value = last + value - 8;
			pos = 0;
		} else
		{
			pos = 0;
		}
		// The loop writes a character before checking whether it was the last, so every call
		// produces exactly length characters.
		while (true)
		{
			out[pos] = (byte) value;
			int next = pos + 1;
			if (pos == last)
			{
				// This String constructor sets each character's high byte to 0, so each byte maps
				// to one character.
				return new String(out, 0);
			}
			byte delta = data[index];
			index++;
			value = value + delta - 8;
			pos = next;
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so a checked throwable passes the compiler without a throws
		// clause. Callers write throw rethrow(...) so the compiler sees the branch end.
		throw (T) thrown;
	}
}
