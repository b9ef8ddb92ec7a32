/*
 * Application object that holds the app-wide state: the game server connection, the screen in
 * front, whether the app is in the background, the lazily built GameView, friend data and the
 * in-app product list. onCreate stores the instance in a static field, builds the server and
 * listens for connectivity changes. Everything reached through MainApp.instance therefore needs
 * onCreate to have run.
 */
package com.alnolia.rummy;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.alnolia.android.billing.InAppProductInfo;
import com.alnolia.receivers.NetworkChangedReceiver;
import com.alnolia.gift.GiftRequest;
import com.alnolia.rummy.gameview.GameView;
import com.alnolia.rummy.model.ThemeInfo;
import com.alnolia.server.GameServer;
import com.alnolia.util.ImageUtils;
import com.alnolia.util.Logger;

import java.util.Vector;

public class MainApp extends Application {
    /**
     * Null until onCreate runs; CampaignData and DeviceState read it statically.
     */
    public static MainApp instance;

    private GameServer server;
    private Activity currentActivity;
    /**
     * Starts true, so the app counts as in the background until a screen calls setCurrentActivity.
     */
    private boolean inBackground = true;
    private GameView gameView;
    private final FriendStore friendStore = new FriendStore();
    private ThemeInfo themeInfo;
    private final Vector<InAppProductInfo> inAppProducts = new Vector<InAppProductInfo>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The server's domain comes from the game_server_domain string resource.
        server = new GameServer(getString(R.string.game_server_domain));
        registerReceiver(new NetworkChangedReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** The connection to the old client's game server. */
    public GameServer getServer() {
        return server;
    }

    /** The products of the app-store shop, as the store's catalogue gave them. */
    public Vector<InAppProductInfo> getInAppProducts() {
        return inAppProducts;
    }

    public UserSession getCurrentUser() {
        return UserSession.getInstance();
    }

    public PlayerProfile getPlayerProfile() {
        return getCurrentUser().getProfile();
    }

    public boolean isGuestMode() {
        return getCurrentUser().isGuest();
    }

    /** In the lobby: signed in to the game server. */
    public boolean isInLobby() {
        return server.isConnected();
    }

    public void reconnect() {
        // Without a user id there is nothing to sign in with, so the existing connection is left
        // alone.
        String userId = getPlayerProfile().getId();
        if (userId != null) {
            // The old connection is dropped first, then the client signs in again with the same
            // user id.
            server.disconnect();
            server.connect(userId);
        }
    }

    /** The network changed: a client that was connected signs in again over the new network. */
    public void onReconnectRequested() {
        if (server.isConnected()) {
            reconnect();
        }
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void logMessage(String message) {
        Logger.debug("MainApp", message);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
        // Becoming current also marks the app as in the foreground; onActivityPaused sets it back.
        inBackground = false;
    }

    /** The screen in front went away; it stays the current one until another comes. */
    public void onActivityPaused() {
        inBackground = true;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    /**
     * Returns the same activity as getCurrentActivity.
     */
    public Activity getMainActivity() {
        return currentActivity;
    }

    /** The table screens' link to the game server. */
    public GameView getGameView() {
        if (gameView == null) {
            // Built on first use and then kept for the life of the application object.
            gameView = new GameView(this);
        }
        return gameView;
    }

    public FriendStore getFriendStore() {
        return friendStore;
    }

    public Bitmap getAvatar(PlayerProfile profile) {
        // The avatar is looked up in the image cache by the profile's id.
        return ImageUtils.getCachedBitmap(this, profile.getId());
    }

    /** The gift pack ships in the assets' gifts folder. */
    public boolean areGiftImagesDownloaded() {
        try {
            // Any file in the gifts asset folder counts; a failed listing counts as none.
            return getAssets().list("gifts").length > 0;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void sendGift(GiftRequest request) {
        // For example, a gift of 100 with the rose image for two recipients a and b sends "gift
        // 100 gifts/rose.png to a,b" to the table's jid.
        server.send(request.tableJid, "gift " + request.amount + " " + request.image + " to " + request.getRecipients());
    }

    public void sendChatMessage(talk.xmpp.Jid to, String text) {
        server.send(to.asString(), "chat " + text);
    }

    public ThemeInfo getThemeInfo() {
        return themeInfo;
    }
}
