package org.cocos2dx.plugin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** Plays the native game's part for GCMHelper: records each push token the game receives. */
@Implements(GCMHelper.class)
public class PushGame {
    public static final List<String> tokens = new ArrayList<>();

    @Implementation
    protected static void onPushTokenReceived(String id) {
        tokens.add(id);
    }
}
