/*
 * Immutable player identity: one id and one display name, each also offered under a second getter.
 */
package com.alnolia.rummy;

import talk.xmpp.Jid;

public class PlayerProfile {
    private final String id;
    private final String displayName;

    public PlayerProfile(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNickName() {
        return displayName;
    }

    public Jid getJid() {
        // A new Jid is built from the id on each call.
        return new Jid(id);
    }
}
