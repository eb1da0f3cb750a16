package com.ld.sdk.charge.util;

import java.security.MessageDigest;

public class DigestUtil {
	/** The MD5 of the bytes, as 32 lower-case hex digits. */
	public static String digest(byte[] data) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : hash) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
