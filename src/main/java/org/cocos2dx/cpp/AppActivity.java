/*
 * Hosts the cocos2d-x game view in an Android activity and bridges native engine code to platform
 * services. Native code calls the static methods, which reach the single live instance through
 * mainActivity, and results go back through the native callbacks declared here. Picked or captured
 * images flow into mFileTemp, then to the crop activity, then to JPEG recompression, and
 * ImagePathRcv receives either a path or an empty string. Push opens and notification actions
 * reach onNewIntent, which also runs on the launch intent from onCreateView, and are forwarded to
 * native callbacks. SMS broadcasts are matched against a sender list fetched over HTTP to extract
 * OTP digits. Other static helpers drive app updates, the rating prompt, text recognition,
 * orientation, immersive mode, cutout insets, sharing and the phone number hint picker, and the
 * ones that touch the activity need onCreate to have run first.
 */
package org.cocos2dx.cpp;

import static android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
import static android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.SmsMessage;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialPickerConfig;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import com.alnolia.DeviceHelper.Helper;
import com.alnolia.DeviceHelper.PermissionRequestManager;
import com.alnolia.DeviceHelper.PermissionResponseCallback;
import com.alnolia.rummy.R;
import com.alnolia.rummy.cropimage.CropImage;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;

public class AppActivity extends Cocos2dxActivity implements InstallStateUpdatedListener {
    private static final String TAG = "AppActivity";
    static final String TEMP_PHOTO_FILE = "tempFile.png";
    /**
     * Priority string from the last showInAppUpdate call; onActivityResult reads it when the
     * update flow returns under MY_REQUEST_CODE, closes the app on a cancel only when it equals
     * HighPriority, and then clears it to null.
     */
    static String m_updatePriority = null;
    public static native void inAppUpdateCallback(String updatePriority);
    /**
     * Comma-separated list of sender suffixes, filled by getOtpSenderTask from the server
     * response; while it stays empty getOtpSender fetches again on each call, and SmsReceiver
     * falls back to its fixed suffix check alone.
     */
    private static String smsSender = "";
    static String otpSenderUrl = "https://www.cardgame.example/gamerplay/codes.php";
    /**
     * Single live instance, assigned at the start of onCreate; the static helpers that touch the
     * activity all go through it, so calling them before onCreate ends in a NullPointerException.
     */
    private static AppActivity mainActivity;
    /**
     * Request code handed to startUpdateFlowForResult; its result is handled in the
     * MY_REQUEST_CODE case of onActivityResult, so it must stay distinct from the image codes 1 to
     * 3 and from RC_HINT.
     */
    public static final int MY_REQUEST_CODE = 5;

    public static native void otpRequestCallback(String otp);


    AppUpdateManager m_appUpdateManager;

    InstallStateUpdatedListener m_listener;

    private static ReviewManager manager;
    private static ReviewInfo reviewInfo;
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Left empty without calling super, so the system back key does not finish the activity.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Text recognizer created lazily, by InitializeOcr or by ScanImage when it finds this null,
     * and then reused for every later scan.
     */
    private TextRecognizer detector_;

    /**
     * Created on the UI thread in onCreate; the toast animations use it to schedule the one-second
     * hold and the final view removal.
     */
    private Handler handler_;

    private Cocos2dxGLSurfaceView glSurfaceView;

    private long nativePtr = 0;
    public native void addCallback(long nativePtr);

    /**
     * Receives the final avatar path, or an empty string after any cancel or failure in the image
     * flow.
     */
    public native void ImagePathRcv(String ImagePath);
    /**
     * Called every 100 ms by backgroundWorker while the activity is stopped.
     */
    public native void HandlerCallback();

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // Bit depth for red and blue; together with 6 for green and 0 for alpha this requests an
        // RGB565 colour buffer.
        int colorBPP = 5;
        glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // hideSystemUI sets its flags on glSurfaceView, so it has to run after the view is
        // assigned on the line above.
        hideSystemUI();
        // AppActivity should use EGLConfigChooser with 16 depth buffer size and 8 stencil size
        glSurfaceView.setEGLConfigChooser(colorBPP, 6, 5, 0, 16, 8);



        //for internal files.
        boolean isSDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        // mFileTemp is the staging file in the app's internal files directory; gallery and camera
        // results are copied into it, and the crop activity reads it back through the image-path
        // extra.
        if (isSDPresent) {
            // yes SD-card is present
            mFileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(this.getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }


        PluginWrapper.init(this);
        PluginWrapper.setGLSurfaceView(glSurfaceView);
        FacebookWrapper.onCreate(this);
        // The launch intent is passed through onNewIntent so that a push tracking id, or an
        // Accept, Deny or Leave action that started the activity, is handled the same way as one
        // that arrives later.
        onNewIntent(getIntent());

        //fix for status bar and navigation bar hiding.
        glSurfaceView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("Arlo", "glSurfaceView Focus Change has focus " + ( hasFocus ? "true" : "false"));
                // Each time the GL view regains focus, the same immersive flag set used in
                // onWindowFocusChanged is applied to the decor view, hiding the status and
                // navigation bars again.
                if(hasFocus) {
                    getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | SYSTEM_UI_FLAG_FULLSCREEN
                            | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });

        return glSurfaceView;
    }

    /**
     * Request codes for the image flow; onActivityResult switches on them, and the crop step reads
     * the mFileTemp that the first two fill.
     */
    public static final int REQUEST_CODE_GALLERY                   = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE              = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE                = 0x3;

    static long sCallback;
    static File sDestFile;
    static int sExpectedHeight;
    static int sExpectedWidth;
    static boolean sFromAlbum;
    static boolean sFront;
    static boolean sKeepRatio;
    static String sPath;

    private File mFileTemp;
    private ImageView mImageView;
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy when they are
     * non-null.
     */
    private NotificationIntentReceiver receiver_;
    private SmsReceiver smsReceiver_;

    void testCall() {
        takePicture();
    }

    /**
     * Uses the legacy Camera count, so a front or a back camera alone is enough; zero means the
     * device reports no camera.
     */
    static boolean hasCamera()
    {
        return Camera.getNumberOfCameras() > 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Forces the light theme for AppCompat components whatever the system dark mode setting
        // is.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Assigned before super.onCreate so that any static helper reached during the base class
        // setup, such as hideSystemUI's branch for the oldest devices, already finds this
        // instance.
        mainActivity  = this;
        super.onCreate(savedInstanceState);
        resetOrientation();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        NumberFormatter.setLocale(this);
        // Reset on every creation so the phone hint picker can be offered again after the user
        // dismissed it in an earlier instance.
        isHintSelectedNone = false;
        handler_ = new Handler();
        // Keeps the display on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initializeSupport();

        receiver_ = new NotificationIntentReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ACCEPT);
        filter.addAction(ACTION_DENY);
        filter.addAction(ACTION_LEAVE_TABLE);
        filter.addCategory(CATEGORY);
        // The game request actions are registered as not exported, so only this app can deliver
        // them to receiver_.
        ContextCompat.registerReceiver(this, receiver_, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Helper.ParseIntent(getIntent());

        setSafeAreaInsets();
        smsReceiver_ = new SmsReceiver();
        // SMS_RECEIVED is sent by the system, so this receiver has to be exported; SmsReceiver
        // filters by sender before passing any digits on.
        ContextCompat.registerReceiver(this, smsReceiver_, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"), ContextCompat.RECEIVER_EXPORTED);

        // Logs one fixed select_content event on every creation, with constant item id, name and
        // content type.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "FIREBASE_TESTING_2");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "PLY_RMY_2");
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "image");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * On Android 9 and later, lets content draw into the short-edge cutout area and reports the
     * cutout's getSafeInset values to native code through setSafeArea whenever insets are applied;
     * on older devices setSafeArea is never called from here.
     */
    public void setSafeAreaInsets() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().getDecorView().findViewById(android.R.id.content).getRootView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout == null) {
                        Log.e("Nolan --> ", "cutout==null, is not notch screen");
                    } else {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        if (rects == null || rects.size() == 0) {
                            Log.e("Nolan --> ", "rects==null || rects.size()==0, is not notch screen");
                        } else {
                            Log.e("Nolan --> ", "rect size:" + rects.size());
                            // setSafeArea is called once per bounding rect, each time with the
                            // same four inset values, so a screen with two cutouts sends the same
                            // insets twice; with no cutout or no rects it is not called at all.
                            for (Rect rect : rects) {
                                Log.e("Nolan --> ", "cutout.getSafeInsetTop():" + displayCutout.getSafeInsetTop() + ", cutout.getSafeInsetBottom():" + displayCutout.getSafeInsetBottom()
                                        + ", cutout.getSafeInsetLeft():" + displayCutout.getSafeInsetLeft() + ", cutout.getSafeInsetRight():" + displayCutout.getSafeInsetRight()
                                        + ", cutout.rects:" + rect);
                                setSafeArea(displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom(), displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight());
                            }
                        }
                    }
                    // The insets are returned unchanged so the normal inset dispatch to child
                    // views still takes place.
                    return windowInsets;
                }
            });
        }
    }
    public static native void setSafeArea(int top, int bottom, int left, int right);

    /**
     * Builds a mailto SENDTO intent with one recipient, a subject and a body. When attachedFile is
     * non-empty the file must exist and be readable, otherwise the method returns without opening
     * any mail app; for example, a path to a missing log file means no email screen at all, while
     * an empty string sends the mail without an attachment.
     */
    static public void WriteEmailTo(String email, String subject, String message, String attachedFile)
    {
        Log.e("IR-492","address : "+email.toString() +", subject : "+ subject.toString() + ", message : "+ message.toString() +", attachedFileName : "+ attachedFile.toString());


        String recipient = email;
        String[] recipients = {recipient};

        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this

        intent.putExtra(Intent.EXTRA_TEXT , message);
        intent.putExtra(Intent.EXTRA_EMAIL, recipients);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);

        Log.e("IR-492","1");
        if(!attachedFile.isEmpty())
        {
            Log.e("IR-492","2");
            File fileIn = new File(attachedFile);

            if(!fileIn.exists() || !fileIn.canRead()) {
                Log.e("IR-492","3");
                return;
            }
            Log.e("IR-492","4");
            Uri u = Uri.fromFile(fileIn);
            if (u != null) {
                Log.e("IR-492","5");
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
            Log.e("IR-492","6");
        }
        Log.e("IR-492","7");

        // With no mail app installed, startActivity throws and the exception is swallowed, so the
        // native caller sees no error.
        try {
            mainActivity.startActivity(intent);
        }
        catch (Exception e)
        {

        }


    }


    /**
     * Fetches the sender list only while smsSender is empty. A failed fetch stores an empty
     * string, so the next call tries again, while a successful result is kept until the process
     * ends.
     */
    public void getOtpSender() {
        if(smsSender.length() == 0)
        {
            getOtpSenderTask gettask = new getOtpSenderTask();
            gettask.execute(otpSenderUrl);
        }
    }


    public static void identifyOtpSender(){
        Log.d(TAG, "identifyOtpSender: avery 23");
        mainActivity.getOtpSender();
    }


    /**
     * Reports a push open to native code only when the tracking id is non-empty. The third
     * argument is the delivery delay in milliseconds as text; for example, sendtime 1000 and
     * receivetime 1250 give "250". Callers pass the current time as sendtime when the payload has
     * no otime, which gives "0".
     */
    public void handlePushNotification(final String otrack, final String messageId, final long sendtime, final long receivetime)
    {
        Log.e("pushTrack", "AppActivity::handlePushNotification_1");
            if (otrack != null && !otrack.isEmpty()) {
                Log.e("pushTrack", "AppActivity::handlePushNotification_2");
                onLaunchedFromPush(otrack, messageId, String.valueOf(receivetime - sendtime));
                Log.e("pushTrack", "AppActivity::handlePushNotification_3");
            }

        Log.e("pushTrack", "AppActivity::handlePushNotification_4");
    }


    public static native void onLaunchedFromPush(String otrack, String messageId, String timediff);

    public static native void onShowCameraPermission();

    public static native void onShowStoragePermission();

    public static native void onHintTextReceived(String hintText);

    public static native void updateEditboxFocus(int status);

    public static native void onShowStoragePermissionForWhatsApp();
    /**
     * Keys in the private perms preferences file that record whether the user denied a permission
     * with no rationale left to show.
     */
    final public static String PREFS_PERMS = "perms";
    final public static String KEY_CAMERA_DENIED = "camera";
    final public static String KEY_EXTERNAL_STORAGE_DENIED = "ext_storage";

    /**
     * Deletes every entry that fileList returns for the app's private files directory, which
     * includes the temp_photo.jpg and temp_photorummy.jpg files this class writes.
     */
    public static void removeCachedDataFromOldVersion()
    {
        String [] lists = mainActivity.fileList();
        if(lists != null ) {
            for (String file : lists) {
                mainActivity.deleteFile(file);
            }
        }
    }




    /**
     * Both listeners only log, so native callers get no signal about whether the retriever
     * started.
     */
    public static void StartSmsRetriever()
    {
        Task<Void> task = SmsRetriever.getClient(mainActivity.getApplicationContext()).startSmsRetriever();

        // Listen for success/failure of the start Task. If in a background thread, this
        // can be made blocking using Tasks.await(task, [timeout]);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.e("AppActivity", "SmsRetriever success");
                // Successfully started retriever, expect broadcast intent
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Failed to start retriever, inspect Exception for more details
                Log.e("AppActivity", "SmsRetriever failure");
            }
        });
    }

    /**
     * While the activity is stopped, a new handler drives backgroundWorker every 100 ms so
     * HandlerCallback keeps being called; onResume cancels the loop.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler = new Handler();
        handler.postDelayed(backgroundWorker, 100);
    }

    Handler handler ;
    /**
     * Reschedules itself before calling HandlerCallback, so the cycle continues until onResume
     * removes the pending callback and sets handler to null, and the null check stops it once
     * handler has been cleared.
     */
    Runnable backgroundWorker = new Runnable() {
        @Override
        public void run() {
            if(handler==null)
                return ;
            handler.postDelayed(backgroundWorker,100);
            HandlerCallback();
        }
    };

    /**
     * Plugins are paused before the base activity, and an exception from either call is caught and
     * ignored.
     */
    @Override
    protected void onPause() {
        try {
            PluginWrapper.onPause();
            super.onPause();
        }
        catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        // Stops the background tick loop started in onStop before anything else resumes.
        if (handler != null) {
            handler.removeCallbacks(backgroundWorker);
            handler = null;
        }
        PluginWrapper.onResume();
        InviteSocialFriendReceiver.retrieveReferrer(getApplicationContext());
        super.onResume();
    }

    /**
     * On Android 6 and later, every notification still in the shade is treated as a push open: its
     * otrack and message id are reported, with the delay measured from otime, or 0 when otime is
     * absent. All notifications are then cancelled, so they are not reported again on the next
     * start. Exceptions in this block are swallowed and super.onStart still runs.
     */
    @Override
    protected void onStart()
    {
        Log.e("pushTrack", "AppActivity::onStart_1");
        Log.d("Appactivity", "Appactivity onstart");
        try
        {
            Log.e("pushTrack", "AppActivity::onStart_2");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if(notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("pushTrack", "AppActivity::onStart_3");
                    StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                    if (notifications != null && notifications.length > 0) {
                        Log.e("pushTrack", "AppActivity::onStart_4");
                        for (StatusBarNotification notification : notifications) {
                            Bundle extras = notification.getNotification().extras;
                            if (extras != null) {
                                Log.e("pushTrack", "AppActivity::onStart_5");
                                final long timeStamp = System.currentTimeMillis();
                                final long sentTime = extras.getLong("otime", timeStamp);
                                handlePushNotification(extras.getString("otrack", ""), extras.getString("google.message_id", ""), sentTime, timeStamp);
                                Log.e("pushTrack", "AppActivity::onStart_6");
                            }
                        }
                    }
                }
            }
            Log.e("pushTrack", "AppActivity::onStart_7");
            notificationManager.cancelAll();
        }
        catch (Exception e)
        {

        }
        super.onStart();
    }

    @Override
    protected void onDestroy() {

        // Receivers registered in onCreate are released here; otherwise the framework reports a
        // leaked receiver for this activity.
        if(receiver_ != null) {
            unregisterReceiver(receiver_);
        }
        if(smsReceiver_ != null) {
            unregisterReceiver(smsReceiver_);
        }
        PluginWrapper.onDestroy();
        super.onDestroy();
    }

    public static void initializeSupport() {

    }

    public static void showSupport(String subject, String deviceinfo, String body, String date) {

    }

    public static void showFeedback(String email, String contentSubject, String contentDeviceInfo, String emailSubject) {

    }

    static AppActivity getJavaActivity() {
        return mainActivity;
    }

    /**
     * Asks a camera app for a photo without giving an output file, so the photo comes back as a
     * small bitmap in the data extra that onActivityResult reads. With no camera app, native code
     * gets an empty path at once.
     */
    void takePicture() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
            onGuestImageProcessed("");
        }
    }


    /**
     * Opens this app's page in system settings, where the user can grant a permission after
     * choosing not to be asked again; any failure is ignored.
     */
    static public void showPermissionSettings()
    {
        try {
            Intent intent = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + mainActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * commit writes synchronously, so the flag is stored before WhatsappImageShare next reads it;
     * the reader defaults to false when it was never written.
     */
    void setCameraPermissionDenied(boolean denied)
    {
        final SharedPreferences.Editor editor = getSharedPreferences(PREFS_PERMS,
                MODE_PRIVATE).edit();
        editor.putBoolean(KEY_CAMERA_DENIED, denied);
        editor.commit();
    }

    boolean isCameraPermissionAlreadyDenied()
    {
        return (getSharedPreferences(PREFS_PERMS,
                MODE_PRIVATE).getBoolean(KEY_CAMERA_DENIED, false));
    }

    void setExternalStoragePermissionDenied(boolean denied)
    {
        final SharedPreferences.Editor editor = getSharedPreferences(PREFS_PERMS,
                MODE_PRIVATE).edit();
        editor.putBoolean(KEY_EXTERNAL_STORAGE_DENIED, denied);
        editor.commit();
    }

    boolean isExternalStoragePermissionAlreadyDenied()
    {
        return (getSharedPreferences(PREFS_PERMS,
                MODE_PRIVATE).getBoolean(KEY_EXTERNAL_STORAGE_DENIED, false));
    }

    /**
     * Lets the user pick any image; onActivityResult copies the chosen content URI into mFileTemp.
     * If no picker app exists, the exception is caught and nothing is reported back.
     */
    void openGallery() {
        try {
            Intent i = new Intent( Intent.ACTION_PICK);
            i.setType("image/*");
            startActivityForResult(i, REQUEST_CODE_GALLERY);
        }
        catch (Exception e)
        {

        }
    }


    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Output size in pixels of the square avatar crop.
     */
    public static final int AVATAR_IMAGE_HEIGHT = 96;
    public static final int AVATAR_IMAGE_WIDTH = 96;
    /**
     * Sends the staged file to CropImage with a 1:1 aspect ratio and a 96x96 output. Its result
     * comes back under REQUEST_CODE_CROP_IMAGE with the cropped file's path in the image-path
     * extra.
     */
    private void startCropImage() {

        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_IMAGE_WIDTH);
        intent.putExtra("outputY", AVATAR_IMAGE_HEIGHT);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Plugins receive the permission result before the base activity does.
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The phone hint result is handled first and then also goes through the plugin and
     * FacebookWrapper forwarding and the switch, where 1008 matches no case and takes the default
     * branch. A cancelled hint sets isHintSelectedNone and reports RC_HINT_NONE (1001) to native
     * code; an accepted hint passes the chosen phone number from Credential.getId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode  ==  RC_HINT) {
            Log.d("AppActivity", "dario: AppActivity::onActivityResult ---1");
            if(resultCode != RESULT_OK)
            {
                Log.d("AppActivity", "dario: AppActivity::onActivityResult ---3");
                isHintSelectedNone = true;
                updateEditboxFocus(RC_HINT_NONE);
                Log.e(TAG, "Credential Read: NOT OK");
                return;
            }
            Log.d("AppActivity", "dario: AppActivity::onActivityResult ---2");
            isHintSelectedNone = false;
            Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
            Log.d("Phone Number ", credential.getId());
            onHintTextReceived(credential.getId());
        }
        // Plugin exceptions are swallowed so the image and update cases below still run.
        try {
            Log.d("AppActivity", "dario: AppActivity::onActivityResult ---4");
            PluginWrapper.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.d("AppActivity", "dario: AppActivity::onActivityResult ---5");
        }
        super.onActivityResult(requestCode, resultCode, data);
        FacebookWrapper.onAcitivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                if (resultCode == RESULT_OK) {
                    try {
                        // The picked image is streamed byte for byte into mFileTemp so the crop
                        // activity can read it as a plain file path.
                        InputStream inputStream = getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        startCropImage();

                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                } else
                {
                    onGuestImageProcessed("");
                }
                break;

            case REQUEST_CODE_TAKE_PICTURE:
                if(resultCode == RESULT_OK)
                {
                    try {
                        //Do not compress Image from here because we should compress image after image is been cropped as per user required
                        Bitmap finalImage = (Bitmap) data.getExtras().get("data");
                        if(finalImage == null)
                        {
                            onGuestImageProcessed("");
                        }
                        else
                        {
                            FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                            ByteArrayOutputStream bs = new ByteArrayOutputStream();
                            // PNG is lossless, so the quality argument 0 is ignored and the
                            // thumbnail is staged without loss before cropping.
                            finalImage.compress(Bitmap.CompressFormat.PNG, 0, bs);
                            byte[] dataContent = bs.toByteArray();
                            InputStream inTake = new ByteArrayInputStream(dataContent);
                            copyStream(inTake, fileOutputStream);
                            fileOutputStream.close();
                            inTake.close();
                            startCropImage();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                        onGuestImageProcessed("");
                    }
                } else {
                    onGuestImageProcessed("");
                }
                break;

            case REQUEST_CODE_CROP_IMAGE:
                if (resultCode == RESULT_OK) {
                    // A missing image-path ends the method without any callback to native code.
                    String path = data.getStringExtra("image-path");
                    if (path == null) {
                        return;
                    }
                    Log.d("File Path",path);
                    onGuestImageProcessed(path);
                } else {
                    onGuestImageProcessed("");
                }
                break;
            // For an update flow started by showInAppUpdate, a cancel closes the app only when the
            // stored priority is HighPriority, so an immediate update cannot be skipped. Every
            // outcome clears m_updatePriority afterwards.
            case MY_REQUEST_CODE:
                if(resultCode == RESULT_OK){
                    Log.e("InAppUpdate", "With Code "+resultCode);
                }else if(resultCode == RESULT_CANCELED){
                    Log.e("InAppUpdate", "User denied or cancelled update with code : " + resultCode);
                    Log.e("InAppUpdate", "m_updatePriority : " + m_updatePriority);
                    if(m_updatePriority != null && !m_updatePriority.isEmpty() && m_updatePriority.equals("HighPriority")){
                        Log.e("InAppUpdate", "m_updatePriority : " + m_updatePriority);
                        closeApp();
                    }
                }else if(resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED){
                    Log.e("InAppUpdate", "Some other error. with code : " + resultCode);
                }else{
                    Log.e("InAppUpdate", "fail Code "+resultCode);
                }
                m_updatePriority=null;
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Final step of the image flow. A non-empty path is recompressed and reported by
     * decreasedImageQuality. A null or empty path, or an exception such as a file that cannot be
     * decoded, sends an empty string to ImagePathRcv.
     */
    private void onGuestImageProcessed(String path) {
        if (path != null && !path.isEmpty()) {
            try {
                decreasedImageQuality(path);
            }
            catch (Exception e)
            {
                path="";
                ImagePathRcv(path);
            }
        } else {
            path="";
            ImagePathRcv(path);
        }
    }

    /**
     * Re-encodes the image as JPEG, starting at quality 100 and dropping by 5 each pass, until the
     * output is under 64512 bytes (63 × 1024) or quality 5 has been tried. It then writes the
     * result to temp_photorummy.jpg and reports that path. For example, if 100 gives 150 KB, 95
     * gives 90 KB and 90 gives 60 KB, the loop stops after three passes and keeps the 60 KB
     * version. A file that fails to decode leaves photo null, and the resulting exception reaches
     * onGuestImageProcessed.
     */
    public void decreasedImageQuality(String filepath){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap photo = BitmapFactory.decodeFile(filepath);
        int quality = 100;
        int old_size;
        // lower the JPEG quality in steps of 5 until the image is below 63 KB
        do {
            // reset discards the previous attempt so the measured size counts only the current
            // encoding.
            out.reset();
            photo.compress(Bitmap.CompressFormat.JPEG, quality, out);
            old_size = out.toByteArray().length;
            quality -= 5;
        } while (old_size >= 63*1024 && quality > 0);
        File newFile = new File(this.getFilesDir(), "temp_photorummy.jpg");
        int newSize = out.size();
        Log.e("LOGINFILE", "new file size is " + newSize);
            try {
                FileOutputStream imageOutFile = new FileOutputStream(newFile);
                out.writeTo(imageOutFile);
                imageOutFile.close();
                ImagePathRcv(newFile.getPath());
            }
            catch (Exception ex)
            {
                ImagePathRcv("");
            }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so callers
     * close both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024]; // Adjust if you want
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * Posts a banner notification with Accept and Deny actions and the full default sound,
     * vibration and lights, built on the UI thread.
     */
    public static void generateGameRequestNotification(final String message, final String tableId, final String largeIcon, final String Title, final String Ticker)
    {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNotification(mainActivity, message, largeIcon, tableId, true, Ticker, Title,true);
            }
        });
    }

    /**
     * Posts a plain notification titled with the app name, using the message as the ticker too. A
     * non-empty tableId adds a Leave Game action, and isVibrate false limits the defaults to
     * lights only.
     */
    public static void generateNotification(final String message, final String tableId, final String largeIcon, final boolean isVibrate)
    {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNotification(mainActivity, message, largeIcon, tableId,false, message, Helper.getApplicationName(),isVibrate);
            }
        });
    }

    /**
     * Every notification uses id 50, so a new one replaces whichever was shown before. The action
     * PendingIntents share request code 0 but differ in action, so the system keeps them distinct,
     * and FLAG_UPDATE_CURRENT refreshes the table id extra of each. All of them target this
     * activity, where onNewIntent dispatches on the action.
     */
    private static void showNotification(Context context, String message, String largeIcon, String tableId,boolean banner, String Ticker, String Title,boolean isVibrate) {
        Bitmap bigIcon = null;
        // A missing or unreadable icon path leaves bigIcon null, and the notification then shows
        // only the small icon.
        if (largeIcon != null) {
            try {
                bigIcon = BitmapFactory.decodeFile(largeIcon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // DEFAULT_ALL turns on sound, vibration and lights; DEFAULT_LIGHTS alone makes the
        // notification silent and still.
        int defaults = Notification.DEFAULT_ALL;
        if(!isVibrate)
            defaults = Notification.DEFAULT_LIGHTS;
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,"notifications")
                .setSmallIcon(R.drawable.rummy_gray_icon)
                .setAutoCancel(true)
                .setTicker(Ticker)
                .setDefaults(defaults)
                .setContentTitle(Title)
                .setContentText(message);

        if (bigIcon != null) {
            notificationBuilder.setLargeIcon(bigIcon);
        }

        Intent intent = new Intent(context, AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings a running instance to the front and delivers the intent
        // to its onNewIntent instead of stacking a new activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,  PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationBuilder.setContentIntent(pendingIntent);

        if(banner) {
            intent = new Intent(ACTION_ACCEPT);
            intent.putExtra(TABLE_ID, tableId);
            intent.addCategory(CATEGORY);
            intent.setClass(context, AppActivity.class);
            notificationBuilder.addAction(R.drawable.notification_accept, "Accept", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

            intent = new Intent(ACTION_DENY);
            intent.putExtra(TABLE_ID, tableId);
            intent.addCategory(CATEGORY);
            intent.setClass(context, AppActivity.class);
            notificationBuilder.addAction(R.drawable.notification_deny, "Deny", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        else{
            if(tableId != null && !tableId.isEmpty())
            {

                intent = new Intent(ACTION_LEAVE_TABLE);
                intent.putExtra(TABLE_ID, tableId);
                intent.addCategory(CATEGORY);
                intent.setClass(context, AppActivity.class);
                notificationBuilder.addAction(R.drawable.notification_deny, "Leave Game", PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(50, notificationBuilder.build());
    }

    static String getAppVersion() {
        return Helper.getAppVersionName();
    }

    public static native void gameRequestCallback(String tableName, boolean isAccept);
    public static native void leaveGameRequestCallback(String tableName);

    /**
     * Actions carried by the notification buttons; receiver_ is registered for the same strings,
     * onNewIntent matches them, and CATEGORY is added to every such intent.
     */
    public static final String ACTION_ACCEPT = "com.alnolia.rummy.activities.notification.intent.action.accept";
    public static final String ACTION_DENY = "com.alnolia.rummy.activities.notification.intent.action.deny";
    public static final String ACTION_LEAVE_TABLE = "com.alnolia.rummy.activities.notification.intent.action.leaveTable";
    public static final String CATEGORY = "com.alnolia.rummy.activities.notification.intent.category";
    public static final String TABLE_ID = "table_id";

    /**
     * A non-empty otrack marks a push open, and that intent goes only to handlePushNotification.
     * Otherwise the action decides the native call; for example, ACTION_DENY with table_id "T1"
     * calls gameRequestCallback("T1", false). An intent without extras skips both paths.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("pushTrack", "AppActivity::onNewIntent_1");
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            Log.e("pushTrack", "AppActivity::onNewIntent_2");
            final long timeStamp = System.currentTimeMillis();
            final String otrack = extras.getString("otrack", "");
            final String messageId = extras.getString("google.message_id", "");
            final long sentTime = extras.getLong("otime", timeStamp);
            Log.e("pushTrack", "AppActivity::onNewIntent_3");
            if (otrack != null && !otrack.isEmpty()) {
                Log.e("pushTrack", "AppActivity::onNewIntent_4");
                handlePushNotification(otrack, messageId, sentTime, timeStamp);
            }
            else{
            Log.e("pushTrack", "AppActivity::onNewIntent_5");

            Log.e("pushTrack", "AppActivity::onNewIntent_8");
                String action = intent.getAction();
                String tableName = extras.getString(TABLE_ID);
                if (ACTION_ACCEPT.equals(action))
                {
                    Log.e("pushTrack", "AppActivity::onNewIntent_9");
                    gameRequestCallback(tableName, true);
                }
                else if (ACTION_DENY.equals(action))
                {
                    Log.e("pushTrack", "AppActivity::onNewIntent_10");
                    gameRequestCallback(tableName, false);
                }
                else if(ACTION_LEAVE_TABLE.equals(action))
                {
                    Log.e("pushTrack", "AppActivity::onNewIntent_11");
                    leaveGameRequestCallback(tableName);
                }
            }
        }
        Log.e("pushTrack", "AppActivity::onNewIntent_12");
        super.onNewIntent(intent);
        Helper.ParseIntent(intent);
        Log.e("pushTrack", "AppActivity::onNewIntent_13");
    }

    public static native void resetOrientation();

    public static native void onReferralRecieved(String referrer);

    public static native void setDeepLinkUrlCallback(String deepLinkUrl);


    /**
     * Inflates a toast layout pinned to the top centre of the content, slides it in, holds it,
     * then slides it out and removes it. isDestroyed needs API 17, so older devices check only
     * isFinishing before the view is added.
     */
    public static void showTopAnimatedNotificationWithMessage(final String message)
    {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean released = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    released = mainActivity.isDestroyed();
                if (mainActivity.isFinishing() || released) {
                    return;
                }
                LayoutInflater inflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.toast_notification, null);
                TextView toastMessage = v.findViewById(R.id.txt_toast_message);
                if(null != toastMessage)
                    toastMessage.setText(message);
                mainActivity.addContentView(v, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

                animateAppearingToastNotification(v);
            }
        });
    }


    /**
     * Only a ViewGroup is animated, because the slide is applied to its children through a layout
     * animation. Each child moves from one own height above its place down into place over 750 ms,
     * and the 0.25 delay starts each child about 187 ms (0.25 × 750) after the previous one. When
     * the animation reports its end, the view stays for 1000 ms before the slide-out begins.
     */
    protected static void animateAppearingToastNotification(final View toBeAnimatedView) {
        if (toBeAnimatedView == null) {
            return;
        }

        if (!(toBeAnimatedView instanceof ViewGroup)) {
            return;
        }

        final ViewGroup viewGroup = (ViewGroup) toBeAnimatedView;

        final TranslateAnimation topAnim;//Animation.RELATIVE_TO_SELF
        topAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

        topAnim.setDuration(750);
        topAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainActivity.handler_.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animatedisappearingToastNotification(toBeAnimatedView);
                    }
                }, 1000);
            }
        });


        //use the animation controller so that the child animations are staggered.
        final LayoutAnimationController slideUpController = new LayoutAnimationController(topAnim, 0.25f);
        viewGroup.setLayoutAnimation(slideUpController);
    }

    /**
     * Reverses the slide, from in place to one own height above, by starting it on the group
     * itself and also setting it as the children's layout animation. When it ends, removal is
     * posted to handler_, so it runs after the animation callback has returned.
     */
    protected static void animatedisappearingToastNotification(final View toBeAnimatedView) {
        // A null view fails here with this message rather than later inside the animation code.
        Objects.requireNonNull(toBeAnimatedView, "view to be animated cannot be null");

        if (!(toBeAnimatedView instanceof ViewGroup)) {
            return;
        }

        final ViewGroup viewGroup = (ViewGroup) toBeAnimatedView;

        final TranslateAnimation topAnim;//Animation.RELATIVE_TO_SELF
        topAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

        topAnim.setDuration(750);
        topAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainActivity.handler_.post(new Runnable() {
                    @Override
                    public void run() {
                        removeView(toBeAnimatedView);
                    }
                });
            }
        });

        //use the animation controller so that the child animations are staggered.
        final LayoutAnimationController slideUpController = new LayoutAnimationController(topAnim, 0.25f);
        viewGroup.startAnimation(topAnim);
        viewGroup.setLayoutAnimation(slideUpController);
    }

    /**
     * Detaches the view from its parent on the UI thread; a view already removed has no parent and
     * is skipped, so a second call does nothing.
     */
    public static void removeView(final View view) {
        if (view == null) {
            return;
        }
        AppActivity.getJavaActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(view == null){
                    return;
                }
                getJavaActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup parentView = (ViewGroup) view.getParent();
                        if(parentView!=null) {
                            parentView.removeView(view);
                        }
                    }
                });
            }
        });
    }

    /**
     * When the GL view exists but another view holds focus, the key event is also sent to the GL
     * view so the engine still receives it; normal dispatch then runs in either case.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(Cocos2dxGLSurfaceView.getInstance() != null) {
            if (!Cocos2dxGLSurfaceView.getInstance().isFocused()) {
                Cocos2dxGLSurfaceView.getInstance().dispatchKeyEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Opens an SMS app with the body filled in; if no app handles smsto, the call does nothing.
     */
    public static void WriteMessage(String messagebody)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:")); // This ensures only SMS apps respond
        intent.putExtra("sms_body", messagebody);
        if (intent.resolveActivity(mainActivity.getPackageManager()) != null) {
            mainActivity.startActivity(intent);
        }
    }

  /**
   * Flattens the query into space-separated name=value tokens in order of first occurrence. A
   * parameter with an empty value becomes just its name, and a repeated name appears once with its
   * first value; for example, ?a=1&b=&c=x&a=2 gives "a=1 b c=x", and a URL without a query gives
   * an empty string. An opaque URI makes getQueryParameterNames throw
   * UnsupportedOperationException.
   */
  public static String getQueryDataVectorFromDeepLinkUrl(String url) {

      Uri uri = Uri.parse(url);
      Set<String> queryParamNames = uri.getQueryParameterNames();
      String dataVector = "";
      for(String name : queryParamNames) {
          String paramValue = uri.getQueryParameter(name);
          if(paramValue.length() > 0) {
              name = name.concat("=").concat(paramValue);
          }

          if(dataVector.length() > 0) {
              dataVector = dataVector.concat(" ");
          }

          dataVector = dataVector.concat(name);
      }
      return dataVector;
  }

    /**
     * Starts the named package when it is installed; otherwise opens its store listing through a
     * market URI. Both intents get NEW_TASK.
     */
    public static void launchAnotherApp(String pname)
    {
        PackageManager manager =  mainActivity.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(pname);

        if (i != null)
        {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(i);
        }
        else {
            Intent viewIntent =
                    new Intent("android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + pname));
            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainActivity.startActivity(viewIntent);
        }
    }

  public static void getLocation() {
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Requests coarse location permission from the UI thread through
                // PermissionRequestManager; the response callback takes no action.
                PermissionRequestManager.requestPermission(Manifest.permission.ACCESS_COARSE_LOCATION, new PermissionResponseCallback() {
                    @Override
                    public void isPermissionGranted(String permission, boolean isAvailable) {

                    }
                }, false);
            }
        });
    }

    /**
     * True on API 22 and lower, where permissions are granted at install time instead of being
     * requested at runtime.
     */
    public static boolean isBelowMarshmallowDevice(){
      return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e("Arlo", "Windows Focus Change has focus " + ( hasFocus ? "true" : "false"));
        if(hasFocus) {
            // The flags are posted rather than set at once, so they are applied after the focus
            // change has been handled; they match the set used by the GL view's focus listener.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | SYSTEM_UI_FLAG_FULLSCREEN
                            | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            });
        }
    }



    /**
     * Picks the strongest full-screen mode the device supports. On KitKat and later it uses sticky
     * immersive with layout under the bars. From Ice Cream Sandwich to Jelly Bean MR2 it ORs
     * fullscreen and layout-hide-navigation into the current flags, or only hide-navigation before
     * Jelly Bean. Older devices get the window FULLSCREEN flag.
     */
    private void hideSystemUI() {
        Log.d("Appactivity", "hideSystemUI 1");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.d("Appactivity", "hideSystemUI 2");
            glSurfaceView.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | SYSTEM_UI_FLAG_FULLSCREEN
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Set the IMMERSIVE flag.
            // Set the content to appear under the system bars so that the
            // content doesn't resize when the system bars hide and show.
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.d("Appactivity", "hideSystemUI 3");
            // The current flags are kept, and only the new ones are OR-ed in.
            int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Log.d("Appactivity", "hideSystemUI 5");
                newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Log.d("Appactivity", "hideSystemUI 4");
                newUiOptions = newUiOptions | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            glSurfaceView.setSystemUiVisibility(newUiOptions);
        } else {
            mainActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Rescales an image in the files directory toward fixed target sizes and rewrites it in place
     * as JPEG at quality 70. Each axis gets its own scale factor, and the larger factor is applied
     * to both axes so the aspect ratio holds. A file that fails to decode is left untouched.
     */
    public static void compressImage(final String imageFileName)
    {
        String imagePath = mainActivity.getFilesDir().getAbsoluteFile() + "/" + imageFileName;
        Bitmap imageBitmap =  BitmapFactory.decodeFile(imagePath);
        if (imageBitmap != null)
        {
            int minThresoldLand = 630;//min size
            int maxThresoldLand = 1200;//max size
            int maxThresolPort = 1200;//max size
            float imageScaleWidth = 1.0f;
            float imageScaleHeight = 1.0f;

            int originalHeight = imageBitmap.getHeight();
            int originalWidth = imageBitmap.getWidth();
            Log.d("APP ACTIVITY","original width : "+originalWidth +"height : "+originalHeight);
            // Portrait, including square images: below 1200 high, the height factor targets 492
            // pixels; below 630 wide, the width factor targets 245. For 400x600 the factors are
            // 0.82 and about 0.61, so 0.82 wins and the result is about 328x492. For 800x1000 the
            // width factor stays 1.0 and wins, so the size does not change.
            if(originalWidth <= originalHeight)//portrait
            {
                if(originalHeight < maxThresolPort)
                {
                    imageScaleHeight = (float)492/(float)originalHeight;
                }

                if(originalWidth < minThresoldLand)
                {
                    imageScaleWidth = (float)245/(float)originalWidth;
                }
            }
            else//landscape
            {
                // Landscape: below 630 high, the height factor targets 315, otherwise it is 0.5;
                // below 1200 wide, the width factor targets 600, otherwise it is 0.5. For 1000x500
                // the factors are 0.63 and 0.6, giving about 630x315; for 2000x1000 both are 0.5,
                // giving 1000x500.
                if(originalHeight < minThresoldLand)
                {
                    imageScaleHeight = (float)315/(float)originalHeight;
                }
                else {
                    imageScaleHeight = 0.5f;
                }
                if(originalWidth < maxThresoldLand)
                {
                    imageScaleWidth = (float)600/(float)originalWidth;
                }
                else
                {
                    imageScaleWidth = 0.5f;
                }
            }

            // Using the larger factor keeps each axis at or above the target set for it, at the
            // cost of overshooting the other axis; the int casts below truncate any fraction.
            imageScaleHeight = Math.max(imageScaleWidth, imageScaleHeight);
            imageScaleWidth = imageScaleHeight;
            int imageHeight = (int)(originalHeight * imageScaleHeight);
            int imageWidth = (int)(originalWidth *imageScaleWidth);
            Log.d("APP ACTIVITY","original width : "+imageWidth +"height : "+imageHeight);

            imageBitmap = Bitmap.createScaledBitmap(imageBitmap,imageWidth,imageHeight, true);
            try {
                // Writing to the same path replaces the source file, so later readers of that name
                // get the scaled version.
                FileOutputStream imageOutFile = new FileOutputStream(imagePath);
                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 70, imageOutFile);//image quality can be of 0 to 100
                imageOutFile.close();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when an installed activity in the named package accepts a SEND intent with an
     * image/png type, the same kind of intent that WhatsappImageShare sends.
     */
    static public boolean isWhatsAppAvailable(){
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.setType("image/png");
        return (whatsappIntent.resolveActivity(mainActivity.getPackageManager()) != null);
    }

    /**
     * Does nothing unless both the image name and the text are non-empty. Once write permission is
     * granted, the image is read from the files directory and inserted into the shared media
     * store, so the receiving app can read it through a content URI. It is then sent with the text
     * through a chooser; if the insert fails, only the text is sent.
     */
    static public void WhatsappImageShare (final String ImagePath, final String textcontent) {

        if(ImagePath.length() > 0 && textcontent.length() > 0) {

            mainActivity.runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                              PermissionRequestManager.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResponseCallback() {
                                  @Override
                                  public void isPermissionGranted(String permission, boolean isAvailable) {
                                      if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                          if(isAvailable) {
                                              Bitmap bitmap = BitmapFactory.decodeFile(mainActivity.getFilesDir().getAbsoluteFile() + "/" + ImagePath);

                                              ContentResolver contentResolver = mainActivity.getContentResolver();

                                              String imageUriStr = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "title", null);

                                              Uri imageUri = null;
                                              if (imageUriStr != null) {
                                                  try {
                                                      imageUri = Uri.parse(imageUriStr);
                                                  } catch (Exception e) {
                                                      imageUri = null;
                                                  }
                                              }

                                              Intent whatsappIntent = new Intent();
                                              whatsappIntent.setAction(Intent.ACTION_SEND);
                                              whatsappIntent.setPackage("com.whatsapp");
                                              whatsappIntent.setType("image/png");
                                              whatsappIntent.putExtra(Intent.EXTRA_TEXT, textcontent);
                                              if (imageUri != null) {
                                                  whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                              }
                                              whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                              mainActivity.startActivity(Intent.createChooser(whatsappIntent, "Teenpatti"));
                                          }
                                          else {
                                              // The stored flag is read before the update below,
                                              // so the first denial that leaves no rationale only
                                              // records it. A later denial, with the flag already
                                              // set and still no rationale, calls
                                              // onShowStoragePermissionForWhatsApp. For example,
                                              // denying with "don't ask again" once sets the flag,
                                              // and the next share attempt reaches the native
                                              // prompt.
                                              boolean permissionAlreadyDeniedByUser = false;
                                              boolean shouldShowRequestPermistionRational = false;

                                              permissionAlreadyDeniedByUser = mainActivity.isExternalStoragePermissionAlreadyDenied();
                                              shouldShowRequestPermistionRational = ActivityCompat.shouldShowRequestPermissionRationale(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                                              //Note : When user will select dont ask again then shouldShowRequestPermistionRational will become false.
                                              //When shouldShowRequestPermistionRational becomes false we should take action at once automatically
                                              //so that dialog box doesn't shows up after user select dont ask again.
                                              if(shouldShowRequestPermistionRational == false) {
                                                  mainActivity.setExternalStoragePermissionDenied(true);
                                              }

                                              //If permission already denied by user and shouldshowrequestpermissionrational is false then take action
                                              if(permissionAlreadyDeniedByUser && shouldShowRequestPermistionRational == false) {
                                                  // A native method with no binding throws
                                                  // UnsatisfiedLinkError, which is caught so the
                                                  // permission callback returns normally.
                                                  try {
                                                      onShowStoragePermissionForWhatsApp();
                                                  } catch (UnsatisfiedLinkError error) {
                                                  }
                                              }
                                          }
                                      }
                                  }
                              }, true);
                       }
                  });
        }
    }

    /**
     * On Lollipop and later, returns true as soon as the ReviewInfo request is issued, before any
     * prompt has run. launchReviewFlow runs only if that request succeeds, and every listener only
     * logs, so the caller never learns the outcome. Older devices get false.
     */
    public static boolean showInAppReview()
    {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            manager = ReviewManagerFactory.create(getContext());
            com.google.android.play.core.tasks.Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                Log.e("in-app review", "request.addOnCompleteListener");
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    reviewInfo = task.getResult();
                    com.google.android.play.core.tasks.Task<Void> flow = manager.launchReviewFlow(getJavaActivity(), reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                        Log.e("in-app review", "addOnCompleteListener");
                    });
                    flow.addOnSuccessListener(aVoid -> {
                        Log.e("in-app review", "addOnSuccessListener");
                    });
                    flow.addOnFailureListener(e -> {
                        Log.e("in-app review", "addOnFailureListener");
                    });
                    Log.e("in-app review", "successful 1");
                } else {
                    // There was some problem, continue regardless of the result.
                    Log.e("in-app review", "not successful 1");
                }
            });

            request.addOnSuccessListener(info -> {
                Log.e("in-app review", "request.addOnSuccessListener");
            });

            request.addOnFailureListener(e -> {
                Log.e("in-app review", "request.addOnFailureListener");
            });

            return true;}
        else
            return false;
    }

    /**
     * Reuses the select_content event with a fixed item id, putting the caller's name in item_name
     * and value in content_type; only that item id sets these events apart from the one logged in
     * onCreate.
     */
    public static void logFirebaseEvent(String name, String value)
    {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "FIREBASE_CRASH_CHECK");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, value);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * finish starts the normal teardown, and System.exit(0) then ends the process.
     */
    public void closeApp()
    {
        Log.e("InAppUpdate", "closeApp");
        finish();
        System.exit(0);
    }
    /**
     * Stores the priority for onActivityResult, removes the listeners left by an earlier call and
     * builds a new update manager. HighPriority starts an IMMEDIATE flow. Any other value
     * registers a listener that calls completeUpdate once the download finishes, then starts a
     * FLEXIBLE flow. Either flow starts only when an update is available or already in progress
     * and that update type is allowed.
     */
    public static void showInAppUpdate(String updatePriority)
    {
        m_updatePriority = updatePriority;
        // Both listeners from an earlier flexible call are removed only when m_listener exists, so
        // repeated calls do not leave duplicate listeners on the old manager.
        if(getJavaActivity().m_appUpdateManager != null && getJavaActivity().m_listener != null){
            getJavaActivity().m_appUpdateManager.unregisterListener(getJavaActivity().m_listener);
            getJavaActivity().m_appUpdateManager.unregisterListener(getJavaActivity());
        }
        getJavaActivity().m_appUpdateManager = AppUpdateManagerFactory.create(getContext());
        com.google.android.play.core.tasks.Task<AppUpdateInfo> appUpdateInfoTask 	=  getJavaActivity().m_appUpdateManager.getAppUpdateInfo();
        if(updatePriority.equals("HighPriority")){
            Log.e("InAppUpdate", "HighPriority");
            appUpdateInfoTask.addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.e("InAppUpdate", "onSuccess");
                if(appUpdateInfo == null){
                    Log.e("InAppUpdate", "result is null");
                }


                if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
                    Log.e("InAppUpdate", "update available");
                }
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE){
                    Log.e("InAppUpdate", "update not available");
                }
                if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                    Log.e("InAppUpdate", "update in progress");
                }
                if(appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                    Log.e("InAppUpdate", "Immediate update allowed");
                }


                // && binds tighter than ||, so this reads (available and IMMEDIATE allowed) or (in
                // progress and IMMEDIATE allowed); the flow also starts when an update the app
                // triggered earlier is still in progress.
                if(appUpdateInfo.updateAvailability()==UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ){
                    Log.e("InAppUpdate", "onSuccess if");
                    try {
                        Log.e("InAppUpdate", "onSuccess -> if -> try");
                        getJavaActivity().m_appUpdateManager.startUpdateFlowForResult(appUpdateInfo,AppUpdateType.IMMEDIATE,(Activity) getContext(),MY_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        Log.e("InAppUpdate", "onSuccess -> if -> catch");
                        e.printStackTrace();
                    }
                }
                Log.e("InAppUpdate", "onSuccess if-end");

            }
        });}
        else{
            Log.e("InAppUpdate", " "+updatePriority);
            // A flexible update downloads in the background; once DOWNLOADED is reported,
            // completeUpdate installs it and restarts the app.
            getJavaActivity().m_listener = state -> {
                if(state.installStatus() == InstallStatus.DOWNLOADING){
                    Log.e("InAppUpdate", "Update Downloading");
                }
                if(state.installStatus() == InstallStatus.DOWNLOADED){
                    Log.e("InAppUpdate", "Update Downloaded");
                    getJavaActivity().m_appUpdateManager.completeUpdate();
                }
            };
            getJavaActivity().m_appUpdateManager.registerListener(getJavaActivity().m_listener);
            // The activity itself is registered too, so that onStateUpdate can unregister both
            // listeners once the download is done.
            getJavaActivity().m_appUpdateManager.registerListener(getJavaActivity());
            appUpdateInfoTask.addOnSuccessListener(new com.google.android.play.core.tasks.OnSuccessListener<AppUpdateInfo>() {
           @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
               Log.e("InAppUpdate", "onSuccess");
               if(appUpdateInfo == null){
                   Log.e("InAppUpdate", "result is null");
               }


               if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE){
                   Log.e("InAppUpdate", "update available");
               }
               if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE){
                   Log.e("InAppUpdate", "update not available");
               }
               if(appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
                   Log.e("InAppUpdate", "update in progress");
               }
               if(appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)){
                   Log.e("InAppUpdate", "Flexible update allowed");
               }
               if(appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ){
                   Log.e("InAppUpdate", "onSuccess -> if");
                   try {
                       Log.e("InAppUpdate", "onSuccess -> if -> try");
                       getJavaActivity().m_appUpdateManager.startUpdateFlowForResult(appUpdateInfo,AppUpdateType.FLEXIBLE,(Activity) getContext(),MY_REQUEST_CODE);
                   } catch (IntentSender.SendIntentException e) {
                       Log.e("InAppUpdate", "onSuccess -> if -> catch");
                       e.printStackTrace();
                   }
               }
               Log.e("InAppUpdate", "onSuccess if-end");

               }
            });
        }
    }

    /**
     * On DOWNLOADED, removes both listeners that the flexible path registered on the current
     * manager; other states are ignored.
     */
    @Override
    public void onStateUpdate(@NonNull InstallState state) {
        if(state.installStatus() == InstallStatus.DOWNLOADED && m_appUpdateManager != null && m_listener != null){
            m_appUpdateManager.unregisterListener(getJavaActivity().m_listener);
            m_appUpdateManager.unregisterListener(this);
        }
    }

    /**
     * Runs text recognition on an image file on the main thread and answers through sendOcrResult,
     * echoing className and passThroughObject back so native code can route the result. Every
     * failure path, from a file that cannot be decoded to a recognizer error, reports three empty
     * strings.
     */
    public static void ScanImage(final String className, final String passThroughObject, final String imagePath)
    {
        Log.e("OCR_IR", "ScanImage");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap image = BitmapFactory.decodeFile(imagePath);
                    if (image == null) {
                        Log.e("OCR_IR", "Scan bitmap image is null " + imagePath);
                    }
                    if (mainActivity == null) {
                        Log.e("OCR_IR", "Scan mainactivity is null " + imagePath);
                    }
                    // A missing detector is created here on first use, so callers do not have to
                    // call InitializeOcr first.
                    if (mainActivity.detector_ == null) {
                        InitializeOcr();
                        Log.e("OCR_IR", "Scan mainActivity.detector_ is null " + imagePath);
                    }
                    if (mainActivity != null && mainActivity.detector_ != null && image != null) {
                        // Rotation 0 treats the bitmap as upright, so text in a sideways photo is
                        // read as sideways.
                        InputImage inputImage = InputImage.fromBitmap(image, 0);
                        if(inputImage != null){
                            try
                            {
                                Task<Text> result =
                                        mainActivity.detector_.process(inputImage)
                                                .addOnSuccessListener(new OnSuccessListener<Text>() {
                                                    @Override
                                                    public void onSuccess(Text visionText) {
                                                        Log.e("OCR_IR", "Scan result : " + visionText.getText());
                                                        String blocks = "";
                                                        String lines = "";
                                                        String Words = "";

                                                        // Each level is joined with a trailing comma. One
                                                        // block reading "AB 12" with one line whose elements
                                                        // are AB and 12 gives blocks "AB 12,", lines "AB
                                                        // 12," and words "AB,12,". An empty block list is
                                                        // sent as three empty strings, the same as a
                                                        // failure.
                                                        List<com.google.mlkit.vision.text.Text.TextBlock> textBlocks = visionText.getTextBlocks();
                                                        for(int i = 0; i < textBlocks.size(); i++) {
                                                            com.google.mlkit.vision.text.Text.TextBlock textBlock = textBlocks.get(i);
                                                            blocks += textBlock.getText() + ",";
                                                            for (com.google.mlkit.vision.text.Text.Line line : textBlock.getLines()) {
                                                                lines += line.getText() + ",";
                                                                for (com.google.mlkit.vision.text.Text.Element element : line.getElements()) {
                                                                    Words += element.getText() + ",";
                                                                }
                                                            }
                                                        }
                                                        if(textBlocks.size() == 0){
                                                            Log.e("OCR_IR", "Scan Failed: Found nothing to scan");
                                                            sendOcrResult(className, passThroughObject, "", "", "");
                                                        }
                                                        else{
                                                            Log.e("OCR_IR", "Blocks: \n");
                                                            Log.e("OCR_IR", blocks + "\n");
                                                            Log.e("OCR_IR", "---------\n");
                                                            Log.e("OCR_IR", "Lines: \n");
                                                            Log.e("OCR_IR", lines + "\n");
                                                            Log.e("OCR_IR", "---------\n");
                                                            Log.e("OCR_IR", "Words: \n");
                                                            Log.e("OCR_IR", Words + "\n");
                                                            Log.e("OCR_IR", "---------\n");
                                                            sendOcrResult(className, passThroughObject, Words, lines, blocks);
                                                        }
                                                    }
                                                })
                                                .addOnFailureListener(
                                                        new OnFailureListener() {
                                                            @Override
                                                            public void onFailure(@NonNull Exception e) {

                                                                sendOcrResult(className, passThroughObject, "", "", "");
                                                                Log.e("OCR_IR", "FAILURE ---------" + e.toString() + "\n");
                                                            }
                                                        });
                            }
                            catch (Exception ex)
                            {
                                Log.e("OCR_IR", "Detector failed setup" + ex.toString());
                                sendOcrResult(className, passThroughObject, "", "", "");
                                throw new RuntimeException(ex);
                            }
                            catch (java.lang.UnsatisfiedLinkError error)
                            {
                                Log.e("OCR_IR", "Detector error " + error.toString());
                                sendOcrResult(className, passThroughObject, "", "", "");
                            }
                        }
                        else {
                            Log.e("OCR_IR", "Bitmap not correct");
                            sendOcrResult(className, passThroughObject, "", "", "");
                        }
                    } else {
                        Log.e("OCR_IR", "Detector not setup");
                        sendOcrResult(className, passThroughObject, "", "", "");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e("OCR_IR", "Detector error " + e.toString());
                    sendOcrResult(className, passThroughObject, "", "", "");
                }
                catch (java.lang.UnsatisfiedLinkError error)
                {
                    Log.e("OCR_IR", "Detector error " + error.toString());
                    sendOcrResult(className, passThroughObject, "", "", "");
                }
            }
        });
    }

    /**
     * Creates the Latin-script recognizer once, and later calls keep the existing instance. A
     * creation error is only logged and leaves detector_ null, so ScanImage then reports empty
     * results.
     */
    public static void InitializeOcr()
    {
        Log.e("OCR_IR", "InitializeOcr");
        try
        {
            if (mainActivity.detector_ == null) {
                mainActivity.detector_ = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS);
            }
        }
        catch (Exception ex)
        {
            Log.e("OCR_IR", "InitializeOcr failed " + ex.toString());
            ex.printStackTrace();
        }
    }

    public static native void onOcrResult(String className, String passThroughObject, String words, String lines, String blocks);

    /**
     * The recognizer listeners run on the main thread, so the native callback is posted to the GL
     * thread before it is called.
     */
    private static void sendOcrResult(final String className, final String passThroughObject, final String words, final String lines, final String blocks)
    {
        Log.e("OCR_IR", "sendOcrResult");
        PluginWrapper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                onOcrResult(className, passThroughObject, words, lines, blocks);
            }
        });

    }

    public static void closeApplication()
    {
        // Returns at once when there is no live activity or it is already finishing or destroyed;
        // otherwise it finishes the activity, kills its own process and exits with status 1.
        if(mainActivity == null  || mainActivity.isDestroyed()== true || mainActivity.isFinishing() == true)
        {
            return ;
        }
        else {
            mainActivity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }


    /*
     * Returns the Android release version.
     */
    public static String getAndroidVersion()
    {
        String release = Build.VERSION.RELEASE;
        Log.e("Tobin ", "getAndroidVersion");
        return release;
    }
    

    /*
     * Enable Hint Dialog
     */
    static boolean isHintSelectedNone;
    /**
     * Status codes passed to updateEditboxFocus: 1001 when the user closes the hint picker without
     * choosing, 1002 when the picker is skipped or could not start. 1008 is the request code for
     * the picker itself.
     */
    static int RC_HINT_NONE = 1001;
    private static int RC_HINT_DISABLED = 1002;
    private static int RC_HINT = 1008;
    /**
     * Shows the phone number hint picker unless it was already dismissed or failed in this
     * activity instance; in that case, or when mainActivity is null, native code gets 1002 at
     * once. A failure to start also marks it as dismissed, so later calls go straight to 1002
     * until onCreate resets the flag.
     */
    public static void showHint()
    {
        Log.d("Dario_G","dario: AppActivity::showHint() -- 1");
        if(isHintSelectedNone  == false && mainActivity != null ) {
            Log.d("Dario_G","dario: AppActivity::showHint() -- 2");
            PendingIntent intent = mainActivity.getPhoneHintIntent();
            try {
                Log.d("Dario_G","dario: AppActivity::showHint() -- 3");
                mainActivity.startIntentSenderForResult(intent.getIntentSender(),
                        RC_HINT, null, 0, 0, 0, null);
            } catch (IntentSender.SendIntentException e) {
                Log.d("Dario_G","dario: AppActivity::showHint() -- 4");
                Log.e("Dario_G", "Could not start hint picker Intent", e);
                isHintSelectedNone = true;
                updateEditboxFocus(RC_HINT_DISABLED);
            }
        }
        else{
            updateEditboxFocus(RC_HINT_DISABLED);
        }
    }

    /**
     * Builds a credentials client and a hint request limited to phone numbers, with a cancel
     * button. The returned PendingIntent opens the picker, and the choice comes back to
     * onActivityResult under RC_HINT.
     */
    private PendingIntent getPhoneHintIntent() {
        Log.d("AppActivity","dario: AppActivity::showHint() -- 5");
        GoogleApiClient mCredentialsApiClient = new GoogleApiClient.Builder(getContext())
                .addApi(Auth.CREDENTIALS_API)
                .build();

        HintRequest hintRequest = new HintRequest.Builder().setHintPickerConfig(
                new CredentialPickerConfig.Builder().setShowCancelButton(true).build())
                .setPhoneNumberIdentifierSupported(true)
                .setEmailAddressIdentifierSupported(false).build();
        PendingIntent   intent = Auth.CredentialsApi.getHintPickerIntent(
                mCredentialsApiClient, hintRequest);
        return intent;
    }


    /**
     * Maps an orientation name to a requested orientation. When system auto-rotate is off,
     * automode becomes sensor portrait and the method returns early; with auto-rotate on, automode
     * allows all four rotations. portrait is fixed portrait, landscape follows the sensor across
     * both landscape sides, lock freezes the current rotation, and any other string gives fixed
     * landscape.
     */
    public static void setOrientation(String orientation) {

        Log.d("Nolan","ORIENTATION "+orientation);

        // The setting defaults to 0 when it cannot be read, which takes the auto-rotate-off path.
        if (android.provider.Settings.System.getInt(getContext().getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            Log.d("Nolan", "auto rotate on");
        } else {
            Log.d("Nolan", "auto rotate off");

            if(orientation.equals("automode"))
            {
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                return ;
            }
        }


        if(orientation.equals("portrait"))
        {

            Log.d("APP ACTIVITY","SET ORIENTATION PORTRAIT");
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if(orientation.equals("landscape"))
        {
            Log.d("APP ACTIVITY","SET ORIENTATION LANDSCAPE");
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else if(orientation.equals("automode"))
        {
            Log.d("APP ACTIVITY","SET ORIENTATION AUTO");
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
        else if(orientation.equals("lock")) {

            Log.d("APP ACTIVITY", "SET ORIENTATION AUTO");
            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        }
        else
        {

            mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            Log.d("APP ACTIVITY","SET ORIENTATION");
        }

    }

    /**
     * Handles the game request actions when they arrive as broadcasts. Deny is answered directly
     * to native code and clears every notification. Any other action opens this activity with the
     * same action and table id, so onNewIntent makes the native call; a broadcast without extras
     * is ignored.
     */
    private class NotificationIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras = intent.getExtras();
            if (extras != null)
            {
                String tableName = extras.getString(TABLE_ID);
                String action = intent.getAction();
                if (action.equals(ACTION_DENY))
                {
                    gameRequestCallback(tableName, false);
                    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancelAll();
                }
                else
                {
                    Intent i = new Intent(context, AppActivity.class);
                    i.setAction(action);
                    i.putExtra(TABLE_ID, tableName);
                    context.startActivity(i);
                }
            }
        }
    }

    /**
     * For each PDU of an incoming SMS, checks the sender against smsSender and a fixed suffix,
     * reduces the body to its digits, and passes them to otpRequestCallback when the sender
     * matches.
     */
    private class SmsReceiver extends BroadcastReceiver{

        String smsBody;
        Boolean senderMatched;
        String otpCode;

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "on sms received 1");
            Bundle data = intent.getExtras();
            if(data==null)
                return;
            Object[] pdusObj = (Object[]) data.get("pdus");

            for(int i = 0; i < pdusObj.length; i++) {
                SmsMessage currentSMS = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                String phoneNumber = currentSMS.getDisplayOriginatingAddress();
                Log.d(TAG, "onReceive: avery 1 "+smsSender);
                Log.d(TAG, "onReceive: avery 2 "+phoneNumber);
                // The pattern splits on commas outside double quotes, so the value A1,"B,2" splits
                // into A1 and "B,2", with the quotes kept. An empty smsSender yields one empty
                // entry, which the isEmpty check skips.
                String[] senders = smsSender.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                senderMatched = false;
                for(int j=0;j<senders.length;j++){
                    // Matching is by suffix of the displayed originating address, so an entry
                    // 12345 also matches +9112345.
                    senderMatched = !senders[j].isEmpty() && phoneNumber.endsWith(senders[j]);
                    if(senderMatched==true)
                        break;
                }
                if(senderMatched==false)
                    senderMatched = phoneNumber.endsWith("PLYRMY");
                smsBody = currentSMS.getMessageBody();
                // Every digit in the body is kept in order, so "Code 4821, valid 10 min" becomes
                // 482110; only the sender check decides whether anything is sent.
                smsBody = smsBody.replaceAll("[^0-9]","");
                otpCode = smsBody;
                if(senderMatched) {
                    // The callback is posted to the GL thread so native code receives the digits
                    // on the engine's thread.
                    mainActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            otpRequestCallback(otpCode);
                        }
                    });
                }
            }
        }
    }


    /**
     * Fetches the sender list with a plain HTTP GET off the main thread and hands it to
     * onPostExecute on the main thread. Only status 200 returns the body; any other status or an
     * exception yields an empty string.
     */
    private class getOtpSenderTask extends AsyncTask<String, Integer, String> {

        public getOtpSenderTask() {
            super();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpclient = new DefaultHttpClient();

            try {

                HttpGet httpget = new HttpGet(params[0]);
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = null;

                int status = response.getStatusLine().getStatusCode();
                if (status == 200) {
                    entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    return data;
                }
            } catch (Exception e) {


            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The result is stored here even when it is empty, which is what lets getOtpSender
            // retry on its next call after a failed fetch.
            smsSender = result;
            Log.d(TAG, "onPostExecute:  avery 3 "+smsSender);
        }

    }

}
