/*
 * Base class for rules backed by a counter stored under a key in AppSettings. evaluate first
 * advances and stores the counter through the overridable increment, then checks the optional
 * condition, and finally asks onEvaluate for the answer. Subclasses change the counting by
 * overriding increment and the decision by overriding onEvaluate.
 */
package com.albevex.core;

import com.albevex.core.util.AppSettings;

public abstract class RateLimitRule {

    /**
     * When a condition is set and it returns false, evaluate returns false.
     */
    public interface Condition {
        boolean check();
    }

    public boolean active = false;

    protected String key;
    protected Condition condition;

    public RateLimitRule(String key) {
        super();
        this.key = key;
        this.active = true;
        this.condition = null;
    }

    public final void setCondition(Condition condition) {
        this.condition = condition;
    }

    public final boolean evaluate() {

        // The counter is advanced and stored before the condition is checked, so it counts every
        // evaluate, including blocked ones.
        long value1 = this.increment(AppSettings.getInstance().getLong(this.key), 1);
        AppSettings.getInstance().putLong(this.key, value1);

        if (this.condition != null) {
            if ( ! this.condition.check()) {
                return false;
            }
        }

        return this.onEvaluate();

    }

    /**
     * By default a rule never fires.
     */
    protected boolean onEvaluate() {
        return false;
    }

    protected long increment(long value, int delta) {
        return value + delta;
    }

}
