package and.p2l;

import com.albevex.ads.AdManager;

/**
 * How this app decides on ads: they are shown unless the user holds an unlock (AdPolicy).
 */
public final class LicenseConfig {
    public static final AdManager.AdPolicy LICENSE_TYPE = AdManager.AdPolicy.AS_PER_LICENSING;
}
