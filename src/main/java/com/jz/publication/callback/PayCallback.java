/*
 * Reports how a payment went: a result string, or a message and code.
 */
package com.jz.publication.callback;

public interface PayCallback {
    void onSuccess(String result);

    void onFailure(String msg, int code);
}
