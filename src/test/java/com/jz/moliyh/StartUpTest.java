/*
 * Checks a first start of WebActivity against a PublisherServer started for this class: the game
 * page URL and the "_pl_android" interface are set at once, while the init parameters arrive
 * asynchronously and are saved through SPUtils, the app key as a string and the protocol URLs as a
 * Gson-stored ProtocolUrl.
 */
package com.jz.moliyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.jz.moliyh.ui.WebActivity;
import com.jz.moliyh.webview.AndroidToJs;
import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.pojo.ProtocolUrl;
import com.mibelix.common.utils.SPUtils;
import com.mibelix.server.PublisherServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    private static PublisherServer publisher;

    @BeforeClass
    public static void startPublisher() throws Exception {
        publisher = PublisherServer.start();
    }

    @Test
    public void startLoadsTheGamePageAndSavesTheInitParameters() {
        WebActivity activity = Robolectric.buildActivity(WebActivity.class).setup().get();

        ShadowWebView webView = shadowOf(activity.shWebView.getWebView());
        assertEquals("https://static.game.example/h5/index.html", webView.getLastLoadedUrl());
        assertTrue(webView.getJavascriptInterface("_pl_android") instanceof AndroidToJs);

        // The app key starts empty, so a non-empty value marks the init response as saved.
        Looping.until("the init parameters", () -> !SPUtils.getString(activity, SPConstants.KEY_MIDAS_APP_KEY, "").isEmpty());
        assertEquals("moliyh-pay-key-2f9c", SPUtils.getString(activity, SPConstants.KEY_MIDAS_APP_KEY, ""));
        ProtocolUrl urls = SPUtils.getObject(activity, SPConstants.KEY_PROTOCOL_URL, ProtocolUrl.class);
        assertEquals("https://static.game.example/protocol/ptl.html", urls.getPtl());
        assertEquals("https://static.game.example/protocol/pgc.html", urls.getPgc());
        // The init request must be the first the server recorded; the server is new for this class
        // and this is its only test.
        assertEquals("/publisher/sdk/v1/channel/init", publisher.received.get(0).path);
        // MAIN_ACTIVITY names WebActivity, so its start brings the protocol dialog.
        Dialogs.awaitShowing(activity, "ProtocolDialog");
    }
}
