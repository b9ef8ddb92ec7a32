/*
 * Stand-in for cocos2d-android's CCIntervalAction (the engine is not part of this project): an
 * action that runs for its duration, told its progress from 0 to 1 as it is stepped.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
    private float elapsed;

    protected CCIntervalAction(float d) {
        duration = d;
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        elapsed = 0;
    }

    @Override
    public void step(float dt) {
        elapsed += dt;
        update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    /** t is the progress, from 0 to 1. */
    public abstract void update(float t);
}
