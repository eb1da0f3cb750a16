/*
 * Stand-in for the LD channel SDK's callback (see com.ld.sdk.LdSdkManger).
 */
package com.ld.sdk.account.api;

public interface GiftConfirmCallback {
    void callback(boolean isSuccess, int giftId, String stringExtra, String errorMsg);
}
