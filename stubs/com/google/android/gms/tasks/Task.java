// Stand-in for Play services' com.google.android.gms.tasks.Task. The library is served
// (com.google.android.gms:play-services-tasks), but its Task runs a listener later, on the main
// thread unless an Executor is given, which would change when the Remote Config fetch's listeners
// run; so the stand-in stays. A Task here is already complete when it is handed out: it holds a
// result or an exception, and every listener or continuation added to it runs at once on the
// calling thread (an Executor argument is taken for the signature only). forResult and
// forException stand for the library's Tasks.forResult and Tasks.forException. Only the members
// the app and the Remote Config stand-in call are here.
package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

public final class Task<T> {
    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that succeeded with result (used by the stand-ins to hand out results). */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** A task that failed with exception (used by the stand-ins to hand out failures). */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnSuccessListener(Executor executor, OnSuccessListener<? super T> listener) {
        return addOnSuccessListener(listener);
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            listener.onFailure(exception);
        }
        return this;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** Runs the continuation on this task, success or failure, and returns the task it gives. */
    public <R> Task<R> continueWithTask(Executor executor, Continuation<T, Task<R>> continuation) {
        try {
            Task<R> next = continuation.then(this);
            return next != null ? next : Task.forException(new NullPointerException("Continuation returned null"));
        } catch (Exception e) {
            return Task.forException(e);
        }
    }

    /** Runs the continuation only on success; a failure is passed on unchanged. */
    public <R> Task<R> onSuccessTask(SuccessContinuation<T, R> continuation) {
        if (exception != null) {
            return Task.forException(exception);
        }
        try {
            Task<R> next = continuation.then(result);
            return next != null ? next : Task.forException(new NullPointerException("Continuation returned null"));
        } catch (Exception e) {
            return Task.forException(e);
        }
    }
}
