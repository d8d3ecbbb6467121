// Stand-in for Play services' com.google.android.gms.tasks.SuccessContinuation: turns a
// successful task's result into the next task; used by the Remote Config stand-in's fetch.
package com.google.android.gms.tasks;

public interface SuccessContinuation<T, R> {
    Task<R> then(T result) throws Exception;
}
