/*
 * Stand-in for cocos2d-android's CCAction (the engine is not part of this project): something a
 * node runs over time; the director steps it on the main looper until it is done.
 */
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;

    public void start(CCNode aTarget) {
        target = aTarget;
    }

    public CCNode getTarget() {
        return target;
    }

    /** Advances the action by dt seconds. */
    public abstract void step(float dt);

    public abstract boolean isDone();
}
