// Stand-in for com.google.android.gms.tasks.OnCompleteListener (Play services Tasks, not served).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
