/*
 * Stand-in for the LD channel SDK's account service (see com.ld.sdk.LdSdkManger): the signed-in
 * session, its messages and coupons, and unbinding its WeChat or QQ account. It has no server: the
 * messages and coupons are those its caller gave it, none by default. It answers the signed-in
 * session only, and on the main thread.
 */
package com.ld.sdk.account;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ld.sdk.AccountSessionManager;
import com.ld.sdk.account.entry.account.CouponItem;
import com.ld.sdk.account.entry.info.AccountMsgInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.ui.accountview.CallBack;

import java.util.ArrayList;
import java.util.List;

public class AccountApiImpl {
    private static final AccountApiImpl INSTANCE = new AccountApiImpl();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AccountMsgInfo> messages = new ArrayList<>();
    private final List<CouponItem> coupons = new ArrayList<>();

    public static AccountApiImpl getInstance() {
        return INSTANCE;
    }

    public Session getCurSession() {
        return AccountSessionManager.getInstance().getSession();
    }

    /** The messages the service holds from now on. */
    public void setMessages(List<AccountMsgInfo> list) {
        messages.clear();
        messages.addAll(list);
    }

    /** The coupons the service holds from now on. */
    public void setCoupons(List<CouponItem> list) {
        coupons.clear();
        coupons.addAll(list);
    }

    /** The messages as a JSON array; fails where no one is signed in. */
    public void getMsgList(CallBack callback) {
        if (getCurSession() == null) {
            answer(callback, false, 401, "请先登录", null);
        } else {
            answer(callback, true, 200, "success", new Gson().toJson(messages));
        }
    }

    /** The coupons as a JSON list with code 200; code 300 where no one is signed in. */
    public void getMyCoupon(CallBack callback) {
        if (getCurSession() == null) {
            answer(callback, false, 300, "请先登录", null);
        } else {
            answer(callback, true, 200, "success", new Gson().toJson(coupons));
        }
    }

    /** Unbinds the session's WeChat or QQ account; fails where none is bound. */
    public void unbindThirdParty(CallBack callback) {
        Session session = getCurSession();
        if (session == null || session.isbindwxqq == 0) {
            answer(callback, false, 300, "未绑定第三方账号", null);
        } else {
            session.isbindwxqq = 0;
            answer(callback, true, 200, "解绑成功", null);
        }
    }

    private void answer(final CallBack callback, final boolean isSuccess, final int code, final String msg,
                        final String data) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.callback(isSuccess, code, msg, data);
            }
        });
    }
}
