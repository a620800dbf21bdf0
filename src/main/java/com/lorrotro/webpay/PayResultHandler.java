/*
 * Turns a payment result message into a listener callback. Only messages with what == 1 are
 * handled, and their obj is wrapped in a PayResult whose status is compared against a series of
 * expected values. One status cancels through PayLauncher. Two statuses ask the server about the
 * order and leave the outcome to ResultQueryCallback. Every other status notifies PayLauncher and
 * clears PayCache.pendingKey and payChannel.
 */
package com.lorrotro.webpay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import com.lorrotro.webpay.manager.PayLauncher;
import com.lorrotro.webpay.util.RequestParams;

import java.util.Map;

import zhongli.com.mylibrary.PayResult;

final class PayResultHandler extends Handler {
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// obj must be a Map<String, String>; any other type throws a ClassCastException here.
			PayResult payResult = new PayResult((Map<String, String>) message.obj);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			if (TextUtils.equals(resultStatus, StringDecrypter.decrypt(""))) {
				PayLauncher.cancelPay();
				break;
			}
			if (TextUtils.equals(resultStatus,
					StringDecrypter.decrypt(""))) {
				PayLauncher.notifyCallback(StringDecrypter.decrypt(""));
				PayCache.pendingKey = null;
				PayCache.payChannel = null;
				break;
			}
			if (TextUtils.equals(resultStatus,
					StringDecrypter.decrypt(""))) {
				PayLauncher.notifyCallback(StringDecrypter
						.decrypt(""));
				PayCache.pendingKey = null;
				PayCache.payChannel = null;
				break;
			}
			// When the status equals this value, the nested checks are skipped and control falls
			// through to the generic notify below.
			if (!TextUtils.equals(resultStatus,
					StringDecrypter.decrypt(""))) {
				if (TextUtils.equals(resultStatus,
						StringDecrypter.decrypt(""))) {
					PayLauncher.notifyCallback(StringDecrypter.decrypt(""));
					PayCache.pendingKey = null;
					PayCache.payChannel = null;
					break;
				}
				if (TextUtils.equals(resultStatus, StringDecrypter.decrypt("")) || TextUtils.equals(resultStatus, StringDecrypter.decrypt(""))) {
					// Needs startPay to have set payClient and context, and needs a non-null
					// PayCache.payChannel, whose order id and status become the query parameters.
					// Clearing PayCache is left to ResultQueryCallback.
					PayALSDK.payClient.request(
							StringDecrypter.decrypt(""),
							RequestParams.build(PayALSDK.context,
									PayCache.payChannel.getOrderId(),
									PayCache.payChannel.getStatus()),
							new ResultQueryCallback(this));
					break;
				}
			}
			// Any status not matched above, null included, ends here, because TextUtils.equals
			// accepts null.
			PayLauncher.notifyCallback(StringDecrypter.decrypt(""));
			PayCache.pendingKey = null;
			PayCache.payChannel = null;
			break;
		// Messages with any other what code are ignored.
		default:
			break;
		}
	}
}
