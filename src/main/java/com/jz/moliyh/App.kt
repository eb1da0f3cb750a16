/*
 * Forwards the application's lifecycle events to PublicationSDK. init is called directly, while
 * onAppCreate, attachBaseContext, onConfigurationChanged and onTerminate are called through
 * ReflectUtils.invokeMethod, which is given a class name, a method name, parameter types and
 * arguments. Each reflective call sits in its own try block that ignores any Exception, so a
 * failing or absent SDK method does not stop the app's lifecycle.
 */
package com.jz.moliyh

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import com.jz.moliyh.util.ReflectUtils
import com.jz.publication.PublicationSDK

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // init is called before the reflective onAppCreate call below, in that fixed order.
        PublicationSDK.init(this)
        try {
            ReflectUtils.invokeMethod(
                "com.jz.publication.PublicationSDK",
                "onAppCreate",
                arrayOf(Application::class.java),
                arrayOf(this)
            )
        } catch (e: Exception) {
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        try {
            // The application itself is passed for both the Context and the Application parameter,
            // not base; super has already attached base at this point.
            ReflectUtils.invokeMethod("com.jz.publication.PublicationSDK",
                "attachBaseContext",
                arrayOf(Context::class.java, Application::class.java),
                arrayOf(this, this))
        } catch (e: Exception) {
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        try {
            ReflectUtils.invokeMethod(
                "com.jz.publication.PublicationSDK",
                "onConfigurationChanged",
                arrayOf(Configuration::class.java, Application::class.java),
                arrayOf(newConfig, this)
            )
        } catch (e: Exception) {
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        try {
            ReflectUtils.invokeMethod("com.jz.publication.PublicationSDK",
                "onTerminate",
                arrayOf(Application::class.java),
                arrayOf(this))
        } catch (e: Exception) {
        }
    }
}
