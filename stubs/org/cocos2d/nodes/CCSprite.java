/*
 * Stand-in for cocos2d-android's CCSprite (the engine is not part of this project): a node that
 * shows a sprite frame, centred on its position. Nothing is drawn; the frame is kept.
 */
package org.cocos2d.nodes;

import org.cocos2d.types.CGPoint;

public class CCSprite extends CCNode {
    private CCSpriteFrame displayFrame;

    protected CCSprite(CCSpriteFrame frame) {
        anchorPoint = CGPoint.ccp(0.5f, 0.5f);
        setDisplayFrame(frame);
    }

    public static CCSprite sprite(CCSpriteFrame frame) {
        return new CCSprite(frame);
    }

    public CCSpriteFrame displayedFrame() {
        return displayFrame;
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        if (frame == null) {
            throw new IllegalArgumentException("no sprite frame");
        }
        displayFrame = frame;
        setContentSize(frame.getRect().size);
    }
}
