/*
 * Tests PokktManager both as a singleton helper and as the offer-wall activity. The server base
 * comes from the app's "server_url" manifest metadata, which the test sets through the shadow
 * package manager to a local HttpServer. getCoins starts the wall activity, which the test builds
 * from the started intent to check the URL carrying the user key. A row written to tbl_transaction
 * is then sent by getPendingCoins as a form body to /pokkt/pending_coins. Bodies are collected in
 * a thread-safe list, since the handler runs on the server's own thread.
 */
package com.app.pokktsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;

import com.app.util.DbHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PokktManagerTest {
    @Test
    public void offerWallOpensForTheUserAndPendingCoinsAreSent() throws Exception {
        // Written by the server's handler thread and read by the test thread, hence a
        // copy-on-write list.
        List<String> received = new CopyOnWriteArrayList<String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pokkt/pending_coins", exchange -> {
            try (InputStream body = exchange.getRequestBody()) {
                received.add(new String(body.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 tells HttpServer there is no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/pokkt";
            android.app.Application app = RuntimeEnvironment.getApplication();
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData.putString("server_url", base);
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();

            PokktManager manager = PokktManager.getInstance(host);
            assertEquals(1, PokktManager.integrationType);
            com.app.util.OfferStore.getInstance(app).setVirtualCurrency(5);
            manager.startPlayback();
            assertEquals(5, PokktManager.getStatus());
            manager.setUserKey("u42");
            manager.getCoins(host, false);
            Intent wall = shadowOf(host).getNextStartedActivity();
            PokktManager screen = Robolectric.buildActivity(PokktManager.class, wall).setup().get();
            WebView offers = screen.coinView.webView;
            // The user key goes into the path, followed by a uid query parameter.
            assertTrue(shadowOf(offers).getLastLoadedUrl().startsWith(base + "/offers/user/key/u42?uid="));

            SQLiteDatabase db = new DbHelper(app).getWritableDatabase();
            ContentValues row = new ContentValues();
            row.put("t_id", "t-9");
            row.put("coins", "50");
            // A pending transaction row in the same database the manager reads through DbHelper.
            db.insert("tbl_transaction", null, row);
            manager.getPendingCoins(host);
            // Polls at most 100 times: idling 100 ms of looper time runs posted callbacks, and the
            // 20 ms sleep gives the network thread real time.
            for (int i = 0; i < 100 && received.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            assertEquals(1, received.size());
            // The body is form-encoded and starts with t_id and then coins; more fields may
            // follow.
            assertTrue(received.get(0).startsWith("t_id=t-9&coins=50"));
        } finally {
            server.stop(0);
        }
    }
}
