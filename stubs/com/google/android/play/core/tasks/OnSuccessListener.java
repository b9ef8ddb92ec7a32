/* Stand-in for Play Core (not served): compile-level for now; the issue on AppActivity's Google-service jobs makes it work. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
