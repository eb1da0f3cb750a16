/*
 * Checks that a game keeps running when both the publisher server and the SDK setup fail. The test
 * runs under a plain Application, so PublicationSDK.init is called by hand after the manifest's
 * meta-data is edited to name Game as main activity and to drop LD_APP_SECRET. Game registers only
 * a login callback and collects its failure messages, which the test polls through Looping.
 */
package com.jz.publication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.jz.moliyh.Looping;
import com.jz.publication.callback.LoginCallback;
import com.ld.sdk.LdSdkManger;
import com.lzy.okgo.OkGo;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A game that sets only a login callback, started with no publisher server to reach and no LD
 * secret in its manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FailedStartTest {
    public static class Game extends Activity {
        /**
         * One message per failed login; the test expects exactly one.
         */
        final List<String> failures = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PublicationSDK.setLoginCallback(new LoginCallback() {
                public void onSuccess(String result) {
                }

                public void onFailure(String msg, int code) {
                    failures.add(msg);
                }
            });
        }
    }

    @Test
    public void offlineWithAFailedLdInitTheGameStillGoesOn() throws Exception {
        // A port just closed leaves nothing listening, so every publisher request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty(OkGo.SERVER_PROPERTY, "http://127.0.0.1:" + closed.getLocalPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        // The package's meta-data bundle is edited in place, so init reads these changes.
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        meta.putString("MAIN_ACTIVITY", Game.class.getName());
        meta.remove("LD_APP_SECRET");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PublicationSDK.init(app);

        Game game = Robolectric.buildActivity(Game.class).setup().get();
        Looping.until("the LD init's toast", () -> ShadowToast.shownToastCount() == 1);
        // The missing secret makes LdSdkManger's init fail with exactly this message, as the only
        // toast.
        assertEquals("初始化失败，原因：gameId or appSecret missing", ShadowToast.getTextOfLatestToast());
        // The float view still appears after the failed init.
        Looping.until("the float view", () -> LdSdkManger.getInstance().floatViewShown);

        PublicationSDK.login(game);
        Looping.until("the login's failure", () -> game.failures.size() == 1);
        LdSdkManger.getInstance().logoutFromAccountView(); // code 2, with no logout callback set
        // Runs what the logout posted; with no logout callback set, the test passes as long as
        // this does not throw.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
