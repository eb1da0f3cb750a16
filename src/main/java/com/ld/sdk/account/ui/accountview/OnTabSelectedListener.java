/*
 * Receives the index, from 0, of the tab that has just become checked.
 */
package com.ld.sdk.account.ui.accountview;

public interface OnTabSelectedListener {
    void OnSelected(int position);
}
