/*
 * Stand-in for cocos2d-android's CCSpriteFrame (the engine is not part of this project): a named
 * rectangle of a sprite sheet (nothing is drawn, so the texture itself is not loaded).
 */
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
    private final String name;
    private final CGRect rect;

    CCSpriteFrame(String name, CGRect rect) {
        this.name = name;
        this.rect = rect;
    }

    public String getName() {
        return name;
    }

    public CGRect getRect() {
        return rect;
    }
}
