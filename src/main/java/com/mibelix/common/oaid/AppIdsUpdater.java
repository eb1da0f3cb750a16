/*
 * Receives whether device ids are supported, and the OAID, VAID and AAID.
 */
package com.mibelix.common.oaid;

public interface AppIdsUpdater {
    void onIdsAvalid(boolean isSupport, String oaid, String vaid, String aaid);
}
