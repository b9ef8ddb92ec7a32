/*
 * Transparent activity that runs the Truecaller SDK profile request and turns its callbacks into
 * an activity result for TrueCaller. onCreate reads the two URL extras and calls startTrueCaller,
 * which initialises the SDK with this activity as the callback. It then asks for the profile or,
 * if the SDK is unusable, cancels at once. The SDK's activity results arrive back here and are
 * passed to the SDK. It then calls one of the ITrueCallback methods, each of which sets a result
 * and finishes. onDestroy clears the SDK so that a later launch can initialise it again.
 */
package org.cocos2dx.plugin;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.truecaller.android.sdk.ITrueCallback;
import com.truecaller.android.sdk.TrueError;
import com.truecaller.android.sdk.TrueProfile;
import com.truecaller.android.sdk.TruecallerSDK;
import com.truecaller.android.sdk.TruecallerSdkScope;

import org.json.JSONObject;

public class TrueCallerFragmentActivity extends FragmentActivity implements ITrueCallback {

    private static final String TAG = "TrueCallerActivity";
    /**
     * Request code on which onActivityResult simply finishes this activity.
     */
    final int FailureCode = 2;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the SDK state created in startTrueCaller, tying the SDK's lifetime to this
        // activity.
        TruecallerSDK.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "jordan: TruecallerFragmentActivity==> onCreate()");
        super.onCreate(savedInstanceState);
        // Makes the activity invisible so that only the SDK's own UI shows over the game.
        super.getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        String privacyPolicyUrl = getIntent().getStringExtra(TrueCaller.EXTRA_MESSAGE_PRIVACY_POLICY_URL);
        String tncUrl = getIntent().getStringExtra(TrueCaller.EXTRA_MESSAGE_TNC_URL);
        startTrueCaller(privacyPolicyUrl, tncUrl);
    }

    public void startTrueCaller(String privacyPolicyUrl, String termsOfServiceUrl) {
        TruecallerSDK.init(new TruecallerSdkScope.Builder(this, this)
                .consentMode(4)
                .loginTextPrefix(0)
                .loginTextSuffix(0)
                .ctaTextPrefix(0)
                .buttonShapeOptions(1024)
                .privacyPolicyUrl(privacyPolicyUrl)
                .termsOfServiceUrl(termsOfServiceUrl)
                .footerType(2)
                .consentTitleOption(0)
                .sdkOptions(16)
                .build());

        // If the SDK is unusable, the activity finishes at once with RESULT_CANCELED. TrueCaller
        // then sends UserWrapper 0 and an empty profile.
        if (TruecallerSDK.getInstance()
                .isUsable()) TruecallerSDK.getInstance()
                .getUserProfile(this);
        else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onSuccessProfileShared(@NonNull final TrueProfile trueProfile) {
        Log.d(TAG, "jordan: TruecallerFragmentActivity==> onSuccessProfileShared()");
        JSONObject returnObject = new JSONObject();
        // Every put sits in one try, so an exception stops filling at that point. For example, a
        // null userLocale throws on toString, and the earlier fields are still sent.
        try {
            returnObject.put("firstName", trueProfile.firstName);
            returnObject.put("lastName", trueProfile.lastName);
            returnObject.put("isTrueName", trueProfile.isTrueName);
            returnObject.put("isAmbassador", trueProfile.isAmbassador);
            returnObject.put("isBusiness", trueProfile.isBusiness);
            returnObject.put("isSimChanged", trueProfile.isSimChanged);
            returnObject.put("verificationTimestamp", trueProfile.verificationTimestamp);
            returnObject.put("accessToken", trueProfile.accessToken);
            returnObject.put("avatarUrl", trueProfile.avatarUrl);
            returnObject.put("city", trueProfile.city);
            returnObject.put("companyName", trueProfile.companyName);
            returnObject.put("countryCode", trueProfile.countryCode);
            returnObject.put("email", trueProfile.email);
            returnObject.put("facebookId", trueProfile.facebookId);
            returnObject.put("gender", trueProfile.gender);
            returnObject.put("jobTitle", trueProfile.jobTitle);
            returnObject.put("payload", trueProfile.payload);
            returnObject.put("phoneNumber", trueProfile.phoneNumber);
            returnObject.put("requestNonce", trueProfile.requestNonce);
            returnObject.put("signature", trueProfile.signature);
            returnObject.put("signatureAlgorithm", trueProfile.signatureAlgorithm);
            returnObject.put("street", trueProfile.street);
            returnObject.put("twitterId", trueProfile.twitterId);
            returnObject.put("url", trueProfile.url);
            returnObject.put("verificationMode", trueProfile.verificationMode);
            returnObject.put("zipcode", trueProfile.zipcode);
            returnObject.put("userLocale", trueProfile.userLocale.toString());
        } catch (Exception ignored) {
        }

        // Reuses the launching intent, so the result also carries the two URL extras alongside the
        // profile string.
        Intent returnIntent = getIntent();
        returnIntent.putExtra(TrueCaller.TRUE_CALLER_PROFILE_DATA, returnObject.toString());

        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onFailureProfileShared(@NonNull final TrueError trueError) {
        Log.d(TAG, "jordan: TruecallerFragmentActivity==> onFailureProfileShared()");
        // Failure and verification-required both finish with PROFILE_SHARE_FAILED and no profile
        // extra, so TrueCaller forwards 1 and an empty string.
        setResult(TrueCaller.PROFILE_SHARE_FAILED);
        finish();
    }

    @Override
    public void onVerificationRequired(@Nullable final TrueError trueError) {
        Log.d(TAG, "jordan: TruecallerFragmentActivity==> onVerificationRequired()");
        setResult(TrueCaller.PROFILE_SHARE_FAILED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "jordan: TruecallerFragmentActivity==> onActivityResult()");
        final int profileSharingRequestCode = 100;
        // Results for request code 100 are handed to the SDK, which then calls one of the
        // ITrueCallback methods above. An unusable SDK drops the result and leaves the activity
        // open.
        if (requestCode == profileSharingRequestCode) {
            if (TruecallerSDK.getInstance()
                    .isUsable()) TruecallerSDK.getInstance()
                    .onActivityResultObtained(this, requestCode, resultCode, data);
        } else if (requestCode == FailureCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
