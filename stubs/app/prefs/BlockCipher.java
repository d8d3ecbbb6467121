// Stand-in for the caller-ID SDK's missing class app.prefs.BlockCipher: the block cipher over the
// code's hidden int-array strings. It decodes nothing: process (PackagesReceiver) leaves the block
// as it is, and transform (SecurePreferences' password) throws, so SecurePreferences takes its own
// fallback path, the plain calldorado_sec preferences.
package app.prefs;

public class BlockCipher {
    public static void process(char[] block, int[] key, boolean decrypt) { }

    public static void transform(char[] block, int[] key, boolean decrypt) {
        throw new UnsupportedOperationException("BlockCipher stand-in: hidden strings are not decoded");
    }
}
