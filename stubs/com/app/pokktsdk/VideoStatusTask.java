/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree). Plain: the video part
 * of the SDK is not rebuilt and this app configures the SDK for its offer wall only, so this does nothing. */
package com.app.pokktsdk;

import android.content.Context;
import android.os.AsyncTask;

import com.app.util.Prefs;

public class VideoStatusTask extends AsyncTask<String, Void, Void> {
    public VideoStatusTask(Context context, Prefs prefs) {
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
