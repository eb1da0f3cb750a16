/*
 * Tests AnnouncementDialog, which pages through the titles of a list of AccountMsgInfo with
 * previous and next buttons and passes a boolean to a callback when it goes away. open constructs
 * the dialog and takes it from ShadowDialog.getLatestDialog, so these tests rely on the
 * constructor having shown it. find resolves child ids by resource name inside that dialog. In
 * these tests the close button reports true, and the forced dialog's don't-show-again button
 * reports false.
 */
package com.ld.sdk.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.ui.dialog.AnnouncementDialog;
import com.ld.sdk.common.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementDialogTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    List<Boolean> heard = new ArrayList<>();
    Dialog dialog;

    static AccountMsgInfo msg(String title) {
        AccountMsgInfo info = new AccountMsgInfo();
        info.msgTitle = title;
        return info;
    }

    View find(String name) {
        return dialog.findViewById(ResourceUtil.getResId(activity, "id", name));
    }

    void open(boolean force, AccountMsgInfo... msgs) {
        // Each boolean the dialog reports is appended to heard.
        new AnnouncementDialog(activity, Arrays.asList(msgs), force, heard::add);
        dialog = ShadowDialog.getLatestDialog();
    }

    String page() {
        return ((TextView) find("page_title")).getText().toString();
    }

    @Test
    public void pagesThroughTheMessagesAndCloses() {
        open(false, msg("one"), msg("two"), msg("three"));
        View prev = find("left_switch_btn");
        View next = find("next_switch_btn");
        assertEquals("one", page());
        // On the first page previous is disabled; on the last page next is disabled instead, and
        // stepping back enables it again.
        assertFalse(prev.isEnabled());
        next.performClick();
        next.performClick();
        assertEquals("three", page());
        assertTrue(prev.isEnabled());
        assertFalse(next.isEnabled());
        prev.performClick();
        assertEquals("two", page());
        assertTrue(next.isEnabled());

        find("dialog_close").performClick();
        ShadowLooper.idleMainLooper();
        // The dismissal takes effect only after the looper idles, and the callback fires exactly
        // once.
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(true), heard);
    }

    @Test
    public void aForcedAnnouncementGoesOnlyByDontShowAgain() {
        open(true, msg("one"));
        assertEquals(View.GONE, find("dialog_close").getVisibility());
        assertEquals(View.GONE, find("bottom_layout").getVisibility());
        // A forced announcement hides its close button and bottom bar and cannot be cancelled,
        // which leaves not_show_again as its only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        find("not_show_again").performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(false), heard);
    }
}
