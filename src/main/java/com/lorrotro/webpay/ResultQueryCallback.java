/*
 * Handles the reply to the order-status query that PayResultHandler sends. It parses the response
 * into a PayChannel and logs its fields. If the status matches an expected value, it cancels
 * through PayLauncher. Any other status, a null status or a network failure notifies PayLauncher
 * and clears PayCache.pendingKey and payChannel.
 */
package com.lorrotro.webpay;

import cn.pelderix.meetoftuhao.StringDecrypter;
import com.lorrotro.mix.NetCallback;
import com.lorrotro.webpay.entity.PayChannel;
import com.lorrotro.webpay.manager.PayLauncher;
import com.lorrotro.webpay.util.LogUtil;
import com.lorrotro.webpay.util.ResponseParser;

final class ResultQueryCallback implements NetCallback {
	final PayResultHandler outer;

	ResultQueryCallback(PayResultHandler outer) {
		this.outer = outer;
	}

	@Override
	public final void onSuccess(String response) {
		LogUtil.logError(StringDecrypter.decrypt("") + response);
		PayChannel channel = ResponseParser.parseChannel(response);
		LogUtil.logError(StringDecrypter.decrypt(""));
		LogUtil.logError(StringDecrypter.decrypt("")
				+ channel.getMerchantId());
		LogUtil.logError(StringDecrypter.decrypt("")
				+ channel.getTradeNo());
		LogUtil.logError(StringDecrypter.decrypt("") + channel.getPayUrl());
		LogUtil.logError(StringDecrypter.decrypt("") + channel.getOrderId());
		LogUtil.logError(StringDecrypter.decrypt("") + channel.getUrl());
		LogUtil.logError(StringDecrypter.decrypt("") + channel.getStatus());
		LogUtil.logError(StringDecrypter.decrypt(""));
		// Testing for null first keeps equals off a null status, and null counts as a mismatch.
		if (channel.getStatus() == null
				|| !channel.getStatus().equals(StringDecrypter.decrypt(""))) {
			LogUtil.logError(StringDecrypter.decrypt(""));
			PayLauncher.notifyCallback(StringDecrypter.decrypt(""));
			PayCache.pendingKey = null;
			PayCache.payChannel = null;
			return;
		}
		LogUtil.logError(StringDecrypter.decrypt(""));
		// This path leaves PayCache.pendingKey and payChannel set.
		PayLauncher.cancelPay();
	}

	/**
	 * A network failure is reported the same way as a status mismatch.
	 */
	@Override
	public final void onFailure(String error) {
		LogUtil.logError(StringDecrypter.decrypt("") + error);
		PayLauncher.notifyCallback(StringDecrypter.decrypt(""));
		PayCache.pendingKey = null;
		PayCache.payChannel = null;
	}
}
