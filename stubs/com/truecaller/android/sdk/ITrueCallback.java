/*
 * Stand-in for the Truecaller SDK's callback (Truecaller is a sign-in service, not served): how the
 * consent screen's answer reaches the app.
 */
package com.truecaller.android.sdk;

public interface ITrueCallback {
    void onSuccessProfileShared(TrueProfile trueProfile);

    void onFailureProfileShared(TrueError trueError);

    void onVerificationRequired(TrueError trueError);
}
