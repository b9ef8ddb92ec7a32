package com.miui.referrer.api;

/**
 * The Xiaomi referrer library that AppsFlyer uses when the app carries it is absent, as in this
 * app. Android's verifier lets AppsFlyer run without it; the JVM's loads this interface of it
 * while checking AppsFlyer's code, so the tests give it one.
 */
public interface GetAppsReferrerStateListener {
}
