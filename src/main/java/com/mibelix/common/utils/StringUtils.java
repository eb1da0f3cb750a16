package com.mibelix.common.utils;

import android.content.Context;

import com.mibelix.common.constant.SPConstants;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class StringUtils {
    /**
     * Signs the order parameters: "k1=v1&k2=v2&...&key=APP_KEY", the pairs in the map's order, the
     * app key being the one Initialization saved under SPConstants.KEY_MIDAS_APP_KEY; the sign is
     * the MD5 of that text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    public static String encryptPaySign(Context context, TreeMap<String, String> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            content.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        content.append("key=").append(SPUtils.getString(context, SPConstants.KEY_MIDAS_APP_KEY, ""));
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
