/* Stand-in for Tapjoy's old SDK: the answer to a full-screen ad request. */
package com.tapjoy;

public interface TapjoyFullScreenAdNotifier {
    void getFullScreenAdResponse();

    void getFullScreenAdResponseFailed(int error);
}
