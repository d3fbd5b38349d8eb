package com.evsafen.ui.handler;

import com.evsafen.ui.util.JiePassObject;

/**
 * The answer of a request: onSuccess with its result, or onFailure with a message.
 */
public abstract class JieResponse {

    public abstract void onSuccess(Object result, JiePassObject passObject);

    public abstract void onFailure(String message, JiePassObject passObject);

    public void onSuccess(Object result) {
        onSuccess(result, new JiePassObject());
    }

    public void onFailure(String message) {
        onFailure(message, new JiePassObject());
    }
}
