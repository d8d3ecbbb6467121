/*
 * Counter rule that wraps its stored count and reports one hit each time an increment would pass a
 * threshold of 6. The constructor seeds the count at 3 when nothing is stored, so starting from 3
 * the fourth evaluate moves it to 7 and wraps to 1. After that, every sixth evaluate is a hit.
 */
package com.albevex.core;

import com.albevex.core.util.AppSettings;

public final class CountLimitRule extends RateLimitRule {

    public int threshold = 0;
    protected boolean triggered = false;

    public CountLimitRule(String key) {
        super(key);
        this.threshold = 6;

        // Start the counter at 3 when nothing is stored yet
        if (AppSettings.getInstance().getLong(key) == 0) {
            AppSettings.getInstance().putLong(key, 3);
        }
    }

    @Override
    protected final boolean onEvaluate() {
        // The flag is cleared as it is reported, so each wrap yields one true. A wrap during an
        // evaluate blocked by the condition is reported on the next evaluate that passes.
        if (this.triggered) {
            this.triggered = false;
            return true;
        }
        return false;
    }

    @Override
    protected final long increment(long value, int delta) {
        if (value + delta > this.threshold) {
            this.triggered = true;
            // Example: 6 + 1 = 7 exceeds 6 and wraps to 1.
            return (value + delta) - this.threshold;
        }
        return super.increment(value, delta);
    }
}
