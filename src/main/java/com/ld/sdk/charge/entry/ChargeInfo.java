/*
 * Plain data for a charge: the game, user, server and role it concerns, the product, amount and
 * ids, and a nested Order with its state, amounts and list of Coupons. It holds no logic of its
 * own.
 */
package com.ld.sdk.charge.entry;

import java.util.List;

public class ChargeInfo {
	public String gameId;
	public String uid;
	public String username;
	public String productName;
	public String amount;
	public String serverId;
	public String roleId;
	public String orderId;
	public String appSecret;
	public String channel;
	public String sunChannel;
	public String tradeType;
	public boolean isLdBitGroup;
	public String couponsId;
	public Order order;

	public static class Order {
		public int state;
		public String billNo;
		public String totalCoins;
		public String realamount;
		public int isldpay;
		public int ldbit_realamount;
		public List<Coupons> couponsList;
	}

	/**
	 * One coupon of an order, with its amounts, deadline and whether it is available.
	 */
	public static class Coupons {
		public String number;
		public String desc;
		public int type;
		public String couponRight;
		public String name;
		public String condition;
		public boolean hasDeadline;
		public String deadline;
		public String realAmount;
		public boolean isAvailable;
		public int remainingAmount;
		public String couponLogId;
	}
}
