/*
 * Stand-in for cocos2d-android's CCSpriteFrameCache (the engine is not part of this project):
 * keeps the sprite frames by name, read from the sprite sheets' plist files in the assets
 * (each frame's "frame" rectangle {{x,y},{w,h}}).
 */
package org.cocos2d.nodes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.types.CGRect;

public class CCSpriteFrameCache {
    private static final Pattern FRAME = Pattern.compile(
            "<key>([^<]+)</key>\\s*<dict>\\s*<key>frame</key>\\s*<string>\\{\\{(-?\\d+),(-?\\d+)\\},\\{(\\d+),(\\d+)\\}\\}</string>");
    private static CCSpriteFrameCache shared;
    private final Map<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

    public static CCSpriteFrameCache sharedSpriteFrameCache() {
        if (shared == null) {
            shared = new CCSpriteFrameCache();
        }
        return shared;
    }

    public static void purgeSharedSpriteFrameCache() {
        shared = null;
    }

    public void addSpriteFrames(String plist) {
        // Only entries whose first key is frame with an integer {{x,y},{w,h}} string are read, and
        // offset, rotation and texture are dropped, unlike the engine, which loads the texture and
        // keeps them.
        Matcher m = FRAME.matcher(readAsset(plist));
        while (m.find()) {
            CGRect rect = CGRect.make(Float.parseFloat(m.group(2)), Float.parseFloat(m.group(3)),
                    Float.parseFloat(m.group(4)), Float.parseFloat(m.group(5)));
            frames.put(m.group(1), new CCSpriteFrame(m.group(1), rect));
        }
    }

    public void removeSpriteFrame(String name) {
        frames.remove(name);
    }

    public CCSpriteFrame spriteFrameByName(String name) {
        return frames.get(name);
    }

    private static String readAsset(String path) {
        try (InputStream in = CCDirector.theApp.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new RuntimeException("cannot read sprite sheet " + path, e);
        }
    }
}
