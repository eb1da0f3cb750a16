/*
 * Checks AccountMsgView, which sorts account messages into three tabs of a MyRadioGroup and marks
 * tabs with unread messages by a right-hand drawable. show builds the view with a main-looper
 * Handler, makes it the activity's content and idles the looper, so that work the view posts has
 * run before any assertion. The messages are seeded through AccountApiImpl.setMessages after
 * showLoginView. With this seed, tab 1 lists the two type-3 messages, tab 2 lists the type-2 one,
 * and tab 0 shows its empty view, so the type-9 message lands in none of them.
 */
package com.ld.sdk.account.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.ui.accountview.AccountMsgView;
import com.ld.sdk.account.ui.accountview.weight.MyRadioGroup;
import com.ld.sdk.common.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountMsgViewTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    AccountMsgView view;

    /**
     * Only id, type and title are set, and the title comes from the id: msg("m1", "3") has the
     * title "title m1".
     */
    static AccountMsgInfo msg(String id, String type) {
        AccountMsgInfo info = new AccountMsgInfo();
        info.msgId = id;
        info.msgType = type;
        info.msgTitle = "title " + id;
        return info;
    }

    View find(String name) {
        return ResourceUtil.findView(activity, name, view);
    }

    /**
     * Calling this a second time builds a fresh view over the same messages, which is how the test
     * checks that read state outlives a view.
     */
    AccountMsgView show() {
        view = new AccountMsgView(activity, new Handler(Looper.getMainLooper()));
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
     * drawable; a tab counts as hot when it has one.
     */
    boolean hot(int tab) {
        return ((RadioButton) ((MyRadioGroup) find("top_layout")).getChildAt(tab)).getCompoundDrawables()[2] != null;
    }

    @Test
    public void showsMessagesByTabWithRedDotsUntilRead() {
        LdSdkManger.getInstance().showLoginView(activity, (code, uid, time, sign, desc) -> { });
        AccountApiImpl.getInstance().setMessages(Arrays.asList(
                msg("m1", "3"), msg("a1", "2"), msg("m2", "3"), msg("x1", "9")));
        show();
        // Tab 0 is selected at first and holds none of the seeded messages, so its empty view
        // shows and the list hides.
        assertEquals(VISIBLE, find("bkEmptyView").getVisibility());
        assertEquals(GONE, find("msg_recyclerView").getVisibility());
        assertFalse(hot(0));
        assertTrue(hot(1));
        assertTrue(hot(2));

        ListView list = (ListView) find("msg_recyclerView");
        ((MyRadioGroup) find("top_layout")).getChildAt(1).performClick();
        assertEquals(VISIBLE, list.getVisibility());
        assertEquals(GONE, find("bkEmptyView").getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Messages keep their seeded order, so m1 comes before m2.
        assertEquals("title m1", ((AccountMsgInfo) list.getAdapter().getItem(0)).msgTitle);
        // Opening tab 1 clears its own dot but leaves tab 2's dot in place.
        assertFalse(hot(1));
        assertTrue(hot(2));
        ((MyRadioGroup) find("top_layout")).getChildAt(2).performClick();
        assertEquals(1, list.getAdapter().getCount());
        ((MyRadioGroup) find("top_layout")).getChildAt(0).performClick();
        assertEquals(VISIBLE, find("bkEmptyView").getVisibility());
        assertEquals(GONE, list.getVisibility());

        show();
        // A fresh view over the same messages shows neither dot, so opening a tab marked its
        // messages read.
        assertFalse(hot(1) || hot(2));
    }

    @Test
    public void aFailedFetchShowsItsMessage() {
        LdSdkManger.getInstance().showLoginView(activity, (code, uid, time, sign, desc) -> { });
        // Logging out right after the login leaves no session, and showing the view then toasts
        // "please log in first".
        LdSdkManger.getInstance().logoutFromAccountView();
        show();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }
}
