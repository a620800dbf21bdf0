/*
 * Runs a blocking Alipay payV2 call with a prepared order string on a worker thread, logs the
 * result map, and posts it to PayALSDK.handler as a message with what set to 1.
 */
package com.lorrotro.webpay;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.util.Map;

final class PayRunnable implements Runnable {

	PayRunnable(PayCallback callback, final Activity activity, final String orderInfo) {
		this.callback = callback;
		this.activity = activity;
		this.orderInfo = orderInfo;
	}

	private final Activity activity;

	final PayCallback callback;

	private final String orderInfo;

	@Override
	public final void run() {
		PayTask alipay = new PayTask(activity);

		// The second argument asks the SDK to show its loading indicator; the call blocks until
		// the payment flow returns a result map.
		Map<String,String> result = alipay.payV2(orderInfo, true);

		Log.i(StringDecrypter
				.decrypt(""), result.toString());
		// A new Message carries the raw result map in obj, so the receiving handler can read it on
		// its own thread.
		Message payMsg = new Message();
		payMsg.what = 1;
		payMsg.obj = result;
		PayALSDK.handler.sendMessage(payMsg);
	}
}
