/*
 * Stand-in for the device's OAID service (MSA), reached only by reflection (see MdidSdk).
 */
package com.bun.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
