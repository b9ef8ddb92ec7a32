/*
 * Told how an event upload ended, with the answer or the error text.
 */
package com.alnolia.eventsdk;

interface AlnoliaEventSdkListener {
    void onEventSuccess(String result);

    void onEventError(String error);
}
