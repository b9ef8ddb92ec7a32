/*
 * Stand-in for cocos2d-android's sequence action (the engine is not part of this project): runs
 * its actions one after another on the same node.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCFiniteTimeAction {
    private final CCFiniteTimeAction[] actions;
    private int current;

    protected CCSequence(CCFiniteTimeAction[] list) {
        actions = list;
        for (CCFiniteTimeAction action : list) {
            duration += action.getDuration();
        }
    }

    public static CCSequence actions(CCFiniteTimeAction... list) {
        return new CCSequence(list);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        current = 0;
        actions[0].start(aTarget);
    }

    @Override
    public void step(float dt) {
        // an action that ends hands on to the next at once; instant ones run in the same step
        while (current < actions.length) {
            actions[current].step(dt);
            if (!actions[current].isDone()) {
                return;
            }
            dt = 0;
            if (++current < actions.length) {
                actions[current].start(target);
            }
        }
    }

    @Override
    public boolean isDone() {
        return current >= actions.length;
    }
}
