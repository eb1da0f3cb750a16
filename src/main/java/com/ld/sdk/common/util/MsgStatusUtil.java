/*
 * Keeps, per key, the set of message ids already read in the private ld_msg_status preferences
 * file, and counts how many messages of a list have an id outside that set. A null list counts as
 * 0 unread.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Which messages were read: their msgIds, kept in preferences under a key.
 */
public class MsgStatusUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ld_msg_status", Context.MODE_PRIVATE);
    }

    public static int getUnreadCount(Context context, List<AccountMsgInfo> list, String key) {
        if (list == null) {
            return 0;
        }
        // A key never written reads as an empty set, so every message of the list counts as
        // unread.
        Set<String> read = prefs(context).getStringSet(key, new HashSet<String>());
        int count = 0;
        for (AccountMsgInfo info : list) {
            if (!read.contains(info.msgId)) {
                count++;
            }
        }
        return count;
    }

    public static void markAsRead(Context context, List<AccountMsgInfo> list, String key) {
        // Copied first, because the set returned by getStringSet must not be changed in place.
        Set<String> read = new HashSet<>(prefs(context).getStringSet(key, new HashSet<String>()));
        for (AccountMsgInfo info : list) {
            read.add(info.msgId);
        }
        // apply writes to disk later, but a getUnreadCount right after already sees the new set in
        // memory.
        prefs(context).edit().putStringSet(key, read).apply();
    }
}
