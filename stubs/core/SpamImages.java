// Stand-in for the caller-ID SDK's missing class core.SpamImages: host apps with their own spam
// artwork. None here.
package core;

public class SpamImages {
    public static boolean isAvailable(String packageName) { return false; }
}
