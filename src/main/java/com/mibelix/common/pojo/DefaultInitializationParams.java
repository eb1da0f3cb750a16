/*
 * Gson-mapped holder: annotated fields take JSON keys such as order_callbackurl, app_key and
 * protocol_box, while ptl, pvy and pgc map by field name.
 */
package com.mibelix.common.pojo;

import com.google.gson.annotations.SerializedName;

public class DefaultInitializationParams {
    @SerializedName("order_callbackurl")
    public String orderCallbackUrl;
    @SerializedName("app_key")
    public String midasAppKey;
    @SerializedName("protocol_box")
    public boolean protocolBox;
    public String ptl;
    public String pvy;
    public String pgc;
}
