package com.albevex.base.navigation;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity from outside the app's task (a notification or push) with the parent
 * activities its manifest entry names below it, so Back leads into the app.
 */
public final class ActivityLauncher {

    public static void start(Context context, Class<? extends Activity> activityClass, Intent intent) {
        TaskStackBuilder.create(context).addParentStack(activityClass).addNextIntent(intent).startActivities();
    }

    private ActivityLauncher() {
    }
}
