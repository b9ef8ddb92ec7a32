/*
 * Stand-in for cocos2d-android's CCMoveTo (the engine is not part of this project): moves its
 * node in a straight line to a position over the duration.
 */
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

public class CCMoveTo extends CCIntervalAction {
    private final CGPoint endPosition;
    private CGPoint startPosition;

    protected CCMoveTo(float d, CGPoint pos) {
        super(d);
        endPosition = pos;
    }

    public static CCMoveTo action(float d, CGPoint pos) {
        return new CCMoveTo(d, pos);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        startPosition = aTarget.getPosition();
    }

    @Override
    public void update(float t) {
        target.setPosition(startPosition.x + (endPosition.x - startPosition.x) * t,
                startPosition.y + (endPosition.y - startPosition.y) * t);
    }
}
