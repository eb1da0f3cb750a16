/*
 * Hands the application to OkGo's shared instance so it can set up its HTTP client.
 */
package com.mibelix.common.http;

import android.app.Application;

import com.lzy.okgo.OkGo;

public class HttpManager {
    public static void init(Application application) {
        OkGo.getInstance().init(application);
    }
}
