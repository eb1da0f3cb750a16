package com.ld.sdk.charge.util;

import android.util.Base64;

public class EncodeUtil {
	/** Base64 on one line. */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
