/*
 * Plain holder of one payment's eleven string fields, all public and all set together by the
 * constructor.
 */
package com.mibelix.leidian.pojo;

public class PayParams {
    public String orderId;
    public String amount;
    public String productId;
    public String productName;
    public String productDesc;
    public String attach;
    public String extendData;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;

    /**
     * Every parameter is a String, so swapped arguments still compile; callers must keep this
     * exact order. Nothing is checked, so nulls and empty strings are kept as given.
     */
    public PayParams(String orderId, String amount, String productId, String productName, String productDesc,
                     String attach, String extendData, String serverId, String serverName, String roleId,
                     String roleName) {
        this.orderId = orderId;
        this.amount = amount;
        this.productId = productId;
        this.productName = productName;
        this.productDesc = productDesc;
        this.attach = attach;
        this.extendData = extendData;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
    }
}
