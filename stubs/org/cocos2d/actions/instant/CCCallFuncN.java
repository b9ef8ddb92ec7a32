/*
 * Stand-in for cocos2d-android's call-back action (the engine is not part of this project): calls
 * the named public one-argument method of an object once, handing it the node that runs the action.
 */
package org.cocos2d.actions.instant;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class CCCallFuncN extends CCFiniteTimeAction {
    private final Object receiver;
    private final String selector;
    private boolean done;

    protected CCCallFuncN(Object receiver, String selector) {
        this.receiver = receiver;
        this.selector = selector;
    }

    public static CCCallFuncN action(Object receiver, String selector) {
        return new CCCallFuncN(receiver, selector);
    }

    @Override
    public void step(float dt) {
        if (done) {
            return;
        }
        done = true;
        for (Method method : receiver.getClass().getMethods()) {
            if (method.getName().equals(selector) && method.getParameterTypes().length == 1) {
                try {
                    method.invoke(receiver, target);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e.getCause());
                }
                return;
            }
        }
        throw new IllegalArgumentException("no method " + selector + "(Object) on " + receiver);
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
