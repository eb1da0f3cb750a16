/*
 * Keeps the SDK's values in one private SharedPreferences file, looked up by name on each call
 * through sp(). Booleans and strings are stored as they are; objects become Gson JSON strings, so
 * getObject must be given a class that the saved JSON maps onto. The plain setters write with
 * apply(), while setObjectCommit writes with commit().
 */
package com.mibelix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * One preferences file for the SDK; objects are kept as Gson JSON.
 */
public class SPUtils {
    /**
     * Every key shares this file; renaming it leaves values saved under the old name unread.
     */
    private static final String FILE_NAME = "jz_publication";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * @return the object saved under key, or null where none is saved or it doesn't parse
     */
    public static <T> T getObject(Context context, String key, Class<T> clazz) {
        // A null default separates "nothing saved" from a saved empty string.
        String json = sp(context).getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void setObjectCommit(Context context, String key, Object object) {
        // commit() finishes the disk write before returning, unlike the apply() setters above.
        sp(context).edit().putString(key, new Gson().toJson(object)).commit();
    }
}
