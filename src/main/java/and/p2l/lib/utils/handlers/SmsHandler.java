/*
 * Opens a messaging app through an sms: URI. isAvailable comes from FeatureGate: it needs a
 * non-null number, the telephony ready flag and isEnabled.
 */
package and.p2l.lib.utils.handlers;

import and.p2l.lib.resolve.EntryResolver;
import and.carrier.lib.lookup.CallUtils;
import com.albevex.libs.resolvenumbers.ResolvedNumber;

import android.content.Intent;
import android.net.Uri;

public final class SmsHandler extends ActionHandler {

    private static SmsHandler instance = new SmsHandler();

    public static SmsHandler getInstance() {
        return instance;
    }

    @Override
    public final Uri buildUri(String phoneNumber) {
        return(
                phoneNumber == null ? null : Uri.fromParts("sms", phoneNumber, null));
    }

    /**
     * Letters disable the action at once. Otherwise the number is resolved, and only a type
     * exactly equal to "landline" disables it. A null type counts as able to receive SMS.
     */
    @Override
    public final boolean isEnabled(String phoneNumber) {

        if (CallUtils.hasLetters(phoneNumber))
            return false;

        EntryResolver er = EntryResolver.getInstance();
        ResolvedNumber info = er.resolve(phoneNumber);

        return (info.type == null || !info.type.equals("landline"));//prevent null pointer
    }

    @Override
    public final String getAction() {
        return Intent.ACTION_VIEW;
    }
}
