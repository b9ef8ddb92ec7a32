/*
 * Stand-in for Tapjoy's TJActionRequest (ad services are not rebuilt here): a purchase or reward
 * request from content, which never comes here.
 */
package com.tapjoy;

public interface TJActionRequest {
}
