// Stand-in for Play services' com.google.android.gms.tasks.OnCompleteListener: called with the
// task once it has finished, successfully or not.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
