/*
 * Stand-in for Tapjoy's TJError (ad services are not rebuilt here): an error code and its
 * message.
 */
package com.tapjoy;

public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
