/*
 * Passes the owning AnnouncementDialog's showAgain flag, read at the moment the dialog is
 * dismissed, to the AnnouncementCallback, so a change made while the dialog was open is included.
 */
package com.ld.sdk.account.ui.dialog;

import android.content.DialogInterface;

class AnnouncementDismissListener implements DialogInterface.OnDismissListener {

    final AnnouncementDialog owner;
    final AnnouncementCallback callback;

    AnnouncementDismissListener(AnnouncementDialog owner, AnnouncementCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        callback.onDismiss(owner.showAgain);
    }
}
