/*
 * Stand-in for Play Games' PlayersClient (not served): the current player is the signed-in
 * Google account; with no signed-in account the task fails with SIGN_IN_REQUIRED.
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null || account.getId() == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
        }
        final String playerId = account.getId();
        return Tasks.forResult(new Player() {
            @Override
            public String getPlayerId() {
                return playerId;
            }
        });
    }
}
