package com.mibelix.common.http.callback;

import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses the body with Gson into the T that the subclass names as its type argument. A failed
 * request, or a body that doesn't parse, reaches onError(String, int).
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    private static final String TAG = "JsonCallback";

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T body = new Gson().fromJson(response.body().charStream(), type);
        if (body == null) {
            throw new IllegalStateException("empty body, http " + response.code());
        }
        return body;
    }

    @Override
    public void onError(Response<T> response) {
        Throwable exception = response.getException();
        onError(exception == null ? "" : String.valueOf(exception.getMessage()), response.code());
    }

    public void onError(String errorMessage, int errorCode) {
        Log.e(TAG, "request failed(" + errorCode + "): " + errorMessage);
    }
}
