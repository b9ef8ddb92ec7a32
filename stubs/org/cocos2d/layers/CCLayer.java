/*
 * Stand-in for cocos2d-android's CCLayer (the engine is not part of this project): a node as
 * large as the window.
 */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCLayer extends CCNode {
    public CCLayer() {
        setContentSize(CCDirector.sharedDirector().winSize());
    }
}
