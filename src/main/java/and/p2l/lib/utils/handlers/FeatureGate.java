package and.p2l.lib.utils.handlers;

import com.albevex.core.libs.telephony.TelephonyInfoCollector;

/**
 * Base for number-specific features; available only once the telephony info is ready.
 */
public class FeatureGate {

    /**
     * True only for a non-null number, once telephony info is ready, and when the subclass's
     * isEnabled agrees.
     */
    public boolean isAvailable(final String phoneNumber) {
        return phoneNumber != null
                && TelephonyInfoCollector.getInstance().ready
                && isEnabled(phoneNumber);
    }

    /**
     * The default repeats the readiness check; subclasses replace it with number-specific rules.
     */
    protected boolean isEnabled(final String phoneNumber) {
        return TelephonyInfoCollector.getInstance().ready;
    }
}
