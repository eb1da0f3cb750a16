/*
 * Tests what the page can do through the AndroidToJs object that WebActivity registers on its
 * WebView as "_pl_android", calling its methods directly rather than through JavaScript. Each test
 * builds a new WebActivity; consent is given once for the class with both permissions denied, and
 * setup then waits for LdSdkManger's float view and for the saved app key that orders are signed
 * with. Results are read from the PublisherServer's recorded requests, LdSdkManger's charge and
 * game lists, Robolectric's toasts, and the JavaScript the app evaluates back into the page.
 */
package com.jz.moliyh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jz.leidian.R;
import com.jz.moliyh.ui.WebActivity;
import com.jz.moliyh.webview.AndroidToJs;
import com.ld.sdk.AccountSessionManager;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.lzy.okgo.OkGo;
import com.mibelix.common.constant.SPConstants;
import com.mibelix.common.pojo.AndroidQ;
import com.mibelix.common.task.HeaderUpdater;
import com.mibelix.common.utils.SPUtils;
import com.mibelix.server.PublisherServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * The page's calls through WebActivity's own window._pl_android, after consent with the
 * permissions denied.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * One server for the whole class, so its received list grows across tests; find and last take
     * the latest match, and tests compare counts against a baseline taken first.
     */
    private static PublisherServer publisher;
    /**
     * Static so the consent dialogs are answered only in whichever test runs first.
     */
    private static boolean consented;
    private WebActivity activity;
    private ShadowWebView webView;
    private AndroidToJs page;

    @BeforeClass
    public static void startPublisher() throws Exception {
        publisher = PublisherServer.start();
    }

    @Before
    public void startAfterConsent() {
        activity = Robolectric.buildActivity(WebActivity.class).setup().get();
        webView = shadowOf(activity.shWebView.getWebView());
        // The object registered under that name, the same one the page's script would call.
        page = (AndroidToJs) webView.getJavascriptInterface("_pl_android");
        if (!consented) {
            Dialogs.awaitShowing(activity, "ProtocolDialog");
            Dialogs.click(activity, "ProtocolDialog", R.id.tv_agree);
            Dialogs.awaitShowing(activity, "PermissionExplanationDialog");
            String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_PHONE_STATE};
            // Both permissions are denied; setup still waits for the SDK below, so denial must not
            // stop its init.
            Dialogs.showing(activity, "PermissionExplanationDialog").onRequestPermissionsResult(1, permissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            consented = true;
        }
        Looping.until("the LD SDK's init and float view", () -> LdSdkManger.getInstance().floatViewShown);
        // Each test's app asks for the init parameters again; orders are signed with their app key.
        Looping.until("the app key", () -> !SPUtils.getString(activity, SPConstants.KEY_MIDAS_APP_KEY, "").isEmpty());
    }

    private JsonObject login() {
        // Remembers the last evaluated script so the wait ends only when login evaluates a
        // different one.
        String before = webView.getLastEvaluatedJavascript();
        page.login();
        Looping.until("setLoginMsg", () -> webView.getLastEvaluatedJavascript() != null
                && !webView.getLastEvaluatedJavascript().equals(before));
        String js = webView.getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("javascript:setLoginMsg({"));
        // Strips the 23-character "javascript:setLoginMsg(" prefix and the closing parenthesis,
        // leaving the JSON object the page receives.
        return JsonParser.parseString(js.substring("javascript:setLoginMsg(".length(), js.length() - 1)).getAsJsonObject();
    }

    @Test
    public void loginHandsTheVerifiedUserToThePageAndChannelLogoutReloads() {
        JsonObject user = login();
        // The uid the page gets must be the session's loginInfo, and the same uid must have been
        // sent, with a sign, to the user verification path.
        String uid = AccountSessionManager.getInstance().getSession().loginInfo;
        assertEquals(uid, user.get("uid").getAsString());
        assertFalse(user.get("token").getAsString().isEmpty());
        PublisherServer.Received verified = last("/publisher/sdk/v1/ld/user");
        assertEquals(uid, verified.params.get("uid"));
        assertNotNull(verified.params.get("sign"));

        int reloads = webView.getReloadInvocations();
        // A logout from the account view must reload the page exactly once.
        LdSdkManger.getInstance().logoutFromAccountView();
        Looping.until("the reload after logout", () -> webView.getReloadInvocations() == reloads + 1);
    }

    @Test
    public void loginThatCantReachTheServerToastsAndReloadsThreeTimesAtMost() throws Exception {
        String server = System.getProperty(OkGo.SERVER_PROPERTY);
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // every request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(OkGo.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            for (int i = 1; i <= 4; i++) {
                int toasts = ShadowToast.shownToastCount();
                page.login();
                Looping.until("the failure toast", () -> ShadowToast.shownToastCount() == toasts + 1);
                assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登录失败，"));
                // Each failure shows a toast, but reloads stop at three: after logins 1 to 4 the
                // counts are 1, 2, 3, 3.
                assertEquals(Math.min(i, 3), webView.getReloadInvocations());
            }
        } finally {
            // Restores the server address so later tests reach the publisher again.
            System.setProperty(OkGo.SERVER_PROPERTY, server);
        }
    }

    @Test
    public void payCreatesSignedOrdersAndOpensTheChargeView() {
        int charges = LdSdkManger.getInstance().chargeRequests.size();
        page.pay("{\"orderId\":\"g-1\",\"amount\":\"6\",\"productId\":\"p6\",\"productName\":\"60 钻石\","
                + "\"serverId\":\"s1\",\"serverName\":\"一区\",\"roleId\":\"r1\",\"roleName\":\"阿离\"}");
        page.pay("{\"orderId\":\"g-2\",\"amount\":\"30\",\"productId\":\"p30\",\"productName\":\"300 钻石\","
                + "\"serverId\":\"s2\",\"serverName\":\"二区\",\"roleId\":\"r2\",\"roleName\":\"墨\"}");
        // The two orders run concurrently, so their charge views may arrive in either order; the
        // swap below puts the p6 one first.
        Looping.until("two charge views", () -> LdSdkManger.getInstance().chargeRequests.size() == charges + 2);

        LdPayInfo first = LdSdkManger.getInstance().chargeRequests.get(charges);
        LdPayInfo second = LdSdkManger.getInstance().chargeRequests.get(charges + 1);
        if ("p6".equals(second.productId)) {
            second = first;
            first = LdSdkManger.getInstance().chargeRequests.get(charges + 1);
        }
        assertEquals("30", second.amount);
        assertEquals("p30", second.productId);
        assertEquals("墨", second.roleName);
        assertEquals("二区", second.serverName);
        // The charge view's order id is not the game's "g-2" but one starting with "JZ", and it
        // differs between the two orders.
        assertTrue(second.orderId.startsWith("JZ"));
        assertEquals("p6", first.productId);
        assertFalse(second.orderId.equals(first.orderId));
        PublisherServer.Received order = find("/publisher/sdk/v1/order", "game_num", "g-2");
        assertEquals("30", order.params.get("value"));
        // 32 characters, the length of the lower-case MD5 hex that StringUtils.encryptPaySign
        // produces.
        assertEquals(32, order.params.get("sign").length());
        // Successful orders show no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void payMistakesReachPayCallbackAsToastsOrSendNothing() {
        int orders = count("/publisher/sdk/v1/order");
        // This order and the next both reach the server, as the count at the end checks; each
        // rejection comes back as a toast.
        page.pay("{\"orderId\":\"g-3\",\"amount\":\"\",\"productName\":\"空\"}");
        Looping.until("the amount toast", () -> "金额错误".equals(ShadowToast.getTextOfLatestToast()));

        // A wrong stored app key makes the sign computed for the next order invalid.
        SPUtils.setString(activity, SPConstants.KEY_MIDAS_APP_KEY, "not-the-app-key");
        page.pay("{\"orderId\":\"g-4\",\"amount\":\"6\"}");
        Looping.until("the sign toast", () -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));

        int charges = LdSdkManger.getInstance().chargeRequests.size();
        page.pay("{\"orderId\":");
        // Malformed JSON yields the test's third toast but sends no order and opens no charge
        // view.
        Looping.until("the parse error's toast", () -> ShadowToast.shownToastCount() == 3);
        assertEquals(orders + 2, count("/publisher/sdk/v1/order"));
        assertEquals(charges, LdSdkManger.getInstance().chargeRequests.size());
    }

    @Test
    public void roleReportsReachThePublisherAndEnterGameForTypesOneAndFour() {
        String uid = login().get("uid").getAsString();
        int entered = LdSdkManger.getInstance().enteredGames.size();
        int roles = count("/publisher/sdk/v1/data/role");
        // Type 4 is the report that enters the game, with level 12 and power 3400; the type 2
        // report after it only goes to the publisher.
        page.reportUserGameInfoData("{\"roleId\":\"r1\",\"roleName\":\"阿离\",\"roleLevel\":12,\"realmId\":\"s1\","
                + "\"realmName\":\"一区\",\"rolePower\":\"3400\",\"vipLevel\":2,\"currency\":\"88\",\"type\":4}");
        page.reportUserGameInfoData("{\"roleId\":\"r1\",\"roleName\":\"阿离\",\"roleLevel\":13,\"realmId\":\"s1\","
                + "\"realmName\":\"一区\",\"rolePower\":\"3500\",\"vipLevel\":2,\"type\":2}");
        Looping.until("two role reports", () -> count("/publisher/sdk/v1/data/role") == roles + 2);

        // Numeric fields in the page's JSON, such as roleLevel 13, arrive as strings in the role
        // request.
        PublisherServer.Received levelUp = find("/publisher/sdk/v1/data/role", "type", "2");
        assertEquals("13", levelUp.params.get("role_level"));
        assertEquals("3500", levelUp.params.get("role_power"));
        assertEquals("s1", levelUp.params.get("server_id"));
        // Only one of the two reports enters the game.
        assertEquals(entered + 1, LdSdkManger.getInstance().enteredGames.size());
        LdGameInfo game = LdSdkManger.getInstance().enteredGames.get(entered);
        assertEquals(uid, game.uid);
        assertEquals("12", game.level);
        // rolePower "3400" reaches LdGameInfo as the int 3400.
        assertEquals(3400, game.powerNum);
    }

    @Test
    public void exitFinishesTheActivity() {
        page.exit();
        Looping.until("the activity finishing", () -> activity.isFinishing());
    }

    @Test
    public void deviceHeaderGoesWithRequestsWithOrWithoutTheOaidService() {
        // Waits until no HeaderUpdater thread runs and the stored encoded device info matches what
        // OkGo sends as its common "Info" header.
        Looping.until("the device info", () -> headerUpdaterDone()
                && SPUtils.getString(activity, SPConstants.DEVICE_INFO_ENCODE, "").equals(OkGo.getInstance().getCommonHeaders().get("Info")));
        login();
        JsonObject info = decode(last("/publisher/sdk/v1/ld/user").info);
        AndroidQ ids = SPUtils.getObject(activity, SPConstants.ANDROID_Q, AndroidQ.class);
        assertEquals(ids.getOaid(), info.get("oaid").getAsString());
        // The OAID sent in the header is the one saved under ANDROID_Q, 36 characters long.
        assertEquals(36, ids.getOaid().length());

        // A context whose class loader refuses every class whose name starts with "com.bun.", so
        // code that loads those classes through it fails as if they were absent.
        Context withoutOaidService = new ContextWrapper(activity.getApplication()) {
            @Override
            public ClassLoader getClassLoader() {
                return new ClassLoader(GameCallsTest.class.getClassLoader()) {
                    @Override
                    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                        if (name.startsWith("com.bun.")) {
                            throw new ClassNotFoundException(name);
                        }
                        return super.loadClass(name, resolve);
                    }
                };
            }
        };
        // Runs the header update again with that context; the wait below ends once the header no
        // longer has an oaid.
        HeaderUpdater.getInstance().init(withoutOaidService, false);
        Looping.until("the header without ids", () -> headerUpdaterDone()
                && !decode(OkGo.getInstance().getCommonHeaders().get("Info")).has("oaid"));
        login();
        info = decode(last("/publisher/sdk/v1/ld/user").info);
        assertFalse(info.has("oaid"));
        // Without the ids the header still carries the device model, and the saved AndroidQ holds
        // no OAID.
        assertEquals(android.os.Build.MODEL, info.get("model").getAsString());
        assertNull(SPUtils.getObject(activity, SPConstants.ANDROID_Q, AndroidQ.class).getOaid());
    }

    /**
     * True when no live thread is named "HeaderUpdater"; that also holds before such a thread
     * starts, so callers pair it with a check on the result.
     */
    private static boolean headerUpdaterDone() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HeaderUpdater")) {
                return false;
            }
        }
        return true;
    }

    /**
     * The Info header is Base64 without line breaks over UTF-8 JSON.
     */
    private static JsonObject decode(String header) {
        return JsonParser.parseString(new String(Base64.decode(header, Base64.NO_WRAP), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /**
     * Scans every recorded request and keeps the last one on path whose parameter key equals
     * value; null when none matches.
     */
    private static PublisherServer.Received find(String path, String key, String value) {
        PublisherServer.Received found = null;
        for (PublisherServer.Received received : publisher.received) {
            found = received.path.equals(path) && value.equals(received.params.get(key)) ? received : found;
        }
        return found;
    }

    private static int count(String path) {
        int count = 0;
        for (PublisherServer.Received received : publisher.received) {
            count += received.path.equals(path) ? 1 : 0;
        }
        return count;
    }

    /**
     * The latest request recorded on path, or null when there is none.
     */
    private static PublisherServer.Received last(String path) {
        PublisherServer.Received last = null;
        for (PublisherServer.Received received : publisher.received) {
            last = received.path.equals(path) ? received : last;
        }
        return last;
    }
}
