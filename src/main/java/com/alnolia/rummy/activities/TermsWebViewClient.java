/*
 * ProgressWebViewClient for the terms screen, adding no behaviour of its own.
 */
package com.alnolia.rummy.activities;

class TermsWebViewClient extends ProgressWebViewClient {
    TermsWebViewClient(GameTermsActivity activity) {
        super(activity);
    }
}
