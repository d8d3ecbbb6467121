/*
 * Opens the dialer with the number filled in, using ACTION_DIAL, which does not place the call.
 * Numbers containing letters, such as "ABC123", are disabled.
 */
package and.p2l.lib.utils.handlers;

import and.carrier.lib.lookup.CallUtils;

import android.content.Intent;
import android.net.Uri;

public final class DialHandler extends ActionHandler {

    private static DialHandler instance = new DialHandler();

    public static DialHandler getInstance() {
        return instance;
    }

    @Override
    public final Uri buildUri(String phoneNumber) {
        return(
                phoneNumber == null ? null : Uri.fromParts("tel", phoneNumber, null));
    }

    @Override
    public final boolean isEnabled(String phoneNumber){
        return !CallUtils.hasLetters(phoneNumber);
    }

    @Override
    public final String getAction() {
        return Intent.ACTION_DIAL;
    }


}
