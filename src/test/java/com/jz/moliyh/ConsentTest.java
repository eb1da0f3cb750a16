/*
 * Walks WebActivity's first start under Robolectric, with a PublisherServer started once for the
 * class: the protocol dialog and one of its links, a refusal taken back, agreement, the permission
 * explanation and a grant, after which LdSdkManger is initialized and shows its float view.
 * Dialogs finds the fragment dialogs by tag, and Looping runs the main looper until each step has
 * happened, because dialogs and SDK init arrive asynchronously. A second WebActivity then checks
 * that consent and permissions given once suppress both dialogs.
 */
package com.jz.moliyh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.jz.leidian.R;
import com.jz.moliyh.ui.WebActivity;
import com.ld.sdk.LdSdkManger;
import com.mibelix.common.protocol.Protocol;
import com.mibelix.common.protocol.ProtocolActivity;
import com.mibelix.common.protocol.ProtocolDialog;
import com.mibelix.server.PublisherServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    /**
     * Kept in this order because assertArrayEquals compares it with the request's permission names
     * position by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @BeforeClass
    public static void startPublisher() throws Exception {
        PublisherServer.start();
    }

    @Test
    public void refuseThinkAgainAgreeThenGrantInitsTheLdSdk() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        Dialogs.awaitShowing(activity, "ProtocolDialog");

        // A link in the protocol text opens that protocol's page.
        TextView content = Dialogs.showing(activity, "ProtocolDialog").getDialog().findViewById(R.id.tv_content);
        // The spans cover the whole text; the second clickable one is expected to open the
        // Protocol.PVY page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        // The shadow records started intents; this takes the next one, which the link click just
        // started.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Protocol.PVY, page.getSerializableExtra("protocol"));
        ProtocolActivity protocolActivity = Robolectric.buildActivity(ProtocolActivity.class, page).setup().get();
        assertEquals("隐私协议", ((TextView) protocolActivity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("https://static.game.example/protocol/pvy.html",
                shadowOf((android.webkit.WebView) protocolActivity.findViewById(R.id.wv_content)).getLastLoadedUrl());

        Dialogs.click(activity, "ProtocolDialog", R.id.tv_refuse);
        Dialogs.awaitShowing(activity, "ConfirmAgainDialog");
        Dialogs.click(activity, "ConfirmAgainDialog", R.id.tv_think_again);
        Dialogs.awaitShowing(activity, "ProtocolDialog");
        // Refusing and then thinking again leaves consent unrecorded, so needShow stays true until
        // agree is clicked below.
        assertTrue(ProtocolDialog.needShow(activity));

        Dialogs.click(activity, "ProtocolDialog", R.id.tv_agree);
        Dialogs.awaitShowing(activity, "PermissionExplanationDialog");
        assertFalse(ProtocolDialog.needShow(activity));
        // After agreement alone the float view is not yet shown; it appears only after the
        // permission result below.
        assertFalse(LdSdkManger.getInstance().floatViewShown);

        DialogFragment explanation = Dialogs.showing(activity, "PermissionExplanationDialog");
        Dialogs.click(activity, "PermissionExplanationDialog", R.id.tv_i_understand);
        // Robolectric records a permission request as an activity started for result, with the
        // names in EXTRA_REQUEST_PERMISSIONS_NAMES.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertArrayEquals(PERMISSIONS, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The result is not delivered on its own here, so after granting on the shadow application
        // the test hands it to the fragment itself, with request code 1.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        explanation.onRequestPermissionsResult(1, PERMISSIONS,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Looping.until("the LD SDK's init and float view", () -> LdSdkManger.getInstance().floatViewShown);
        assertEquals("1208", LdSdkManger.getInstance().ldInfo.gameId);
        assertEquals("2", LdSdkManger.getInstance().ldInfo.channel);
        assertEquals("2001", LdSdkManger.getInstance().ldInfo.sunChannel);
        assertEquals("moliyh-ld-secret", LdSdkManger.getInstance().ldInfo.appSecret);

        // Once agreed and granted, a later start shows neither dialog.
        WebActivity later = Robolectric.buildActivity(WebActivity.class).setup().get();
        // Absence has no event to wait for, so the looper runs for half a second before the test
        // checks that no dialog appeared.
        long end = System.currentTimeMillis() + 500;
        Looping.until("a moment", () -> System.currentTimeMillis() > end);
        assertNull(Dialogs.showing(later, "ProtocolDialog"));
        assertNull(Dialogs.showing(later, "PermissionExplanationDialog"));
    }
}
