/*
 * Stand-in for Play Games' Player (not served): the player's id.
 */
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();
}
