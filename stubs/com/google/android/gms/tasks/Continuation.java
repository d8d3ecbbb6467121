// Stand-in for Play services' com.google.android.gms.tasks.Continuation: turns a finished task
// (success or failure) into the next result; used by the Remote Config stand-in's fetch.
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
