/*
 * Runs one payment request on a background thread while a progress dialog is shown. The
 * constructor checks the network and builds the dialog only when a network is available; run()
 * stops at once when the dialog is missing. run() posts a begin message, calls the ChargeService
 * method chosen by payType, and posts the result unless the user cancelled meanwhile. The callback
 * is the activity itself when it implements ChargeCallback.
 */
package com.ld.sdk.charge.query;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.util.DialogUtil;
import com.ld.sdk.charge.util.ToastUtil;

public class ChargeTask extends Thread {
	ChargeCallback callback;
    Activity activity;
	Dialog dialog;
	/**
	 * Volatile because the cancel listener sets it on the dialog's thread and run() reads it on
	 * the worker thread.
	 */
	volatile boolean dismissed;
	private int payType;
	ChargeInfo chargeInfo;
	
	/**
	 * Tells the callback, then marks the task dismissed so run() drops its late result.
	 */
	private DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialogInterface) {
			callback.onChargeDialogDismiss();
			dismissed = true;
			dismissDialog(dialog);
		}
	};
	
	/**
	 * dismissed is set here only when the dialog was actually showing.
	 */
	void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dismissed = true;
        }
    }
	
	/**
	 * Handler() binds to the Looper of the thread that builds the task, so the constructor must
	 * run on a looper thread; dialog and callback calls then run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage (Message message) {
			// -100 marks the begin message; any other what is a result whose what is the payType
			// and whose obj is the body or null.
			if(message.what == -100) {
				dialog.show();
				callback.onChargeBegin(null);
			}else{
				dismissDialog(dialog);
				callback.onChargeComplete(message.what,(String) message.obj);
			}
		}
	};
    
    /**
     * Without a network it returns early with dialog null, so a later start() does nothing.
     */
    public ChargeTask(Activity activity, int payType, ChargeInfo chargeInfo) {
    	if(!ChargeService.isNetworkAvailable(activity)) {
    		ToastUtil.show(activity, "");
    		return ;
    	}
    	if(activity instanceof ChargeCallback) {
    		callback = (ChargeCallback) activity;
    	}
    	
    	this.activity = activity;
        this.dialog = DialogUtil.createDialog(activity, "", true);
        this.dismissed = false;
        this.dialog.setOnCancelListener(cancelListener);
        this.payType = payType;
        this.chargeInfo = chargeInfo;
    }

	@Override
	public void run() {
		if(dialog == null) {return;}
		Message begin = new Message();
		begin.what = -100;
		handler.sendMessage(begin);
		
		Message message = new Message();
		message.what = payType;
		String result;
		// 1 and 2 call requestNativePay and 3 and 4 call requestAppPay, each after setting
		// tradeType. 5 and 6 keep tradeType unchanged. Any other value posts a result with obj
		// null.
		switch (payType) {
		case 1:
			chargeInfo.tradeType = "";
			result = ChargeService.getInstance(activity).requestNativePay(chargeInfo);
			message.obj = result;
			break;
		case 2:
			chargeInfo.tradeType = "NATIVE";
			result = ChargeService.getInstance(activity).requestNativePay(chargeInfo);
			message.obj = result;
			break;
		case 3:
			chargeInfo.tradeType = "APP";
			result = ChargeService.getInstance(activity).requestAppPay(chargeInfo);
			message.obj = result;
			break;
		case 4:
			chargeInfo.tradeType = "NATIVE";
			result = ChargeService.getInstance(activity).requestAppPay(chargeInfo);
			message.obj = result;
			break;
		case 5:
			result = ChargeService.getInstance(activity).queryOrderState(chargeInfo);
			message.obj = result;
			break;
		case 6:
			result = ChargeService.getInstance(activity).consumeCoupon(chargeInfo);
			message.obj = result;
			break;
		}
		
		// Checked only after the request returns, so a cancel during the call discards its result.
		if(dismissed) {return;}
		handler.sendMessage(message);
	}
}
