/*
 * Small helpers for the activity and web layer: toasts, full-screen system bars, reading a key
 * from a properties file in assets, a digits-only check, and invoking a JavaScript function in a
 * WebView.
 */
package com.jz.moliyh.util

import android.content.Context
import android.os.Build
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.Toast

import java.io.IOException
import java.util.Properties
import java.util.regex.Pattern

fun Context.showToast(toast: String) {
    Toast.makeText(this, toast, Toast.LENGTH_SHORT).show()
}

/*-----------------------------------------------------状态栏-----------------------------------------------------*/
/**
 * 隐藏虚拟按键，并且全屏
 */
fun hideSystemNavigationBar(window: Window?) {
    if (window == null) return
    // API 12 to 18 have no immersive flags, so the bars are hidden without them there.
    if (Build.VERSION.SDK_INT in Build.VERSION_CODES.HONEYCOMB_MR1..Build.VERSION_CODES.JELLY_BEAN_MR2) {
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        decorView.systemUiVisibility = option
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val decorView = window.decorView
        val option = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        decorView.systemUiVisibility = option
    }
}



@Throws(IOException::class)
fun Context.readIniValue(fileName: String, key: String): String {
   val properties = Properties()
   assets.open(fileName).use { properties.load(it) }
   // A missing key yields an empty string, while a missing file throws IOException from
   // assets.open; use closes the stream in both cases.
   return properties[key]?.toString() ?: ""
}



fun String.isNumeric(): Boolean{
    // The pattern must match the whole string, so "42" gives true, "-1" and "1.5" give false, and
    // an empty string gives true.
    val pattern = Pattern.compile("[0-9]*")
    val isNum = pattern.matcher(this)
    return isNum.matches()
}

fun callJsMethod(webView: WebView, method: String, param: String) {
    // For method "f" and param "1" the code is "javascript:f(1)"; param is inserted verbatim, so
    // string arguments need their own quotes.
    val code = "javascript:" + method + "(" + param + ")"
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        webView.evaluateJavascript(code) { }
    } else {
        webView.loadUrl(code)
    }
}
