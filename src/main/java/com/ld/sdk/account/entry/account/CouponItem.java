package com.ld.sdk.account.entry.account;

/**
 * A coupon of the account service, as its JSON gives it. couponState 1 is available, any other
 * state expired.
 */
public class CouponItem {
    public String couponName;
    public String couponAmount;
    public String couponEndTime;
    public int couponState;
}
