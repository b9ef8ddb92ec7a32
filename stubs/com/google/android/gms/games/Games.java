/*
 * Stand-in for Play Games (com.google.android.gms.games, not served): hands out a PlayersClient
 * for the signed-in Google account.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }
}
