/*
 * Feeds an AdapterView one row per account message, inflating the host app's ld_account_msg_item
 * layout by name and filling its title, time and content texts. Until setData is called the list
 * is empty, so getCount gives 0; setData swaps in a new list and redraws. A recycled convertView
 * is reused as is, and only its three texts are rewritten.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row a message: its title, time and content.
 */
public class AccountMsgAdapter extends BaseAdapter {
    private final Context mContext;
    private List<AccountMsgInfo> mData = new ArrayList<>();

    public AccountMsgAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<AccountMsgInfo> data) {
        // The list is kept as given, not copied, and getCount reads its size on each call.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public AccountMsgInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a different message after setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtil.getResId(mContext, "layout", "ld_account_msg_item"), parent, false);
        }
        AccountMsgInfo info = getItem(position);
        ((TextView) ResourceUtil.findView(mContext, "msg_title", convertView)).setText(info.msgTitle);
        ((TextView) ResourceUtil.findView(mContext, "msg_time", convertView)).setText(info.msgCreateTime);
        ((TextView) ResourceUtil.findView(mContext, "msg_content", convertView)).setText(info.msgContent);
        return convertView;
    }
}
