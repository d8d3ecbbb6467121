package com.albevex.libs.storage;

import com.albevex.libs.crypto.HashIdGenerator;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * All maps here are static and shared across the process.
 */
public final class StoreCache {
    // Maps hashed keys back to their unhashed keys
    public static final TreeMap<String, String> reverseKeys = new TreeMap<String, String>();

    // The max number of records in there
    public static final HashMap<String, StoreConfig> stores = new HashMap<String, StoreConfig>(5);

    static {
        // Keys are country codes. getStore needs the code to be listed here.
        stores.put("0", new StoreConfig("0", 9999, (byte) 0));
        stores.put("1", new StoreConfig("1", 999999, (byte) 0));
        stores.put("44", new StoreConfig("44", 99999, (byte) 0));
        stores.put("91", new StoreConfig("91", 99999, (byte) 0));
        stores.put("86", new StoreConfig("86", 999999, (byte) 0));
    }

    private static final HashMap<String, BaseStore> storeCache = new HashMap<String, BaseStore>(5);

    public static BaseStore getStore(String countryCode, Level levelCode, String storeType, long maxRecords) {
        // The maxRecords argument is always replaced by the configured value. An unlisted country
        // code throws NullPointerException.
        maxRecords = StoreCache.stores.get(countryCode).maxRecords;
        // The same country, level and type share one store instance through the hashed key.
        String key = StoreCache.hashedKey(countryCode, levelCode.label, storeType);
        BaseStore curStore = storeCache.get(key);
        if (curStore == null) {
            // basePath is joined without a separator, so it must end with one.
            String filePath = Config.basePath + key;
            // "data" selects an IntStore and any other type a StringStore. Config.mode is read
            // only when a store is first opened; cached stores keep their mode.
            if (storeType.equals("data")) {
                if (Config.mode == BaseStore.AccessMode.READONLY) {
                    curStore = IntStore.openReadOnly(filePath);
                } else {
                    curStore = IntStore.openWritable(filePath, maxRecords);
                }
            } else {
                if (Config.mode == BaseStore.AccessMode.READONLY) {
                    curStore = StringStore.openReadOnly(filePath);
                } else {
                    curStore = StringStore.openWritable(filePath);
                }
            }
            storeCache.put(key, curStore);
        }
        return curStore;
    }

    /**
     * Levels at which the db store keys are identified upon
     */
    public enum Level {
        COUNTRY("country"), STATE("state"), CITY("city"), OPERATOR("operator"), ML("ml");

        public final String label;

        Level(String label) {
            this.label = label;
        }

        @Override
        public final String toString() {
            return label;
        }
    }

    /**
     * Identifies a store by its country code and the maximum number of
     * records in it.
     */
    public static final class StoreConfig {
        public String name;
        public long maxRecords;

        /**
         * The marker byte is ignored.
         */
        StoreConfig(String name, long maxRecords, byte marker) {
            this(name, maxRecords);
        }

        private StoreConfig(String name, long maxRecords) {
            this.name = name;
            this.maxRecords = maxRecords;
        }
    }

    /**
     * Returns the key prefix for a particular storage under a prefix level
     */
    private static String buildKey(String countryCode, String levelCode, String dataLevel) {
        // A null level means "data". For example, ("44", "city", null) builds "_3_data_44_city_".
        if (dataLevel == null)
            dataLevel = "data";
        return "_3_" + dataLevel +
                "_" + countryCode +
                "_" + levelCode +
                "_";
    }

    /**
     * Takes a particular level store key and turns it into a unique hash
     * string in this level. The store files are only created with hashed
     * keys.
     */
    public static String hashedKey(String countryCode, String levelCode, String dataLevel) {
        String key = buildKey(countryCode, levelCode, dataLevel);
        String hashed = HashIdGenerator.getInstance().generateId(key);
        // An existing entry for the same hash is overwritten.
        reverseKeys.put(hashed, key);
        return hashed;
    }
}
