/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): a video-event listener. */
package com.app.pokktsdk;

import com.app.pokktsdk.model.VideoEvent;

public interface OnEventListener {
    void onEvent(VideoEvent event);
}
