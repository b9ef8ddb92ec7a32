/*
 * ProgressWebViewClient for the betting screen, adding no behaviour of its own.
 */
package com.alnolia.rummy.activities;

class BettingWebViewClient extends ProgressWebViewClient {
    BettingWebViewClient(BettingWebActivity activity) {
        super(activity);
    }
}
