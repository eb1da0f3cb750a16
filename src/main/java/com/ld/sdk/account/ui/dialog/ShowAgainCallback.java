/*
 * Given to the message pager adapter; it marks the announcement as not to be shown again, then
 * dismisses the dialog.
 */
package com.ld.sdk.account.ui.dialog;

import com.ld.sdk.account.adapter.DismissCallback;

class ShowAgainCallback implements DismissCallback {
    final AnnouncementDialog owner;

    ShowAgainCallback(AnnouncementDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.showAgain = false;
        owner.dismiss();
    }
}
