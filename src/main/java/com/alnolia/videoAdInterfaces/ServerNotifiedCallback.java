/*
 * Single-method callback that receives one boolean result.
 */
package com.alnolia.videoAdInterfaces;

public interface ServerNotifiedCallback
{
    void serverNotifyResult(boolean result);

}
