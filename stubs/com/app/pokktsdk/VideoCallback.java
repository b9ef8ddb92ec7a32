/* Stand-in for the Pokkt SDK (its classes beside PokktManager are not in the tree): the answer to a video request. */
package com.app.pokktsdk;

public interface VideoCallback {
    void onVideoReady(int virtualCurrency);

    void onMessage(String message);
}
