/* Stand-in for Play Core (not served): see AppUpdateManagerFactory and ReviewManagerFactory. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {
    void onComplete(Task<ResultT> task);
}
