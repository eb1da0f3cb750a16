/*
 * Keeps the announcement dialog's previous and next buttons in step with the page shown in the
 * pager.
 */
package com.ld.sdk.account.ui.dialog;

import android.graphics.Color;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final AnnouncementDialog owner;
    final List msgList;

    PageChangeListener(AnnouncementDialog owner, final List msgList) {
        this.owner = owner;
        this.msgList = msgList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Both buttons are enabled first, then the one at an end is greyed out: page 0 disables
        // previous and the last page disables next. With a single page, position 0 matches first,
        // so next stays enabled, but the bottom bar is hidden then.
        owner.prevButton.setEnabled(true);
        owner.prevButton.setTextColor(Color.BLACK);
        owner.nextButton.setEnabled(true);
        owner.nextButton.setTextColor(Color.BLACK);
        if (position == 0) {
            owner.prevButton.setEnabled(false);
            owner.prevButton.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (position == msgList.size() - 1) {
            owner.nextButton.setEnabled(false);
            owner.nextButton.setTextColor(Color.parseColor("#CCCCCC"));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
