/*
 * Stand-in for the LD channel SDK's callback (see com.ld.sdk.LdSdkManger).
 */
package com.ld.sdk.account.api;

public interface EntryCallback {
    void callback(int code, String desc);
}
