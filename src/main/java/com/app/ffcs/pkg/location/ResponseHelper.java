package com.app.ffcs.pkg.location;

import com.facebook.react.bridge.Callback;

/**
 * Answers JS in the error-first form: (error, null) or (null, result).
 */
public class ResponseHelper {

    public void invokeError(Callback callback, String error) {
        callback.invoke(error, null);
    }

    public void invokeAlive(Callback callback, String result) {
        callback.invoke(null, result);
    }
}
