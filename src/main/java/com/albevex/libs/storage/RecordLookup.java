/*
 * Resolves an integer id to a string in two steps. It reads a line number from an IntStore, then
 * reads the encrypted record at that line from a StringStore. Both stores come from StoreCache for
 * a given country and level, and lookup objects are cached in a static map keyed by the hashed
 * data-store key.
 */
package com.albevex.libs.storage;

import java.io.EOFException;
import java.io.IOException;
import java.util.HashMap;

/**
 * Looks up string records through a store of packed integer line numbers.
 */
public final class RecordLookup {
    private static final HashMap<String, RecordLookup> instances = new HashMap<String, RecordLookup>(5);
    private SymbolTable symbols = new SymbolTable();
    // Associated data stores
    private IntStore dataStore;
    private StringStore stringStore;

    private RecordLookup(String code, StoreCache.Level levelCode) {
        dataStore = (IntStore) StoreCache.getStore(code, levelCode, "data", 0);
        stringStore = (StringStore) StoreCache.getStore(code, levelCode, "string", 0);
    }

    /**
     * If either store has no open file, this returns null and does not cache the lookup, so a
     * later call builds it again; the stores themselves stay in StoreCache.
     */
    public static RecordLookup getInstance(String countryCode, StoreCache.Level levelName) {
        String key = StoreCache.hashedKey(countryCode, levelName.label, "data");
        RecordLookup hlr = instances.get(key);
        if (hlr == null) {
            hlr = new RecordLookup(countryCode, levelName);

            // If there are missing resources then this lookup does not work
            if (hlr.dataStore.file == null) {
                return null;
            } else if (hlr.stringStore.file == null) {
                return null;
            }

            instances.put(key, hlr);
        }
        return hlr;
    }

    public final String lookup(long intId, boolean returnIntIfNotFound) {
        try {
            // A line number of 0, which readValue also returns when the store has no layout, is
            // treated as no match, so the string store is not read.
            int lineNo = dataStore.readValue(intId);
            if (lineNo > 0) {
                String key = stringStore.readString(lineNo);
                if (key != null) {
                    return key.trim();
                }
            }
        } catch (EOFException ex) {
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // When returnIntIfNotFound is true a miss returns null; otherwise it returns an empty
        // string.
        return (returnIntIfNotFound ? null : "");
    }
}
