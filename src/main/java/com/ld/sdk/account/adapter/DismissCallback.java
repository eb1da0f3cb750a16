package com.ld.sdk.account.adapter;

/**
 * The announcement pages' "don't show again".
 */
public interface DismissCallback {
    void onDismiss();
}
