/*
 * Downloads the text at the URL given as the first execute argument with an HTTP GET on a
 * background thread, then reports to the optional WebViewDataCallback on the UI thread. An empty
 * string stands for failure: any exception leaves the response empty, and onPostExecute turns an
 * empty response into onDownloadFailure.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.AsyncTask;

import com.alnolia.videoAdInterfaces.WebViewDataCallback;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetWebViewData extends AsyncTask<String, Void, String> {

    Context mContext;

    public GetWebViewData(Context mContext)
    {
        this.mContext = mContext;
    }

    /**
     * If no callback is set before the task finishes, the result is discarded.
     */
    WebViewDataCallback webViewDataCallback;
    public void setWebViewDataCallback(WebViewDataCallback webViewDataCallback)
    {
        this.webViewDataCallback = webViewDataCallback;
    }

    @Override
    protected String doInBackground(String... params) {
        String response = "";
        HttpURLConnection urlConnection = null;
        try
        {
            URL url = new URL(params[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            response = getStringFromInputStream(in);
        }
        catch(Exception e)
        {
        }
        finally
        {
            if(urlConnection != null)
            {
                // Runs on success and failure alike.
                urlConnection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response)
    {
        if(webViewDataCallback != null)
        {
            // An empty page body cannot be told apart from a failed download.
            if(response.isEmpty())
            {
                webViewDataCallback.onDownloadFailure("Download ");
            }
            else
            {
                webViewDataCallback.onDownloadSuccess(response);
            }
        }
    }

    /**
     * readLine drops line terminators, so "a\nb" comes back as "ab"; an IOException mid-read
     * returns whatever was read so far.
     */
    private String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is));
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
