// Stand-in for the caller-ID SDK's missing class app.prefs.PayloadCipher: decrypts the payload other
// host apps broadcast. Its key is hidden in this copy; it decodes nothing (returns null).
package app.prefs;

public class PayloadCipher {
    public static PayloadCipher create(String key, byte[] salt, byte[] iv) { return new PayloadCipher(); }

    public byte[] decrypt(byte[] data) { return null; }
}
