package com.alnolia.rummy;

import android.content.Context;
import android.content.SharedPreferences;

import talk.xmpp.Jid;

/** The signed-in user as the client stored it: id, name, avatar file and whether it plays as a guest. */
public class UserSession {
    public static final String PREFS = "user_session";
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return MainApp.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserName() {
        return prefs().getString("user_name", null);
    }

    public String getAvatarPath() {
        return prefs().getString("avatar_path", null);
    }

    public boolean isGuest() {
        return prefs().getBoolean("guest", false);
    }

    public PlayerProfile getProfile() {
        return new PlayerProfile(prefs().getString("user_id", null), getUserName());
    }

    public Jid getJid() {
        return getProfile().getJid();
    }

    /** The table the user plays at, or null. */
    public String getActiveTable() {
        return prefs().getString("active_table", null);
    }
}
