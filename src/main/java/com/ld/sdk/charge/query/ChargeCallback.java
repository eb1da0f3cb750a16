package com.ld.sdk.charge.query;

/** What ChargeTask tells the activity that starts it. */
public interface ChargeCallback {
	void onChargeDialogDismiss();

	void onChargeBegin(String message);

	void onChargeComplete(int payType, String result);
}
