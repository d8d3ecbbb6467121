// Stand-in for AndroidX WorkManager's WorkInfo (not served here): a unit of work's state.
package androidx.work;

public class WorkInfo {
    public enum State { ENQUEUED, RUNNING, SUCCEEDED, FAILED, BLOCKED, CANCELLED }

    private final State state;

    public WorkInfo(State state) { this.state = state; }

    public State getState() { return state; }
}
