/*
 * Starts Truecaller profile sharing from the game side and relays its result back. startTrueCaller
 * reads the privacy-policy and terms URLs from Param1 and Param2 and launches
 * TrueCallerFragmentActivity for result with TRUE_CALLER_REQUEST_CODE. The listener registered in
 * the constructor lets onActivityResult receive the outcome, pull the profile JSON string out of
 * the returned intent and pass it with the resultCode to UserWrapper.onActionResult.
 * TRUE_CALLER_PROFILE_DATA and the two URL extra keys are shared with the activity and must match
 * on both sides.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrueCaller  implements InterfaceUser, PluginListener {
    protected static String TAG = "PluginTrueCaller";
    /**
     * Request code that onActivityResult filters on; the results of any other launches are
     * ignored.
     */
    public static final int TRUE_CALLER_REQUEST_CODE = 10006;
    public static final String TRUE_CALLER_PROFILE_DATA =
            "org.cocos2dx.plugin.MESSAGE.PROFILE";

    public static final String EXTRA_MESSAGE_PRIVACY_POLICY_URL =
            "org.cocos2dx.plugin.MESSAGE.POLICY_URL";

    public static final String EXTRA_MESSAGE_TNC_URL =
            "org.cocos2dx.plugin.MESSAGE.TNC_URL";

    /**
     * Result code the activity sets on failure. As 1, it differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so UserWrapper can tell the three outcomes apart.
     */
    public static final int PROFILE_SHARE_FAILED = 1;


    private Activity m_mainActivity;

    /**
     * The context must be an Activity, since it is cast and later used to start the flow.
     * Registration is posted to the main thread.
     */
    public TrueCaller(Context context) {
        m_mainActivity = (Activity) context;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                PluginWrapper.addListener(TrueCaller.this);
            }
        });
    }

    public void startTrueCaller(JSONObject order) {
        String privacyPolicyUrl = null;
        String termsOfServiceUrl = null;
        // If Param1 is missing, both URLs stay null. If only Param2 is missing, the privacy URL is
        // kept. Either way the activity is still launched, with null extras.
        try {
            privacyPolicyUrl = order.getString("Param1");
            termsOfServiceUrl = order.getString("Param2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String finalPrivacyPolicyUrl = privacyPolicyUrl;
        final String finalTermsOfServiceUrl = termsOfServiceUrl;
        m_mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(m_mainActivity, TrueCallerFragmentActivity.class);
                intent.putExtra(EXTRA_MESSAGE_PRIVACY_POLICY_URL, finalPrivacyPolicyUrl);
                intent.putExtra(EXTRA_MESSAGE_TNC_URL, finalTermsOfServiceUrl);
                m_mainActivity.startActivityForResult(intent, TRUE_CALLER_REQUEST_CODE);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false for foreign request codes lets other listeners handle them.
        if (requestCode != TRUE_CALLER_REQUEST_CODE) return false;
        String trueCallerProfile = "";
        // A cancelled or failed flow returns no profile extra, so an empty string is forwarded
        // together with the non-OK resultCode.
        if ((data != null) && (data.hasExtra(TRUE_CALLER_PROFILE_DATA))) {
            trueCallerProfile = data.getStringExtra(TRUE_CALLER_PROFILE_DATA);
        }
        UserWrapper.onActionResult(this, resultCode, trueCallerProfile);
        return false;
    }

    @Override
    public String getSessionID() {
        return "jordan: getSessionID()";
    }

    @Override
    public boolean isLogined() {
        return false;
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {

    }

    @Override
    public String getSDKVersion() {
        return "2.7.0";
    }

    @Override
    public String getPluginVersion() {
        return "2.7.0";
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

}
