/*
 * Drives AccountManagerView on a Robolectric Activity and checks what it shows against the session
 * state. Before each test, signIn calls showLoginView with a callback that ignores its result, and
 * keeps the Session that AccountSessionManager then holds. The tests edit that session's fields
 * directly, then call resetView or build a new view, so each assertion follows from the session as
 * edited. find and text resolve child views by resource name inside whichever view the field
 * currently holds. The second test installs com.ld.phonestore at versionCode 12 and walks the bind
 * and unbind flows, idling the main looper wherever results arrive later.
 */
package com.ld.sdk.account.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.AccountSessionManager;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.accountview.AccountManagerView;
import com.ld.sdk.common.util.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerViewTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own Activity and its
     * own empty tags list.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds, in click order, the tag of each view that is passed to the listener.
     */
    List<Object> tags = new ArrayList<>();
    Session session;
    /**
     * Each test sets this before calling find; rebuilding it, as the second test does, moves every
     * later lookup to the new view.
     */
    AccountManagerView view;

    @Before
    public void signIn() {
        // The callback ignores its arguments; only the session left in AccountSessionManager
        // matters to these tests.
        LdSdkManger.getInstance().showLoginView(activity, (code, uid, time, sign, desc) -> { });
        session = AccountSessionManager.getInstance().getSession();
    }

    View find(String name) {
        return ResourceUtil.findView(activity, name, view);
    }

    String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    @Test
    public void showsTheSessionAndHandsRowTagsToTheListener() {
        // The listener gets the clicked view, so recording its tag shows which tag each row
        // carries.
        view = new AccountManagerView(activity, v -> tags.add(v.getTag()));
        assertEquals("绑定手机", text("bind_phone_tv"));
        assertEquals(VISIBLE, find("not_verify_realname_dot").getVisibility());
        assertEquals("当前版本: V2.4.2", text("version_text"));
        // No store package is installed in this test, so the WeChat bind row and the unbind row
        // are both hidden.
        assertEquals(GONE, find("bind_wx_layout").getVisibility());
        assertEquals(GONE, find("unbind_qq_wx_layout").getVisibility());
        // The order matters: each tag in the expected list belongs to the row at the same position
        // here.
        for (String row : new String[]{"verify_id_card_layout", "bind_phone_code_layout", "update_password_layout", "quit_login"}) {
            find(row).performClick();
        }
        assertEquals(Arrays.asList(9000, 3000, 12000, 8000), tags);

        session.mobile = "13800000000";
        AccountSessionManager.getInstance().realNameVerified = true;
        // resetView rereads the session, so once a mobile is set the label reads change phone
        // instead of bind phone, the number is shown, and the real-name dot hides.
        view.resetView();
        assertEquals("换绑手机", text("bind_phone_tv"));
        assertEquals("13800000000", text("phone_number_tv"));
        assertEquals(GONE, find("not_verify_realname_dot").getVisibility());
    }

    @Test
    public void bindsAndUnbindsWhereTheStoreAppAllowsBinding() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.ld.phonestore";
        store.versionCode = 12;
        shadowOf(activity.getPackageManager()).installPackage(store);
        view = new AccountManagerView(activity, null);
        assertEquals(VISIBLE, find("bind_qq_layout").getVisibility());

        find("bind_wx_layout").performClick();
        find("bind_wx_layout").performClick(); // again before the answer
        ShadowLooper.idleMainLooper();
        // After the looper idles, no receiver for ld_qq_wx_bind_action may still be registered,
        // even though the bind row was tapped twice.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent("ld_qq_wx_bind_action")));
        assertEquals("微信绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(GONE, find("bind_wx_layout").getVisibility());
        assertEquals(VISIBLE, find("unbind_qq_wx_layout").getVisibility());
        // isbindwxqq goes to 1 after the WeChat bind and back to 0 after the unbind; a view built
        // while it is 2 labels the row with QQ.
        assertEquals(1, session.isbindwxqq);

        find("unbind_qq_wx_layout").performClick();
        // While session.mobile is unset, unbinding is refused with a toast saying a phone must be
        // bound first; once a number is set, the next click opens a confirmation dialog.
        assertEquals("出于账号安全，解除第三方绑定前必须绑定手机号", ShadowToast.getTextOfLatestToast());
        session.mobile = "13800000000";
        find("unbind_qq_wx_layout").performClick();
        // Pressing the positive button confirms the unbind, and its effect shows only after the
        // looper idles.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(VISIBLE, find("bind_wx_layout").getVisibility());
        assertEquals(GONE, find("unbind_qq_wx_layout").getVisibility());
        assertEquals(0, session.isbindwxqq);

        session.isbindwxqq = 2;
        view = new AccountManagerView(activity, null);
        assertEquals("第三方绑定 (QQ)", text("unbind_qq_wx_tv"));
    }
}
