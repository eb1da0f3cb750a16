/*
 * Stand-in for the LD channel SDK, a sign-in and billing service that can't be had here. It shows
 * no screens: init checks the game's ids, the sign-in makes a new session at once, the charge view
 * answers unpaid, the float view calls are logged. What it was given is kept for the caller to
 * read, and every answer comes on the main thread.
 */
package com.ld.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.charge.util.DigestUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class LdSdkManger {
    private static final String TAG = "LdSdkManger";
    private static final LdSdkManger INSTANCE = new LdSdkManger();
    private static final AtomicInteger UID_SEQUENCE = new AtomicInteger(10000);

    private final Handler main = new Handler(Looper.getMainLooper());
    public LdInfo ldInfo;
    private LoginCallBack loginCallBack;
    public boolean floatViewShown;
    public final List<LdPayInfo> chargeRequests = new ArrayList<>();
    public final List<LdGameInfo> enteredGames = new ArrayList<>();

    public static LdSdkManger getInstance() {
        return INSTANCE;
    }

    /**
     * Answers 0 where the game id and the secret are given, else -1.
     */
    public void init(Activity activity, LdInfo info, final InitCallBack callback) {
        final boolean valid = info.gameId != null && !info.gameId.isEmpty() && !"0".equals(info.gameId)
                && info.appSecret != null && !info.appSecret.isEmpty();
        if (valid) {
            ldInfo = info;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(valid ? 0 : -1, valid ? "success" : "gameId or appSecret missing");
            }
        });
    }

    /**
     * Signs a new account in: a new session, its uid, the time and sign = md5(uid + timestamp +
     * appSecret).
     */
    public void showLoginView(Activity activity, final LoginCallBack callback) {
        loginCallBack = callback;
        final String uid = String.valueOf(UID_SEQUENCE.incrementAndGet());
        final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final String sign = DigestUtil.digest((uid + timestamp + (ldInfo == null ? "" : ldInfo.appSecret))
                .getBytes(StandardCharsets.UTF_8));
        Session session = new Session();
        session.sessionId = UUID.randomUUID().toString();
        session.loginInfo = uid;
        AccountSessionManager.getInstance().setSession(session);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(0, uid, timestamp, sign, "login success");
            }
        });
    }

    /**
     * What the account's own screens do when the user signs out there: the login callback hears
     * code 2.
     */
    public void logoutFromAccountView() {
        AccountSessionManager.getInstance().setSession(null);
        final LoginCallBack callback = loginCallBack;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(2, "", "", "", "logout");
            }
        });
    }

    /**
     * Keeps the bill and answers unpaid: there is no billing here.
     */
    public void showChargeView(Activity activity, final LdPayInfo info, final PayCallback callback) {
        chargeRequests.add(info);
        main.post(new Runnable() {
            @Override
            public void run() {
                Session session = AccountSessionManager.getInstance().getSession();
                callback.callback(1, session == null ? "" : session.loginInfo, info.orderId,
                        String.valueOf(System.currentTimeMillis() / 1000), "unpaid");
            }
        });
    }

    public void enterGame(Activity activity, LdGameInfo info, final EntryCallback callback) {
        enteredGames.add(info);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(0, "success");
            }
        });
    }

    public void showExitView(Activity activity, final ExitCallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onFinish(0, "finished");
            }
        });
    }

    public void showFloatView(Activity activity) {
        floatViewShown = true;
        Log.d(TAG, "showFloatView " + activity);
    }

    public void hideFlowView(Activity activity) {
        floatViewShown = false;
        Log.d(TAG, "hideFlowView " + activity);
    }

    public void DoRelease(Activity activity) {
        Log.d(TAG, "DoRelease " + activity);
    }
}
