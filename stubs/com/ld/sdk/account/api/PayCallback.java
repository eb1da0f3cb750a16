/*
 * Stand-in for the LD channel SDK's callback (see com.ld.sdk.LdSdkManger).
 */
package com.ld.sdk.account.api;

public interface PayCallback {
    void callback(int code, String uid, String billno, String timstamp, String desc);
}
