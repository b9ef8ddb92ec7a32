/*
 * Stand-in for the Truecaller SDK's TrueError (Truecaller is a sign-in service, not served): why no
 * profile was shared, as the consent screen's result code.
 */
package com.truecaller.android.sdk;

public class TrueError {
    private final int errorType;

    public TrueError(int errorType) {
        this.errorType = errorType;
    }
}
