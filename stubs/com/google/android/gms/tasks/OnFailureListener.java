// Stand-in for Play services' com.google.android.gms.tasks.OnFailureListener: called with a
// task's exception when it failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
