/*
 * Configures a WebView for a web game and starts loading its URL as soon as an instance is
 * constructed, so Builder.build both sets up and loads the page. The init block enables
 * JavaScript, DOM storage, an app cache, file access and multiple windows. It installs
 * AppWebViewClient, exposes AndroidToJs to the page as _pl_android, and attaches a chrome client
 * that drives the loading dialog from page progress.
 */
package com.jz.moliyh.webview

import android.app.Activity
import android.graphics.Bitmap
import android.os.Message
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.sh.loadingdialog.LoadingDialog

class ShWebView(
    var webView: WebView,
    private var url: String,
    private var loadingDialog: LoadingDialog? = null
) {
    init {
        val context = webView.context
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // 8 * 1024 * 1024 = 8,388,608 bytes, stored in the application's cache directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024)
        val appCachePath =
            context.applicationContext.cacheDir.absolutePath
        settings.setAppCachePath(appCachePath)
        settings.allowFileAccess = true
        settings.setAppCacheEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        webView.webViewClient = AppWebViewClient()
        webView.addJavascriptInterface(AndroidToJs(webView), "_pl_android")

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // The dialog is created on the first progress event, because Builder has no setter
                // for it and passes null.
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog(context, "")
                }
                // The dialog is touched only while the context is an Activity that is not
                // finishing; any other context skips both show and dismiss.
                if (context is Activity && !context.isFinishing) {
                    if (newProgress < 100) {
                        loadingDialog!!.show("游戏加载中")
                    } else if (newProgress == 100) {
                        loadingDialog!!.dismiss()
                    }
                }
            }

            // Sound decode error alerts are confirmed silently instead of being shown
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                if (message != null && message.contains("sound decode error")) {
                    result?.confirm()
                    return true
                }
                return super.onJsAlert(view, url, message, result)
            }

            override fun getDefaultVideoPoster(): Bitmap {
                // A blank 1×1 bitmap replaces the default poster shown before a video plays.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            }

            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                // Returning true without sending resultMsg means no new WebView is attached, so a
                // page that asks for a new window gets none.
                return true
            }
        }
        webView.loadUrl(url)
    }

    class Builder {
        private lateinit var webView: WebView

        private lateinit var url: String
        private var loadingDialog: LoadingDialog? = null

        fun webView(webView: WebView): Builder {
            this.webView = webView
            return this
        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        /**
         * webView and url are lateinit, so build throws UninitializedPropertyAccessException if
         * either setter was not called first.
         */
        fun build(): ShWebView {
            return ShWebView(
                webView,
                url,
                loadingDialog
            )
        }

    }

}
