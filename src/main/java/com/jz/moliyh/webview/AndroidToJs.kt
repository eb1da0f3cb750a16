package com.jz.moliyh.webview

import android.app.Activity
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.jz.publication.PublicationSDK
import com.jz.publication.callback.ExitCallback

/**
 * The page's window._pl_android. Each call comes on a WebView thread and is handed to
 * PublicationSDK on the main thread, with the WebView's activity.
 */
class AndroidToJs(private val webView: WebView) {
    private val activity: Activity
        get() = webView.context as Activity

    @JavascriptInterface
    fun login() {
        webView.post { PublicationSDK.login(activity) }
    }

    @JavascriptInterface
    fun pay(payParamsJson: String) {
        webView.post { PublicationSDK.pay(activity, payParamsJson) }
    }

    @JavascriptInterface
    fun reportUserGameInfoData(userGameInfoDataJson: String) {
        webView.post { PublicationSDK.reportUserGameInfoData(userGameInfoDataJson, null) }
    }

    @JavascriptInterface
    fun exit() {
        webView.post {
            PublicationSDK.exit(activity, object : ExitCallback {
                override fun onSuccess() {
                    activity.finish()
                }
            })
        }
    }
}
