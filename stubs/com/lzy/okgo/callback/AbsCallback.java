/*
 * Stand-in for OkGo's callback base (see com.lzy.okgo.OkGo).
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    /**
     * Runs on OkHttp's thread; what it throws reaches onError.
     */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    /**
     * Runs on the main thread.
     */
    public abstract void onSuccess(Response<T> response);

    /**
     * Runs on the main thread, for a failed request or a body that convertResponse refused.
     */
    public void onError(Response<T> response) {
    }
}
