// Stand-in for the caller-ID SDK's missing class app.prefs.EncryptedSharedPreferences (the
// encrypted "calldorado_sec" store), with only the members SecurePreferences calls. Its password
// is hidden in the code and not decoded here (see BlockCipher), and androidx.security's
// security-crypto is not served to this build: opening the store throws, so SecurePreferences
// keeps to its plain preferences. No instance exists, so the other members are never reached.
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

public class EncryptedSharedPreferences implements SharedPreferences {

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("EncryptedSharedPreferences stand-in: no encrypted store");
    }

    public EncryptedSharedPreferences(Context context, String password, String name) {
        throw none();
    }

    public EncryptedSharedPreferences(Context context, String password, String name, boolean migrate) {
        throw none();
    }

    public static void clearSecure() {
        throw none();
    }

    public void setSalt(String password, String salt) {
        throw none();
    }

    @Override public Map<String, String> getAll() { throw none(); }
    @Override public String getString(String key, String defValue) { throw none(); }
    @Override public Set<String> getStringSet(String key, Set<String> defValues) { throw none(); }
    @Override public int getInt(String key, int defValue) { throw none(); }
    @Override public long getLong(String key, long defValue) { throw none(); }
    @Override public float getFloat(String key, float defValue) { throw none(); }
    @Override public boolean getBoolean(String key, boolean defValue) { throw none(); }
    @Override public boolean contains(String key) { throw none(); }
    @Override public SharedPreferences.Editor edit() { throw none(); }
    @Override public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw none(); }
    @Override public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) { throw none(); }

    public class EncryptedEditor {
        public EncryptedEditor(byte mode) {
            throw none();
        }

        public EncryptedEditor clear() { throw none(); }
        public boolean commit() { throw none(); }
        public void setNotifyEnabled(boolean enabled) { throw none(); }
        public EncryptedEditor putInt(String key, int value) { throw none(); }
        public EncryptedEditor putString(String key, String value) { throw none(); }
        public EncryptedEditor putBoolean(String key, boolean value) { throw none(); }
        public EncryptedEditor putLong(String key, long value) { throw none(); }
        public EncryptedEditor putFloat(String key, float value) { throw none(); }
    }
}
