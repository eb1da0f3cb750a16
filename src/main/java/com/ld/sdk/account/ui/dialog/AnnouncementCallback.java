package com.ld.sdk.account.ui.dialog;

/**
 * Told when the announcement dialog goes away whether to show the announcements again.
 */
public interface AnnouncementCallback {
    void onDismiss(boolean showAgain);
}
