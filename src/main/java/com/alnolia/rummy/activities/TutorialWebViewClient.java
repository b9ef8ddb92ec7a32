/*
 * ProgressWebViewClient for the tutorial screen, adding no behaviour of its own.
 */
package com.alnolia.rummy.activities;

class TutorialWebViewClient extends ProgressWebViewClient {
    TutorialWebViewClient(GameWebTutorialActivity activity) {
        super(activity);
    }
}
