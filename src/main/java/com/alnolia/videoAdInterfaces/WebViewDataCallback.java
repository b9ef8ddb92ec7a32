/*
 * Callback pair that receives either a success response string or a failure string.
 */
package com.alnolia.videoAdInterfaces;

public interface WebViewDataCallback
{
    public void onDownloadSuccess(String resp);
    public void onDownloadFailure(String errorResp);
}
