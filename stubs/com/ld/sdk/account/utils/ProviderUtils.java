/*
 * Stand-in for the LD channel SDK's reader of the LD store app's provider (see
 * com.ld.sdk.LdSdkManger): that provider is absent here, so the store version is 0.
 */
package com.ld.sdk.account.utils;

import android.content.Context;

public class ProviderUtils {

    public static int getLdStoreVersion(Context context) {
        return 0;
    }
}
