package com.albevex.base.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.albevex.base.navigation.ActivityLauncher;
import com.albevex.core.util.AppInfo;
import com.albevex.core.util.DebugLog;
import com.albevex.core.util.StoreLauncher;

import org.json.JSONObject;

/**
 * This class handles custom push actions, like opening an activity or an app on the market.
 */
public final class PushActionHandler {
  private static final PushActionHandler INSTANCE = new PushActionHandler();
  public static Class defaultActivityClass = DebugLog.getLauncherActivityClass();

  private PushActionHandler() {
  }

  public static PushActionHandler getInstance() {
    return INSTANCE;
  }

  /**
   * Handle the push logic and label push actions.
   *
   * @param context the context to display the activity or do app detection check.
   * @param pushData the JSONdata of the extra part of the push.
   * @param silentHandle if true, only check the action without performing it.
   * @return true for push actions more than opening the app or false for launch.
   */
  public static boolean handlePushAction(Context context,
      JSONObject pushData, boolean silentHandle) {
    if (pushData == null) {
      return false; // Apparently not from AlbeVex
    }

    String action = pushData.optString("action"); // Read the action label.
    if (action == null || action.isEmpty()) {
      return false;
    }

    if (action.equals("openMarketApp")) {
      String packageName = pushData.optString("packageName"); // Get the package name
      if (packageName != null && packageName.isEmpty()) {
        packageName = null;
      }

      String latestVersionCode = pushData.optString("latestVersionCode");
      if (latestVersionCode != null && !latestVersionCode.isEmpty()) {
        int latestVersion = Integer.parseInt(latestVersionCode);
        int currentVersion = AppInfo.getVersionCode(context, packageName);
        if (currentVersion >= latestVersion) {
          return false; // The app is up to date, no need to show the push.
        }
      }

      if (!silentHandle) {
        // Open the app's page in the market.
        StoreLauncher.openStore(context, packageName);
      }
    } else if (action.equals("openActivity")) {
      String activityName = pushData.optString("activityName");
      Class activityClass = DebugLog.classForName(activityName);
      if (activityClass == null) {
        return false;
      }

      if (!silentHandle) {
        // Open the defined activity.
        startActivityWithData(context, activityClass, pushData);
      }
    } else {
      return false; // Unknown action
    }
    return true;
  }

  public static void launchDefaultActivity(Context context,
      JSONObject pushData) {
    startActivityWithData(context, defaultActivityClass, pushData);
  }

  private static void startActivityWithData(Context context,
                                            Class activityClass, JSONObject pushData) {
    Intent intent = new Intent(context, activityClass);

    // Create an extra with all the push data!
    intent.putExtra("additionalData", pushData.toString());
    intent.putExtra("isGCM", true);

    // Launch the Activity.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      ActivityLauncher.start(context, activityClass, intent);
    } else {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      context.startActivity(intent);
    }
  }

}
