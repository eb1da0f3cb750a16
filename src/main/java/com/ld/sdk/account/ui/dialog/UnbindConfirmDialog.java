package com.ld.sdk.account.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.GiftConfirmCallback;
import com.ld.sdk.account.ui.accountview.CallBack;
import com.ld.sdk.common.util.LdToastUitl;

/**
 * Asks before the session's WeChat or QQ account is unbound, then has the account service unbind
 * it; the service's message is shown and the callback told how it went.
 */
public class UnbindConfirmDialog {
    private final Context mContext;

    public UnbindConfirmDialog(Context context) {
        mContext = context;
    }

    public void show(final GiftConfirmCallback callback) {
        new AlertDialog.Builder(mContext)
                .setMessage("确定解除第三方绑定吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountApiImpl.getInstance().unbindThirdParty(new CallBack() {
                            @Override
                            public void callback(boolean isSuccess, int code, String msg, String data) {
                                LdToastUitl.ToastMessage(mContext, msg);
                                callback.callback(isSuccess, 0, data, isSuccess ? null : msg);
                            }
                        });
                    }
                })
                .show();
    }
}
