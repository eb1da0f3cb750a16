/*
 * Coupon list view with two tabs, available and expired. The constructor inflates the layout and
 * requests the user's coupons; the JSON is parsed with Gson, split by couponState, and the
 * available list is shown. Selecting a tab calls setData with that tab's list, and a null or empty
 * list swaps the list view for the empty image.
 */
package com.ld.sdk.account.ui.accountview;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.adapter.CouponsAdapter;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.ui.accountview.weight.MyRadioGroup;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponsAccountView extends BaseAccountView {

    Context mContext; //上下文

    private ListView mListView;
    private ImageView bkEmptyView; //空背景视图

    private CouponsAdapter mCouponsAdapter; //优惠券适配器

    String[] titles = {"可用", "已过期"}; //title
    List<CouponItem> availableCouponList; //可用优惠券
    List<CouponItem> expiredCouponList; //过期优惠券
    /**
     * Handler supplied by the caller; it is used only to post the code 300 toast onto its thread.
     */
    Handler mHandler;

    public CouponsAccountView(Context context, Handler mHandler) {
        super(context);
        this.mContext = context;
        this.mHandler = mHandler;
        initView(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    public void initView(Context context) {
        // Inflation is skipped when both views already exist, but the coupon request below runs on
        // every call.
        if (mListView == null || bkEmptyView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            int viewRes = ResourceUtil.getResId(context, "layout", "ld_account_coupons_rv");
            View root = inflater.inflate(viewRes, this);
            mListView = (ListView) ResourceUtil.findView(context, "recyclerView", root);
            MyRadioGroup radioGroup = (MyRadioGroup) ResourceUtil.findView(context, "top_layout", root);
            radioGroup.setTitleData(titles, new OnTabSelectedListener() {
                @Override
                public void OnSelected(int position) {
                    if (position == 0) {
                        setData(availableCouponList);
                    } else if (position == 1) {
                        setData(expiredCouponList);
                    }
                }
            });
            bkEmptyView = (ImageView) ResourceUtil.findView(context, "bkEmptyView", root);
        }
        AccountApiImpl.getInstance().getMyCoupon(new CallBack() {
            @Override
            public void callback(final boolean isSuccess, final int code, final String msg, String data) {
                // All four conditions must hold. A success with any other code or with empty data,
                // and failures with codes other than 300, change nothing on screen; code 300 shows
                // msg as a toast through mHandler.
                if (isSuccess && code == 200 && null != data && !data.equals("")) {
                    List<CouponItem> couponItems = new Gson().fromJson(data, new TypeToken<List<CouponItem>>() {
                    }.getType());
                    // couponState 1 goes to the available list and every other state to the
                    // expired list; each list is created when its first item arrives.
                    for (CouponItem item : couponItems) {
                        if (item.couponState == 1) {
                            if (availableCouponList == null)
                                availableCouponList = new ArrayList<>();
                            availableCouponList.add(item);
                        } else {
                            if (expiredCouponList == null)
                                expiredCouponList = new ArrayList<>();
                            expiredCouponList.add(item);
                        }
                    }
                    setData(availableCouponList);
                } else if (code == 300) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public String getTitle() {
        return "优惠券";
    }

    @Override
    public void resetView() {

    }

    /**
     * 设置数据
     *
     * @param data 优惠券列表
     */
    final void setData(List<CouponItem> data) {
        // The adapter is created with the first non-empty list, and later lists are passed to it
        // through updateData instead of building a new one.
        if (data != null && data.size() > 0) {
            if (null == mCouponsAdapter) {
                mCouponsAdapter = new CouponsAdapter(mContext, data);
                mListView.setAdapter(mCouponsAdapter);
            } else {
                mCouponsAdapter.updateData(data);
            }
            mListView.setVisibility(View.VISIBLE);
            bkEmptyView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            bkEmptyView.setVisibility(View.VISIBLE);
        }
    }

}
