/*
 * Hosts the game page in a full-screen WebView and links it to PublicationSDK. onCreate builds the
 * ShWebView first, because the login, logout and pay callbacks registered after it all reach the
 * lateinit shWebView field. Login results are handed to the page's setLoginMsg function. Login
 * failures reload the page at most MAX_RETRY_COUNT times, a logout reloads it, and activity
 * results are forwarded to the SDK.
 */
package com.jz.moliyh.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Toast

import com.jz.moliyh.R
import com.jz.moliyh.util.AndroidBug5497Workround
import com.jz.moliyh.util.callJsMethod
import com.jz.moliyh.util.hideSystemNavigationBar
import com.jz.moliyh.webview.ShWebView
import com.jz.publication.PublicationSDK
import com.jz.publication.callback.LoginCallback
import com.jz.publication.callback.LogoutCallback
import com.jz.publication.callback.PayCallback

class WebActivity : BaseActivity() {
    lateinit var shWebView: ShWebView
    /**
     * Counts reloads made after login failures. It is never reset, so after three failures (values
     * 0, 1 and 2 pass the check) any later failure only shows the toast.
     */
    var retryCount = 0
    val MAX_RETRY_COUNT = 3
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initWebView()
        AndroidBug5497Workround.assistActivity(this)
        PublicationSDK.setLoginCallback(object : LoginCallback {
            override fun onSuccess(result: String) {
                Log.d("WebActivity", "login success")
                // result is inserted unquoted into the script, so it must already be a valid
                // JavaScript expression, such as a JSON object.
                callJsMethod(shWebView.webView, "setLoginMsg", result)
            }

            override fun onFailure(msg: String, code: Int) {
                Toast.makeText(this@WebActivity, "登录失败，${msg}", Toast.LENGTH_SHORT).show()
                if (retryCount < MAX_RETRY_COUNT) {
                    shWebView.webView.reload()
                    retryCount++
                }
            }
        })
        PublicationSDK.setLogoutCallback(object : LogoutCallback {
            override fun onSuccess(result: String?) {
                shWebView.webView.reload()
            }

            override fun onFailure(msg: String?, code: Int) {
            }
        })
        PublicationSDK.setPayCallback(object : PayCallback {
            override fun onSuccess(result: String) {
            }

            override fun onFailure(msg: String, code: Int) {
                Toast.makeText(this@WebActivity, msg, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs on every focus change, so the bars are hidden again whenever the window regains
        // focus after they were shown.
        hideSystemNavigationBar(window)
    }

    private fun initWebView() {
        val webView = findViewById<WebView>(R.id.webView)
        webView.setBackgroundColor(Color.TRANSPARENT)
        shWebView =
            ShWebView.Builder().webView(webView).url("https://static.game.example/h5/index.html")
                .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every request code is passed on unfiltered after the superclass handling.
        PublicationSDK.onActivityResult(requestCode, resultCode, data)
    }
}
