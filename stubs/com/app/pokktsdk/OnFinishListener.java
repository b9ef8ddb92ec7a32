/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): a video-event listener. */
package com.app.pokktsdk;

public interface OnFinishListener {
    void onFinish();
}
