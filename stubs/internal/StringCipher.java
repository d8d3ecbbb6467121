// Stand-in for the caller-ID SDK's missing class internal.StringCipher: the block cipher over the
// code's hidden int-array strings. It decodes nothing: the block is left as it is.
package internal;

public class StringCipher {
    public static void transformBlock(char[] block, int[] key, boolean decrypt) { }
}
