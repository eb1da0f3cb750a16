/*
 * Builds, but does not show, a progress dialog with the given message and cancelability; the
 * caller must call show.
 */
package com.ld.sdk.charge.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

public class DialogUtil {
	public static Dialog createDialog(Activity activity, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
