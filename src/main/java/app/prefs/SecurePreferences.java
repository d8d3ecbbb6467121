/*
 * Wraps one SharedPreferences instance, preferring an encrypted store on the file "calldorado_sec"
 * and falling back to a plain store on the same file name if building it throws. While the
 * "hasMigratedEncryption" flag in "calldorado_migration" is unset, the constructor first calls
 * migrateToSecure. That method opens the existing encrypted file and tries several device-derived
 * salts until the "sdkIsInitialized" flag reads true, then copies the entries into a fresh
 * instance. The getters pass calls through to the held store; on an exception they write the
 * default back and return it. The static flowCounter and flowIndex are shared by every instance
 * and call, and their parity picks the decoded password length in migrateToSecure.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.calldorado.android.Logger;
import com.calldorado.util.AnalyticsTracker;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SecurePreferences {
    // Control-flow state counters updated throughout the class
    private static int flowCounter = 1;
    /**
     * Filled by initStringKey in the static block. decryptString works on a clone, so any change
     * the transform makes to its key array stays out of this shared copy.
     */
    private static int[] stringKey;
    private static final String TAG;
    private static int flowIndex;
    /**
     * Holds either an EncryptedSharedPreferences or a plain store, depending on which path the
     * constructor finished on.
     */
    private SharedPreferences prefs;

    /**
     * Set true only when the constructor's try block completes, and false on the fallback path.
     */
    private boolean usingEncryption;

    static {
        // Must run before any decryptString call, because decryptString clones stringKey and would
        // fail if it were still null.
        initStringKey();
        TAG = SecurePreferences.class.getSimpleName();
        int step = flowCounter + 61;
        // The first value is (1 + 61) % 128 = 62.
        flowIndex = step % 128;
    }

    public SecurePreferences(Context context) {
        // Any exception from migration or from building the encrypted store lands in the catch
        // below.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("calldorado_migration", 0);
            // Migration is attempted only while the flag is false. migrateToSecure sets the flag
            // on every path that returns, so the attempt happens once.
            if (!sharedPreferences.getBoolean("hasMigratedEncryption", false)) {
                Logger.debug(TAG, "Trying to migrate secure preference");
                this.prefs = migrateToSecure(context, sharedPreferences);
                if (this.prefs != null) {
                    // The migrated instance is kept whether or not this flag is true; only the log
                    // message differs.
                    boolean initialized = this.prefs.getBoolean("sdkIsInitialized", false);
                    Logger.debug(TAG, "Migration " + (!initialized ? "has failed, restarting cdo" : "is successful, using migrated instance"));
                } else {
                    Logger.debug(TAG, "Migration, nothing to migrate, restarting cdo");
                }
            }
            // Reached when migration was already done, or when it returned null because there was
            // no file or no salt matched.
            if (this.prefs == null) {
                Logger.debug(TAG, "Using secure preferences new instance");
                // The 12-int array decodes to 24 chars, and the first 21 are kept as the password.
                this.prefs = new EncryptedSharedPreferences(context, decryptString(new int[]{1680138786, -1790738232, -1768342032, -1219196709, -287909754, -722731994, 241779831, -1497318753, 164593067, 423843818, 98396930, 970219461}, 21).intern(), "calldorado_sec");
            }
            this.usingEncryption = true;
        } catch (Exception e) {
            Logger.debug(TAG, "Using normal preferences");
            // The plain fallback uses the same file name as the encrypted store.
            this.prefs = context.getSharedPreferences("calldorado_sec", 0);
            this.usingEncryption = false;
            e.printStackTrace();
        }
    }

    /**
     * Each pair of ints gives four chars: the high and low 16 bits of each int, run through
     * BlockCipher.transform. The array length must be even, or encoded[index + 1] goes out of
     * bounds. Length must be at most twice the array length.
     */
    private static String decryptString(int[] encoded, int length) {
        int step = flowIndex + 91;
        flowCounter = step % 128;
        char[] block = new char[4];
        char[] chars = new char[(encoded.length << 1)];
        int[] key = (int[]) stringKey.clone();
        int nextStep = flowCounter + 25;
        flowIndex = nextStep % 128;
        // Each pair writes chars at offset index * 2. For example, index 2 fills chars 4 to 7.
        for (int index = 0; index < encoded.length; index += 2) {
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            int second = index + 1;
            block[2] = (char) (encoded[second] >> 16);
            block[3] = (char) encoded[second];
            BlockCipher.transform(block, key, false);
            int offset = index << 1;
            chars[offset] = block[0];
            chars[offset + 1] = block[1];
            chars[offset + 2] = block[2];
            chars[offset + 3] = block[3];
        }
        // Padding past length is dropped. With 12 ints and length 21, three of the 24 chars are
        // discarded.
        return new String(chars, 0, length);
    }

    // Finds the salt that opens the old secure file and copies its entries into a fresh instance
    private static EncryptedSharedPreferences migrateToSecure(Context context, SharedPreferences migrationPrefs) {
        // The parity of step picks the password length: odd gives 21 chars, as the constructor
        // uses, and even gives 19. For example, with flowIndex at its initial 62, step is 181,
        // which is odd, so 21 is used.
        int step = flowIndex + 119;
        flowCounter = step % 128;
        boolean odd = step % 2 != 0;
        EncryptedSharedPreferences migrated = null;
        String password;
        if (!odd) {
            password = decryptString(new int[]{1680138786, -1790738232, -1768342032, -1219196709, -287909754, -722731994, 241779831, -1497318753, 164593067, 423843818, 98396930, 970219461}, 19).intern();
            // With no old file there is nothing to migrate. The flag is committed synchronously so
            // the check is not repeated, and null makes the constructor build a new instance.
            if (!sharedPrefFileExists(context, "calldorado_sec")) {
                migrationPrefs.edit().putBoolean("hasMigratedEncryption", true).commit();
                return null;
            }
        } else {
            password = decryptString(new int[]{1680138786, -1790738232, -1768342032, -1219196709, -287909754, -722731994, 241779831, -1497318753, 164593067, 423843818, 98396930, 970219461}, 21).intern();
            if (!sharedPrefFileExists(context, "calldorado_sec")) {
                migrationPrefs.edit().putBoolean("hasMigratedEncryption", true).commit();
                return null;
            }
        }
        // The old file is opened with true as the last argument, unlike the fresh instance built
        // with false further down.
        EncryptedSharedPreferences securePrefs = new EncryptedSharedPreferences(context, password, "calldorado_sec", true);
        Logger.verbose(TAG, "Sec prefs exist!");
        boolean saltFound;
        // A true "sdkIsInitialized" is the only test that the current salt decrypts the file. The
        // instance's initial salt is tried before any explicit one.
        if (securePrefs.getBoolean("sdkIsInitialized", false)) {
            Logger.verbose(TAG, "Device serial salt works");
            saltFound = true;
        } else {
            String serial;
            // On API 28 and later, with a target SDK of 28 or more, the serial is read through
            // getSerial when READ_PHONE_STATE is granted (0 means granted). Build.SERIAL is used
            // otherwise, or if getSerial throws SecurityException.
            if (Build.VERSION.SDK_INT >= 28 && AnalyticsTracker.getTargetSdkVersion(context) >= 28) {
                int serialStep = flowCounter + 45;
                flowIndex = serialStep % 128;
                if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == 0) {
                    Logger.verbose(TAG, "generateSalt: Generating salt with getSerial().");
                    try {
                        serial = Build.getSerial();
                    } catch (SecurityException e) {
                        serial = Build.SERIAL;
                    }
                } else {
                    serial = Build.SERIAL;
                }
            } else {
                serial = Build.SERIAL;
            }
            // Salts are tried in a fixed order: serial, then "unknown", then ANDROID_ID. The first
            // one that makes the flag read true is kept.
            securePrefs.setSalt(password, serial);
            if (!securePrefs.getBoolean("sdkIsInitialized", false)) {
                securePrefs.setSalt(password, "unknown");
                if (!securePrefs.getBoolean("sdkIsInitialized", false)) {
                    securePrefs.setSalt(password, Settings.Secure.getString(context.getContentResolver(), "android_id"));
                    if (!securePrefs.getBoolean("sdkIsInitialized", false)) {
                        // No salt worked, so saltFound stays false and migrated stays null.
                        Logger.verbose(TAG, "New user, not migrating");
                        saltFound = false;
                    } else {
                        int androidIdStep = flowCounter + 123;
                        flowIndex = androidIdStep % 128;
                        Logger.verbose(TAG, "ANDROID_ID works as salt");
                        saltFound = true;
                    }
                } else {
                    int unknownStep = flowIndex + 125;
                    flowCounter = unknownStep % 128;
                    Logger.verbose(TAG, "\"unknown\" works as salt");
                    saltFound = true;
                }
            } else {
                Logger.verbose(TAG, "Device serial salt works as salt");
                saltFound = true;
            }
        }
        if (saltFound) {
            // Entries are read through the instance whose salt was just shown to work.
            Map<String, String> all = securePrefs.getAll();
            Set<Map.Entry<String, String>> entries = all.entrySet();
            // With an empty map, the old instance itself is returned and nothing is copied.
            if (all.size() > 0) {
                // The file is cleared through the old instance, then rewritten through a new
                // instance on the same file name using the entries already read.
                securePrefs.new EncryptedEditor((byte) 0).clear().commit();
                migrated = new EncryptedSharedPreferences(context, password, "calldorado_sec", false);
                Logger.verbose(TAG, "Sec prefs contains entries!");
                EncryptedSharedPreferences.EncryptedEditor editor = migrated.new EncryptedEditor((byte) 0);
                // Notifications stay off for the bulk copy and are turned back on only after the
                // commit.
                editor.setNotifyEnabled(false);
                Iterator<Map.Entry<String, String>> iterator = entries.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Dispatch is on the runtime type of each value. Values of any type other than
                    // the five handled here are not copied.
                    if (value instanceof Integer) {
                        editor.putInt(key, ((Integer) value).intValue());
                    } else if (value instanceof String) {
                        editor.putString(key, (String) value);
                    } else if (value instanceof Boolean) {
                        int booleanStep = flowIndex + 21;
                        flowCounter = booleanStep % 128;
                        editor.putBoolean(key, (Boolean) value);
                    } else if (value instanceof Long) {
                        editor.putLong(key, ((Long) value).longValue());
                    } else if (value instanceof Float) {
                        editor.putFloat(key, ((Float) value).floatValue());
                    }
                }
                editor.commit();
                editor.setNotifyEnabled(true);
            } else {
                migrated = securePrefs;
            }
        }
        // The flag is set even when no salt matched, so a device whose file could not be read
        // still does not retry.
        migrationPrefs.edit().putBoolean("hasMigratedEncryption", true).commit();
        int lastStep = flowCounter + 77;
        flowIndex = lastStep % 128;
        return migrated;
    }

    /**
     * Locks on the class, like deleteSharedPref. Returns false for a null context, a missing files
     * directory or path, or any exception.
     */
    private synchronized static boolean sharedPrefFileExists(Context context, String name) {
        int step = flowCounter + 69;
        flowIndex = step % 128;
        if (context == null) {
            return false;
        }
        int nextStep = flowCounter + 27;
        flowIndex = nextStep % 128;
        try {
            if (context.getFilesDir() != null && context.getFilesDir().getPath() != null) {
                // The path is built from the parent of the files directory. For example,
                // /data/user/0/pkg/files gives
                // /data/user/0/pkg/shared_prefs/name.xml.
                File file = new File(context.getFilesDir().getParent() + "/shared_prefs/" + name + ".xml");
                return file.exists();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the same path as sharedPrefFileExists and deletes the file only if it exists. The
     * result of delete is logged, not returned.
     */
    public synchronized static void deleteSharedPref(Context context, String name) {
        int step = flowCounter + 53;
        flowIndex = step % 128;
        if (context != null) {
            try {
                if (context.getFilesDir() != null && context.getFilesDir().getPath() != null) {
                    File file = new File(context.getFilesDir().getParent() + "/shared_prefs/" + name + ".xml");
                    if (file.exists()) {
                        boolean delete = file.delete();
                        Logger.verbose(TAG, "Shared pref " + name + " deleted with success = " + delete);
                        int nextStep = flowIndex + 1;
                        flowCounter = nextStep % 128;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the held store's editor directly, so writes through it do not get the
     * write-back-on-exception handling the getters use.
     */
    public final SharedPreferences.Editor edit() {
        int step = flowIndex + 107;
        flowCounter = step % 128;
        SharedPreferences.Editor edit = this.prefs.edit();
        int nextStep = flowIndex + 121;
        flowCounter = nextStep % 128;
        return edit;
    }

    public final Map<String, ?> getAll() {
        int step = flowCounter + 63;
        flowIndex = step % 128;
        Map<String, ?> all = this.prefs.getAll();
        int nextStep = flowCounter + 69;
        flowIndex = nextStep % 128;
        return all;
    }

    public final boolean contains(String key) {
        int step = flowCounter + 99;
        flowIndex = step % 128;
        boolean contains = this.prefs.contains(key);
        int nextStep = flowCounter + 23;
        flowIndex = nextStep % 128;
        return contains;
    }

    /**
     * Both branches make the same call. On any exception the default is written back with apply,
     * which replaces the stored value asynchronously, and then returned.
     */
    public final String getString(String key, String defValue) {
        String value;
        int step = flowIndex + 17;
        flowCounter = step % 128;
        boolean odd = step % 2 != 0;
        try {
            if (odd) {
                value = this.prefs.getString(key, defValue);
            } else {
                value = this.prefs.getString(key, defValue);
            }
            int nextStep = flowCounter + 71;
            flowIndex = nextStep % 128;
            return value;
        } catch (Exception e) {
            this.prefs.edit().putString(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Follows the same pattern as getString: the branches are identical, and an exception writes
     * back and returns defValue.
     */
    public final int getInt(String key, int defValue) {
        int value;
        int step = flowCounter + 27;
        flowIndex = step % 128;
        boolean even = step % 2 == 0;
        try {
            if (!even) {
                value = this.prefs.getInt(key, defValue);
            } else {
                value = this.prefs.getInt(key, defValue);
            }
            int nextStep = flowIndex + 103;
            flowCounter = nextStep % 128;
            return value;
        } catch (Exception e) {
            this.prefs.edit().putInt(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * On exception the stored long is replaced with defValue, which is then returned.
     */
    public final long getLong(String key, long defValue) {
        long value;
        int step = flowCounter + 85;
        flowIndex = step % 128;
        try {
            value = this.prefs.getLong(key, defValue);
            int nextStep = flowIndex + 41;
            flowCounter = nextStep % 128;
            return value;
        } catch (Exception e) {
            this.prefs.edit().putLong(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * Takes no default: 0.0f is the fallback and, on exception, is also written back over the
     * stored value.
     */
    public final float getFloat(String key) {
        float value;
        int step = flowIndex + 97;
        flowCounter = step % 128;
        try {
            value = this.prefs.getFloat(key, 0.0f);
            int nextStep = flowIndex + 7;
            flowCounter = nextStep % 128;
            return value;
        } catch (Exception e) {
            this.prefs.edit().putFloat(key, 0.0f).apply();
            e.printStackTrace();
            return 0.0f;
        }
    }

    /**
     * A read exception writes defValue back with apply and returns it. The counter updates after
     * the try run only on a successful read.
     */
    public final boolean getBoolean(String key, boolean defValue) {
        boolean value;
        int step = flowCounter + 1;
        flowIndex = step % 128;
        boolean odd = step % 2 != 0;
        try {
            if (odd) {
                value = this.prefs.getBoolean(key, defValue);
            } else {
                value = this.prefs.getBoolean(key, defValue);
            }
        } catch (Exception e) {
            this.prefs.edit().putBoolean(key, defValue).apply();
            e.printStackTrace();
            return defValue;
        }
        int nextStep = flowIndex + 43;
        flowCounter = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((SecurePreferences) null).superHashCode();
        }
        return value;
    }

    /**
     * Calls the static clearSecure of EncryptedSharedPreferences only when the held store is that
     * type. A plain fallback store is left as it is.
     */
    public final void clearSecure() {
        if (this.prefs instanceof EncryptedSharedPreferences) {
            int step = flowCounter + 63;
            flowIndex = step % 128;
            EncryptedSharedPreferences.clearSecure();
        }
        int nextStep = flowIndex + 97;
        flowCounter = nextStep % 128;
    }

    /**
     * Each call replaces stringKey with a new array holding the same values.
     */
    static void initStringKey() {
        stringKey = new int[]{-324360738, -831579163, -1884105840, 808127813, -337470449, 1261273475, -1726341986, 968872072, 2066931626, 949164915, 500126595, -85962267, -525709074, 1947289988, 1725129569, -2022967455, 1876867681, 878889546};
    }

    /**
     * Returns the identity hash from Object.hashCode, skipping any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
