package com.albevex.core.util;

import java.util.HashMap;

/**
 * The app's in-app purchases by name; the first detail of each is the setting its unlock is kept
 * under (AdPolicy keeps unlock type 1, the premium purchase, under UNLOCKED_1).
 */
public final class PurchaseConfig {
    private static final HashMap<String, String[]> purchases = new HashMap<>();

    static {
        purchases.put("IN_APP_PURCHASE_PREMIUM", new String[]{"UNLOCKED_1"});
    }

    private PurchaseConfig() {
    }

    public static boolean contains(String name) {
        return purchases.containsKey(name);
    }

    public static String[] getStrings(String name) {
        return purchases.get(name);
    }
}
