/*
 * Lists coupons one per row from the host app's ld_coupon_item layout, found by name, showing
 * amount, name and end time. The list comes in through the constructor and is replaced by
 * updateData, which redraws. Rows are recycled, so every field of a reused row, the alpha
 * included, is set again for its new coupon.
 */
package com.ld.sdk.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.List;

/**
 * A row a coupon: its amount, name and end time; an expired one is dimmed.
 */
public class CouponsAdapter extends BaseAdapter {
    private final Context mContext;
    private List<CouponItem> mData;

    public CouponsAdapter(Context context, List<CouponItem> data) {
        mContext = context;
        mData = data;
    }

    public void updateData(List<CouponItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CouponItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceUtil.getResId(mContext, "layout", "ld_coupon_item"), parent, false);
        }
        CouponItem item = getItem(position);
        ((TextView) ResourceUtil.findView(mContext, "coupon_amount", convertView)).setText(item.couponAmount);
        ((TextView) ResourceUtil.findView(mContext, "coupon_name", convertView)).setText(item.couponName);
        ((TextView) ResourceUtil.findView(mContext, "coupon_end_time", convertView)).setText(item.couponEndTime);
        // Set on every call so a reused row never keeps the dimming of the coupon it showed
        // before; state 1 is fully opaque, any other, e.g. 2, draws at half opacity.
        convertView.setAlpha(item.couponState == 1 ? 1f : 0.5f);
        return convertView;
    }
}
