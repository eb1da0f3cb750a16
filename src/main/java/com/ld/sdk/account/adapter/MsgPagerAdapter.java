/*
 * Gives a ViewPager one page per message, each inflated from the host's ld_msg_page_item layout
 * and filled with title and content. Every page's not_show_again view calls the same
 * DismissCallback, so the owner learns of the tap but not which page it came from. Pages are not
 * recycled: instantiateItem inflates and adds a new view and destroyItem removes it, so the page
 * view itself serves as the key object.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * The announcement dialog's pages: a page a message, with its title, its content and
 * "don't show again".
 */
public class MsgPagerAdapter extends PagerAdapter {
    private final List<AccountMsgInfo> mMsgList;
    private final Context mContext;
    private final DismissCallback mDismissCallback;

    public MsgPagerAdapter(List<AccountMsgInfo> msgList, Context context, DismissCallback dismissCallback) {
        mMsgList = msgList;
        mContext = context;
        mDismissCallback = dismissCallback;
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as the key, so an identity check matches a page
        // with its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(
                ResourceUtil.getResId(mContext, "layout", "ld_msg_page_item"), container, false);
        AccountMsgInfo info = mMsgList.get(position);
        ((TextView) ResourceUtil.findView(mContext, "page_title", page)).setText(info.msgTitle);
        ((TextView) ResourceUtil.findView(mContext, "page_content", page)).setText(info.msgContent);
        ResourceUtil.findView(mContext, "not_show_again", page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDismissCallback.onDismiss();
            }
        });
        // The pager expects instantiateItem to add the page itself, which is why inflate was given
        // false for attaching.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
