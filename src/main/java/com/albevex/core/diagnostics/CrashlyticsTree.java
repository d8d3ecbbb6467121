/*
 * Timber tree that drops verbose, debug and info logs and sends every other priority to
 * Crashlytics. It sets priority, tag and message as custom keys and reports either the given
 * throwable or a new Exception built from the message.
 */
package com.albevex.core.diagnostics;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

public final class CrashlyticsTree extends Timber.Tree {
    @Override
    public final void log(int priority, String tag, String message, Throwable t) {
        if (priority == Log.VERBOSE || priority == Log.DEBUG || priority == Log.INFO) {
            return;
        }

        Crashlytics.setInt("priority", priority);
        Crashlytics.setString("tag", tag);
        Crashlytics.setString("message", message);

        if (t == null) {
            // A log without a throwable still becomes a non-fatal report, and its stack trace
            // points to this line.
            Crashlytics.logException(new Exception(message));
        } else {
            Crashlytics.logException(t);
        }
    }
}
