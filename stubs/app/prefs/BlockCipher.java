// Stand-in for the caller-ID SDK's missing class app.prefs.BlockCipher: the block cipher over the
// code's hidden int-array strings. It decodes nothing: the block is left as it is.
package app.prefs;

public class BlockCipher {
    public static void process(char[] block, int[] key, boolean decrypt) { }
}
