package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

/**
 * A callback that carries the objects it was built with and hands them back to onComplete.
 */
public abstract class JieCallback {

    private final JiePassObject passObject;

    public JieCallback(Object... objects) {
        passObject = new JiePassObject(objects);
    }

    public abstract void onComplete(Object result, JiePassObject passObject);

    public void onComplete(Object result) {
        onComplete(result, passObject);
    }
}
