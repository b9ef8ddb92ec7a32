/*
 * Stand-in for cocos2d-android's CCNode (the engine is not part of this project): a node of the
 * scene tree with its children, tag, position, size and visibility, and the actions it runs
 * (the director steps them). Nothing is drawn.
 */
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    public static final int kCCNodeTagInvalid = -1;

    private final List<CCNode> children = new ArrayList<CCNode>();
    private CCNode parent;
    private int tag = kCCNodeTagInvalid;
    private int zOrder;
    private boolean visible = true;
    protected CGPoint position = CGPoint.ccp(0, 0);
    protected CGSize contentSize = CGSize.make(0, 0);
    protected CGPoint anchorPoint = CGPoint.ccp(0, 0);

    public static CCNode node() {
        return new CCNode();
    }

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder, child.tag);
    }

    public CCNode addChild(CCNode child, int z) {
        return addChild(child, z, child.tag);
    }

    /**
     * A child that already has a parent is moved here silently, whereas cocos2d-android asserts
     * that the child has no parent and calls onEnter on it when this node is running.
     */
    public CCNode addChild(CCNode child, int z, int tag) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.zOrder = z;
        child.tag = tag;
        child.parent = this;
        int index = 0;
        while (index < children.size() && children.get(index).zOrder <= z) {
            index++;
        }
        children.add(index, child);
        return this;
    }

    public List<CCNode> getChildren() {
        return children;
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode child : children) {
            if (child.tag == tag) {
                return child;
            }
        }
        return null;
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (children.remove(child)) {
            child.parent = null;
            if (cleanup) {
                child.cleanup();
            }
        }
    }

    public void removeChildByTag(int tag, boolean cleanup) {
        CCNode child = getChildByTag(tag);
        if (child != null) {
            removeChild(child, cleanup);
        }
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode child : new ArrayList<CCNode>(children)) {
            removeChild(child, cleanup);
        }
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent != null) {
            parent.removeChild(this, cleanup);
        }
    }

    public void removeSelf() {
        removeFromParentAndCleanup(true);
    }

    /** Stops the actions of this node and of its children. */
    public void cleanup() {
        // Only actions are stopped here; the engine's cleanup also unschedules the node's
        // scheduled selectors.
        CCDirector.sharedDirector().removeActions(this);
        for (CCNode child : children) {
            child.cleanup();
        }
    }

    public CCAction runAction(CCAction action) {
        CCDirector.sharedDirector().addAction(action, this);
        return action;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public CGPoint getPosition() {
        return CGPoint.ccp(position.x, position.y);
    }

    public void setPosition(CGPoint point) {
        setPosition(point.x, point.y);
    }

    public void setPosition(float x, float y) {
        position = CGPoint.ccp(x, y);
    }

    public CGSize getContentSize() {
        return contentSize;
    }

    public void setContentSize(CGSize size) {
        contentSize = size;
    }

    /**
     * Scale and rotation are not applied, unlike the engine, which maps this rectangle through the
     * node's transform.
     */
    public CGRect getBoundingBox() {
        return CGRect.make(position.x - contentSize.width * anchorPoint.x,
                position.y - contentSize.height * anchorPoint.y, contentSize.width, contentSize.height);
    }
}
