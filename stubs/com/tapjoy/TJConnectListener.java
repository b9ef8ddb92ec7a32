/*
 * Stand-in for Tapjoy's TJConnectListener (ad services are not rebuilt here): the outcome of
 * Tapjoy.connect.
 */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
