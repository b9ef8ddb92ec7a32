/*
 * Sends an HTTP GET to a URL on a background thread and reports to a callback whether the server
 * answered 200. Any exception counts as failure.
 */
package org.cocos2dx.plugin;

import android.os.AsyncTask;

import com.alnolia.videoAdInterfaces.ServerNotifiedCallback;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import java.net.HttpURLConnection;

public class NotifyServerAsyncTask extends AsyncTask<String, Void, Boolean> {

    private ServerNotifiedCallback serverNotifiedCallback;

    public NotifyServerAsyncTask(ServerNotifiedCallback serverNotifiedCallback) {
        this.serverNotifiedCallback = serverNotifiedCallback;
    }

    /**
     * Only params[0] is used. A non-200 response has its body closed, and the client's connection
     * manager is shut down in every case since each task creates its own client.
     */
    @Override
    protected Boolean doInBackground(String... params) {

        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        boolean succeeded = false;

        try {
            HttpGet getRequest = new HttpGet(params[0]);
            response = client.execute(getRequest);
            if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
                succeeded = true;
            } else {
                response.getEntity().getContent().close();
            }
        } catch (Exception e) {
        } finally {
            client.getConnectionManager().shutdown();
        }
        return succeeded;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        super.onPostExecute(succeeded);
        serverNotifiedCallback.serverNotifyResult(succeeded);
    }
}
