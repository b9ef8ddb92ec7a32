/*
 * Stand-in for the Truecaller SDK (Truecaller is a sign-in service, not served). It is usable when
 * the Truecaller app's consent screen can be opened; getUserProfile opens it for result (request
 * 100) with the privacy and terms URLs, and onActivityResultObtained answers the callback with the
 * profile of the user who consented, or with an error carrying the screen's result code.
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class TruecallerSDK {
    public static final String ACTION_SHARE_PROFILE = "com.truecaller.android.sdk.SHARE_PROFILE";
    public static final String TRUECALLER_PACKAGE = "com.truecaller";
    public static final String EXTRA_PRIVACY_POLICY_URL = "privacyPolicyUrl";
    public static final String EXTRA_TERMS_OF_SERVICE_URL = "termsOfServiceUrl";
    public static final String EXTRA_TRUE_PROFILE = "trueProfile";
    static final int PROFILE_REQUEST_CODE = 100;

    private static TruecallerSDK instance;
    private final TruecallerSdkScope scope;

    private TruecallerSDK(TruecallerSdkScope scope) {
        this.scope = scope;
    }

    public static void init(TruecallerSdkScope scope) {
        instance = new TruecallerSDK(scope);
    }

    public static TruecallerSDK getInstance() {
        return instance;
    }

    public static void clear() {
        instance = null;
    }

    private Intent consentIntent() {
        return new Intent(ACTION_SHARE_PROFILE).setPackage(TRUECALLER_PACKAGE)
                .putExtra(EXTRA_PRIVACY_POLICY_URL, scope.privacyPolicyUrl)
                .putExtra(EXTRA_TERMS_OF_SERVICE_URL, scope.termsOfServiceUrl);
    }

    public boolean isUsable() {
        return consentIntent().resolveActivity(scope.context.getPackageManager()) != null;
    }

    public void getUserProfile(FragmentActivity activity) {
        activity.startActivityForResult(consentIntent(), PROFILE_REQUEST_CODE);
    }

    public boolean onActivityResultObtained(FragmentActivity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != PROFILE_REQUEST_CODE) {
            return false;
        }
        TrueProfile profile = data == null ? null : (TrueProfile) data.getSerializableExtra(EXTRA_TRUE_PROFILE);
        if (resultCode == Activity.RESULT_OK && profile != null) {
            scope.callback.onSuccessProfileShared(profile);
        } else {
            scope.callback.onFailureProfileShared(new TrueError(resultCode));
        }
        return true;
    }
}
