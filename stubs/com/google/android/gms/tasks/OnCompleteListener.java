// Stand-in for Google Play services' tasks API (com.google.android.gms.tasks), which needs Google's servers.
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
