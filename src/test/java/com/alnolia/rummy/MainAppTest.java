/*
 * Sends connectivity-change broadcasts to the application and checks what the game server has
 * sent. Nothing must be sent while the client is disconnected. After connect, a fresh login for
 * the stored user must be sent, leaving the app in the lobby.
 */
package com.alnolia.rummy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alnolia.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainAppTest {
    @Test
    public void networkChangeSignsAConnectedClientInAgain() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(UserSession.PREFS, Context.MODE_PRIVATE).edit().putString("user_id", "u7").commit();
        GameServer server = MainApp.instance.getServer();

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The client is not connected yet, so the broadcast must trigger no send.
        assertEquals(0, server.getSent().size());

        // connect sends one message itself, so after the broadcast two messages are expected, with
        // the login second.
        server.connect("u7");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, server.getSent().size());
        assertEquals("login u7", server.getSent().get(1).text);
        assertEquals(true, MainApp.instance.isInLobby());
    }
}
