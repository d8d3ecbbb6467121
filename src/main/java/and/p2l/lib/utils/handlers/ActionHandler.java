/*
 * Template for actions that open another app for a phone number. startIntent calls buildIntent,
 * which calls the hooks buildUri, getAction and decorateIntent in that order. A null URI stops the
 * chain and yields a null intent. The base hooks return null or the intent unchanged, so a
 * subclass must override at least buildUri to produce an intent.
 */
package and.p2l.lib.utils.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Features that start an intent for a phone number.
 */
public class ActionHandler extends FeatureGate {

    /**
     * Any exception from starting the activity, such as when no app handles the intent, is caught
     * and printed, so callers get no failure signal.
     */
    public final void startIntent(Context context, String phoneNumber) {
        if (context == null)
            return; //prevent null pointer

        Intent intent = buildIntent(context, phoneNumber);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getAction() {
        return null;
    }

    public Uri buildUri(String phoneNumber) {
        return null;
    }

    public final Intent buildIntent(Context context, String phoneNumber) {

        Uri intentUri = buildUri(phoneNumber);
        if (intentUri == null)
            return null; //prevent null pointer

        Intent intent = new Intent(getAction(), intentUri);
        // A context that is not an Activity can only start activities with FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return decorateIntent(intent);
    }

    public Intent decorateIntent(Intent intent) {
        return intent;
    }


    /**
     * Replaces FeatureGate's ready check with true. For subclasses that keep this, isAvailable
     * still needs a non-null number and the telephony ready flag.
     */
    @Override
    public boolean isEnabled(String phoneNumber) {
        return true;
    }
}
