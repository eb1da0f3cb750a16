/*
 * Stand-in for the LD channel SDK's WeChat/QQ binding (see LdSdkManger). It shows no screens: it
 * binds at once and answers, on the main thread, with the broadcast ld_qq_wx_bind_action whose
 * "data" extra is JSON {code, message, data}: 200 where the session is the signed-in one and has
 * no third-party account bound yet, else an error code and its message.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ld.sdk.account.entry.info.Session;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyBindManager {
    private static final ThirdPartyBindManager INSTANCE = new ThirdPartyBindManager();

    private final Handler main = new Handler(Looper.getMainLooper());

    public static ThirdPartyBindManager getInstance() {
        return INSTANCE;
    }

    /**
     * type is "wx" or "qq".
     */
    public void bind(final Activity activity, String type, String sessionId, String loginInfo) {
        Session session = AccountSessionManager.getInstance().getSession();
        final JSONObject answer = new JSONObject();
        try {
            if (session == null || !session.sessionId.equals(sessionId) || !session.loginInfo.equals(loginInfo)) {
                answer.put("code", 401).put("message", "登录已失效，请重新登录");
            } else if (session.isbindwxqq != 0) {
                answer.put("code", 400).put("message", "该账号已绑定第三方");
            } else {
                answer.put("code", 200).put("message", "success").put("data", ("wx".equals(type) ? "微信" : "QQ") + "绑定成功");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                activity.sendBroadcast(new Intent("ld_qq_wx_bind_action").putExtra("data", answer.toString()));
            }
        });
    }
}
