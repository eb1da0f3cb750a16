/*
 * Moves the announcement pager back one page when the previous button is tapped.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

class PrevPageClickListener implements View.OnClickListener {

    final AnnouncementDialog owner;
    final ViewPager pager;

    PrevPageClickListener(AnnouncementDialog owner, final ViewPager pager) {
        this.owner = owner;
        this.pager = pager;
    }

    @Override
    public void onClick(View v) {
        // Stops at the first page so that setCurrentItem is never given -1.
        if (pager.getCurrentItem() == 0) return;
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }
}
