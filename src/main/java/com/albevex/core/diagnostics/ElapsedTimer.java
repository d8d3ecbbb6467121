/*
 * Records a start time for each key in a static map and returns the whole seconds elapsed since
 * markStart, logging the exact milliseconds.
 */
package com.albevex.core.diagnostics;

import java.util.HashMap;

import timber.log.Timber;

public final class ElapsedTimer {
    private static final HashMap<String, Long> startTimes = new HashMap<>(5);

    public static void markStart(String key) {
        long time = System.currentTimeMillis();
        // Calling markStart again with the same key restarts that timer.
        startTimes.put(key, time);
    }
    
    /**
     * Returns 0 for a key that was never started or has already ended. The result is truncated, so
     * 2999 ms gives 2. With endTimer false the start time is kept and later calls measure from the
     * same point.
     */
    public static int elapsedSeconds(String key, boolean endTimer) {
        long end = System.currentTimeMillis();
        Long start = startTimes.get(key);
        int ret = 0;
        if (start != null) {
            long elapsed = end - start;
            ret = (int) (elapsed / 1000);
            Timber.d("Elapsed Time " + key + " : " + elapsed + " ms");
        }

        if (endTimer) {
        	startTimes.remove(key);
        }
        
        return ret;
    }
}
