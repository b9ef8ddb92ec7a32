/* Stand-in for the Supersonic SDK's rewarded-video listener as the app's build names it (obfuscated). */
package com.d.a.a.a;

public interface a_2 {
    /** A video is ready to be shown. */
    void a();

    /** No video could be had. */
    void b(String error);
}
