/*
 * Holds a private static flag that reset sets to false.
 */
package com.albevex.core.diagnostics;

public final class SessionFlag {
    private static boolean active;
    
    public static void reset() {
        active = false;
    }
}
