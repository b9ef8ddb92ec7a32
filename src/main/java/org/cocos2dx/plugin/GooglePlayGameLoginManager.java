/*
 * Implements the user plugin's login with Google Sign-In and reports outcomes through
 * UserWrapper.onActionResult, with code 0 for success and 1 for failure. login first tries a
 * silent sign-in and accepts it only when the account carries both a server auth code and an id.
 * Otherwise it starts the interactive sign-in activity with RC_SIGN_IN, whose result arrives in
 * onActivityResult because the constructor registers this object with PluginWrapper. Being logged
 * in simply means that both mServerAuthCode and mUserId are non-blank; logout clears them. The
 * context must be an Activity, since it is cast for listeners and startActivityForResult.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Hashtable;

public class GooglePlayGameLoginManager implements PluginListener, InterfaceUser {
    private Context mContext = null;

    private static final String TAG = "GoogleLogin";
    private boolean mDebug = false;
    /**
     * Static reference to the most recently constructed instance; each construction overwrites it.
     */
    private static InterfaceUser mAdapter = null;
    /**
     * Both fields start as empty strings in the constructor and are filled only by
     * handleSigninResult or getPlayerId.
     */
    private String mUserId;
    private String mServerAuthCode;
    /**
     * Request code for the sign-in activity; onActivityResult acts only on this code.
     */
    private static final int RC_SIGN_IN = 50;

    public GooglePlayGameLoginManager(Context context){
        mContext = context;
        PluginWrapper.addListener(this);
        mAdapter = this;
        mUserId = "";
        mServerAuthCode = "";
    }

    @Override
    public void login() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                // Server client id from the manifest meta-data; it is requested so the account
                // returns a server auth code.
                String browserServerKey = getGoogleKey(mContext);
                Log.e("Jordan","Server Client Id is "+ browserServerKey);
                final GoogleSignInOptions signInOptions = new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestProfile()
                        .requestId()
                        .requestServerAuthCode(browserServerKey)
                        .build();

                GoogleSignInClient signInClient = GoogleSignIn.getClient(mContext, signInOptions);

                // The listener is scoped to the Activity, so it is dropped if the Activity stops
                // before the task completes.
                signInClient.silentSignIn().addOnCompleteListener(((Activity) mContext),new OnCompleteListener(){

                    @Override
                    public void onComplete(Task task) {
                        Log.e("jordan", "login listener");
                        boolean silentSignInSuccessful = false;

                        if (task.isSuccessful()){
                            Log.e("jordan", "login listener successful");
                            GoogleSignInAccount account = (GoogleSignInAccount) task.getResult();
                            // A silent result missing either the auth code or the id counts as
                            // unsuccessful and falls through to interactive sign-in rather than
                            // reporting an error.
                            silentSignInSuccessful = !isStringNullOrEmpty(account.getServerAuthCode())
                                    && !isStringNullOrEmpty(account.getId());
                            if(silentSignInSuccessful) GooglePlayGameLoginManager.this.handleSigninResult(account);
                        }

                        if(!silentSignInSuccessful){

                            // A failed silent attempt reports nothing itself; the outcome is
                            // reported from onActivityResult.
                            Intent signInIntent = GoogleSignIn.getClient(GooglePlayGameLoginManager.this.mContext, signInOptions).getSignInIntent();
                            ((Activity) GooglePlayGameLoginManager.this.mContext).startActivityForResult(signInIntent, GooglePlayGameLoginManager.RC_SIGN_IN);
                        }

                    }
                });

            }
        });

    }

    @Override
    public void logout() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // When not logged in, no sign-out call is made.
                if(!isLogined()) return;
                String browserServerKey = getGoogleKey(mContext);
                final GoogleSignInOptions signInOptions = new GoogleSignInOptions
                        .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestServerAuthCode(browserServerKey)
                        .build();
                // The sign-out task is not awaited. The fields are cleared at once, so isLogined
                // turns false immediately, and no result is sent to UserWrapper.
                GoogleSignIn.getClient(mContext, signInOptions).signOut();
                mServerAuthCode = "";
                mUserId = "";
            }
        });
    }

    @Override
    public boolean isLogined() {
        return !isStringNullOrEmpty(mServerAuthCode) && !isStringNullOrEmpty(mUserId) ;
    }

    public String getOAuthId() {
        return isLogined() ? mServerAuthCode : "";
    }

    public String getUserId() {
        return isLogined() ? mUserId : "";
    }

    @Override
    public String getSessionID() {
        return "";
    }

    @Override
    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    @Override
    public String getPluginVersion() {
        return "";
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
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true whatever the request code, including codes it does not act on.
        if(requestCode == RC_SIGN_IN){
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                Log.e("jordan","onActivityResult success");
                handleSigninResult(result.getSignInAccount());
            } else {
                Log.e("jordan","Google SignIn Error "+result.getStatus().getStatusMessage());
                // A cancelled or failed sign-in is reported through the null path of
                // handleSigninResult.
                handleSigninResult(null);
            }
        }
        return true;
    }

    /**
     * With an account, both fields are overwritten, and a null auth code or id makes the report a
     * failure. With null, the fields keep their earlier values, so the report reflects any earlier
     * login.
     */
    private void handleSigninResult(GoogleSignInAccount acc){
        if(acc != null){
            mServerAuthCode = acc.getServerAuthCode();
            mUserId = acc.getId();
            handleSigninCompleted();
        }
        else{
            handleSigninCompleted();
        }
    }

    /**
     * Replaces mUserId with the Games player id when the current player loads. SIGN_IN_REQUIRED
     * restarts interactive sign-in with RC_SIGN_IN; any other error reports completion with the
     * fields as they stand.
     */
    private void getPlayerId(GoogleSignInAccount account) {
        PlayersClient playersClient = Games.getPlayersClient(mContext, account);

        playersClient.getCurrentPlayer().addOnCompleteListener(((Activity) mContext),new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    Player player = task.getResult();
                    // A null player leaves mUserId unchanged but still reports completion.
                    if(player != null)mUserId = player.getPlayerId();
                    handleSigninCompleted();
                } else {
                    Exception e = task.getException();
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        if (apiException.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED) {
                            String browserServerKey = getGoogleKey(mContext);
                            final GoogleSignInOptions signInOptions = new GoogleSignInOptions
                                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                    .requestServerAuthCode(browserServerKey)
                                    .requestProfile()
                                    .requestId()
                                    .build();

                            GoogleSignInClient signInClient = GoogleSignIn.getClient(mContext, signInOptions);
                            Intent signInIntent = signInClient.getSignInIntent();
                            ((Activity)mContext).startActivityForResult(signInIntent, RC_SIGN_IN);
                        }
                        else {
                            handleSigninCompleted();
                        }
                    }
                    else{
                        handleSigninCompleted();
                    }
                }
            }
        });
    }

    /**
     * Success needs both fields to be non-blank; otherwise code 1 is reported.
     */
    private void handleSigninCompleted() {
        if (!isStringNullOrEmpty(mUserId) && !isStringNullOrEmpty(mServerAuthCode)) {
            Log.e("jordan", "handleSigninCompleted success");
            UserWrapper.onActionResult(this, 0, "Successful Login !");
        } else {
            Log.e("jordan", "handleSigninCompleted fail");
            UserWrapper.onActionResult(this, 1, "Error Logging In");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {

    }

    private boolean isStringNullOrEmpty(String str) {
        // Whitespace-only strings count as empty, so "  " returns true.
        return str == null || str.length() < 1 || str.trim().length() < 1;
    }

    /**
     * Returns "" when context is null or the package is not found. When the meta-data key is
     * missing, Bundle.getString yields null, so callers can receive null.
     */
    private static String getGoogleKey(Context context) {
        String id = "";
        if(context != null) {
            context = context.getApplicationContext();
            try {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    try {
                        id = applicationInfo.metaData.getString("com.google.login.ServerApiKey");
                    } catch (Exception e) {
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return id;
    }
}
