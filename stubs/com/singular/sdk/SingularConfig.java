/*
 * Stand-in for the Singular SDK's SingularConfig (Singular is not served here): keeps the key,
 * the secret, the logging switch and the deferred deep-link handler that it is given.
 */
package com.singular.sdk;

public class SingularConfig {
    final String apiKey;
    final String secret;
    boolean loggingEnabled;
    DeferredDeepLinkHandler ddlHandler;

    public SingularConfig(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }

    public SingularConfig withLoggingEnabled() {
        loggingEnabled = true;
        return this;
    }

    public SingularConfig withDDLHandler(DeferredDeepLinkHandler handler) {
        ddlHandler = handler;
        return this;
    }
}
