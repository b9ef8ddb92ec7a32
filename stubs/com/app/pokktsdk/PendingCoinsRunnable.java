/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): sends each pending coin transaction to the
 * SDK's server (the meta-data server_url) and forgets those the server took. */
package com.app.pokktsdk;

import android.database.Cursor;

import com.app.util.DbHelper;
import com.app.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class PendingCoinsRunnable implements Runnable {
    private final PokktManager manager;

    public PendingCoinsRunnable(PokktManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendPending();
            }
        }).start();
    }

    private void sendPending() {
        DbHelper db = new DbHelper(PokktManager.appContext);
        db.open();
        Cursor rows = db.query("tbl_transaction", 0);
        try {
            String url = PermissionUtil.getConfigValue(PokktManager.appContext, "server_url") + "/pending_coins";
            while (rows.moveToNext()) {
                String body = "t_id=" + URLEncoder.encode(rows.getString(1), "UTF-8")
                        + "&coins=" + URLEncoder.encode(rows.getString(2), "UTF-8")
                        + "&uid=" + URLEncoder.encode(String.valueOf(PokktManager.userId), "UTF-8");
                if (post(url, body)) {
                    db.delete("tbl_transaction", 0, rows.getInt(0));
                }
            }
        } catch (Exception e) {
            Logger.error("Pending coins not sent", e);
        } finally {
            rows.close();
            db.close();
        }
    }

    private static boolean post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        boolean ok = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        connection.disconnect();
        return ok;
    }
}
