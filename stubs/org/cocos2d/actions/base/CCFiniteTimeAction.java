/*
 * Stand-in for cocos2d-android's CCFiniteTimeAction (the engine is not part of this project):
 * an action with a duration in seconds.
 */
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration;

    public float getDuration() {
        return duration;
    }
}
