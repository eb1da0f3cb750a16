/*
 * Reports how a logout went: a result string, or a message and code.
 */
package com.jz.publication.callback;

public interface LogoutCallback {
    void onSuccess(String result);

    void onFailure(String msg, int code);
}
