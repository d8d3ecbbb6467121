// Stand-in for the caller-ID SDK's missing class core.DecryptorFactory: makes the SDK's decrypting cipher.
// Its keys are not part of this copy: the cipher made here decodes nothing (returns null).
package core;

public class DecryptorFactory {
    public static ByteCipher create(String key, byte[] salt, byte[] iv) { return data -> null; }

    public static void release(ByteCipher cipher) { }
}
