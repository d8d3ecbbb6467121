package com.albevex.libs.storage;

import java.util.HashMap;

// Maps names to ids and ids back to names
public final class SymbolTable {
    /**
     * Both maps start with a capacity of 100 entries.
     */
    protected HashMap<String, Integer> idsByName = new HashMap<String, Integer>(100);

    /**
     * nextId starts at 1, not 0.
     */
    protected int nextId = 1;

    protected HashMap<Integer, String> namesById = new HashMap<Integer, String>(100);
}
