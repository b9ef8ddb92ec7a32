/*
 * Stand-in for cocos2d-android's call-back action (CallFuncN; the engine is not part of this
 * project), under the name its callers use (org.a.a.b.b, from a shrunk build): calls the named
 * public one-argument method of an object once, handing it the node that runs the action.
 */
package org.a.a.b;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;

public class b extends CCFiniteTimeAction {
    private final Object receiver;
    private final String selector;
    private boolean done;

    protected b(Object receiver, String selector) {
        this.receiver = receiver;
        this.selector = selector;
    }

    public static b action_2(Object receiver, String selector) {
        return new b(receiver, selector);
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
