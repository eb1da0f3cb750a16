/*
 * Checks CouponsAccountView, which lists coupons under two tabs: couponState 1 on the first tab
 * and couponState 2 on the second, each in the order seeded. show builds the view with a
 * main-looper Handler and idles the looper, so the coupons set through AccountApiImpl.setCoupons
 * have been loaded before any assertion. Every lookup goes through ResourceUtil.findView by
 * resource name inside the view. When a tab has no coupons, bkEmptyView shows and the list hides.
 */
package com.ld.sdk.account.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.ui.accountview.CouponsAccountView;
import com.ld.sdk.common.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CouponsAccountViewTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Only the name and the state are set; state 1 lands on the first tab and state 2 on the
     * second.
     */
    static CouponItem coupon(String name, int state) {
        CouponItem item = new CouponItem();
        item.couponName = name;
        item.couponState = state;
        return item;
    }

    CouponsAccountView show() {
        CouponsAccountView view = new CouponsAccountView(activity, new Handler(Looper.getMainLooper()));
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void showsAvailableThenExpiredCoupons() {
        LdSdkManger.getInstance().showLoginView(activity, (code, uid, time, sign, desc) -> { });
        AccountApiImpl.getInstance().setCoupons(Arrays.asList(coupon("A", 1), coupon("B", 2), coupon("C", 1)));
        CouponsAccountView view = show();
        ListView list = (ListView) ResourceUtil.findView(activity, "recyclerView", view);
        // Seeding A(1), B(2), C(1) puts A and C on the first tab, so C sits at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("C", ((CouponItem) list.getAdapter().getItem(1)).couponName);
        ((android.widget.RadioGroup) ResourceUtil.findView(activity, "top_layout", view)).getChildAt(1).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("B", ((CouponItem) list.getAdapter().getItem(0)).couponName);

        // A second show seeded with only D, which is state 1, leaves the second tab empty.
        AccountApiImpl.getInstance().setCoupons(Arrays.asList(coupon("D", 1)));
        view = show();
        ((android.widget.RadioGroup) ResourceUtil.findView(activity, "top_layout", view)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, ResourceUtil.findView(activity, "bkEmptyView", view).getVisibility());
        assertEquals(View.GONE, ResourceUtil.findView(activity, "recyclerView", view).getVisibility());
    }

    @Test
    public void code300ShowsItsMessage() {
        LdSdkManger.getInstance().showLoginView(activity, (code, uid, time, sign, desc) -> { });
        // After a logout, building the view toasts "please log in first".
        LdSdkManger.getInstance().logoutFromAccountView();
        show();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
