/*
 * Stand-in for cocos2d-android's CCSpriteFrame (the engine is not part of this project): a named
 * rectangle of a sprite sheet's texture.
 */
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;

public class CCSpriteFrame {
    private final String name;
    private final String textureName;
    private final CGRect rect;

    CCSpriteFrame(String name, String textureName, CGRect rect) {
        this.name = name;
        this.textureName = textureName;
        this.rect = rect;
    }

    public String getName() {
        return name;
    }

    public String getTextureName() {
        return textureName;
    }

    public CGRect getRect() {
        return rect;
    }
}
