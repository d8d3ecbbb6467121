package and.p2l;

/**
 * Settings of this build of the app: a home country (iso2) that the build fixes, or null to detect
 * it from the network and SIM.
 */
public final class Launcher {
    public static String countryOverride = null;
}
