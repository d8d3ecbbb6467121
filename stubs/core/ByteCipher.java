// Stand-in for the caller-ID SDK's missing interface core.ByteCipher: a cipher over bytes.
package core;

public interface ByteCipher {
    byte[] process(byte[] data);
}
