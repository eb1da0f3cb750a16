/*
 * Moves the announcement ViewPager forward one page per click and does nothing once the last
 * message is showing.
 */
package com.ld.sdk.account.ui.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

class NextPageClickListener implements View.OnClickListener {

    final AnnouncementDialog owner;
    final ViewPager pager;
    final List msgList;

    NextPageClickListener(AnnouncementDialog owner, final ViewPager pager, final List msgList) {
        this.owner = owner;
        this.pager = pager;
        this.msgList = msgList;
    }

    @Override
    public void onClick(View v) {
        // With 3 messages the last index is 2; a click there returns without moving.
        if (pager.getCurrentItem() == msgList.size() - 1) return;
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }
}
