package com.jz.moliyh.ui

import android.app.Activity

/**
 * Base of the app's activities; a plain Activity, so the SDK's dialogs can use getFragmentManager().
 */
open class BaseActivity : Activity()
