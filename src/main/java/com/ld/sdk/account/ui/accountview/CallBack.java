package com.ld.sdk.account.ui.accountview;

/**
 * The account service's answer: code and msg as the service gives them, data its body.
 */
public interface CallBack {
    void callback(boolean isSuccess, int code, String msg, String data);
}
