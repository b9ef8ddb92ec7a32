/*
 * Stand-in for the Singular SDK's deferred deep-link callback (Singular is not served here).
 */
package com.singular.sdk;

public interface DeferredDeepLinkHandler {
    void handleLink(String link);
}
