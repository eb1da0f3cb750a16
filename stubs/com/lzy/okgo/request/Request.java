/*
 * Stand-in for OkGo's requests (see com.lzy.okgo.OkGo): builds the OkHttp call, runs it on
 * OkHttp's threads and hands the result to the callback on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

/**
 * Collects parameters, then builds the OkHttp request against the URL that OkGo.resolve may point
 * at another server, and runs it asynchronously.
 */
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final HttpParams params = new HttpParams();

    Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        params.urlParamsMap.putAll(httpParams.urlParamsMap);
        return (R) this;
    }

    abstract okhttp3.Request.Builder build(HttpUrl url);

    /**
     * Unlike OkGo, whose execute also calls the callback's onStart before the request and onFinish
     * after the result, this stub calls only convertResponse and then onSuccess or onError.
     */
    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = build(OkGo.resolve(url));
        for (Map.Entry<String, String> header : OkGo.getInstance().getCommonHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        final Handler main = new Handler(Looper.getMainLooper());
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(main, callback, e, -1);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    final T body = callback.convertResponse(response);
                    final int code = response.code();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new Response<>(body, null, code));
                        }
                    });
                } catch (Throwable t) {
                    deliverError(main, callback, t, response.code());
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(Handler main, final AbsCallback<T> callback, final Throwable t, final int code) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<T>(null, t, code));
            }
        });
    }
}
