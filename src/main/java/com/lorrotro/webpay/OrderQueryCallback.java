/*
 * Handles the reply to OrderManager's order request. It parses the response into PayCache.order
 * and checks the order's code against an expected value. On a match it logs the order and its
 * items, refreshes resources, marks the order ready and posts the manager's successTask. A code
 * mismatch or a network failure instead clears PayCache.orderReady and posts failureTask. Every
 * value it writes is either static in PayCache or a package field of the held OrderManager.
 */
package com.lorrotro.webpay;

import cn.pelderix.meetoftuhao.StringDecrypter;
import com.lorrotro.mix.NetCallback;
import com.lorrotro.webpay.entity.OrderItem;
import com.lorrotro.webpay.manager.ResourceUpdater;
import com.lorrotro.webpay.util.LogUtil;
import com.lorrotro.webpay.util.ResponseParser;

final class OrderQueryCallback implements NetCallback {
	final OrderManager outer;

	OrderQueryCallback(OrderManager outer) {
		this.outer = outer;
	}

	@Override
	public final void onSuccess(String response) {
		LogUtil.logError(StringDecrypter.decrypt("") + response);
		PayCache.order = ResponseParser.parseOrder(response);
		// The null test comes first so that equals is never called on null, and a null code counts
		// as a failure.
		if (PayCache.order.getCode() == null
				|| !PayCache.order.getCode()
						.equals(StringDecrypter.decrypt(""))) {
			PayCache.orderReady = false;
			outer.mainHandler.post(outer.failureTask);
			return;
		}
		LogUtil.logError(StringDecrypter.decrypt(""));
		LogUtil.logError(StringDecrypter.decrypt("")
				+ PayCache.order.getOrderId());
		LogUtil.logError(StringDecrypter.decrypt("")
				+ PayCache.order.getAmount());
		LogUtil.logError(StringDecrypter.decrypt("")
				+ PayCache.order.getTimestamp());
		LogUtil.logError(StringDecrypter.decrypt("") + PayCache.order.getCode());
		LogUtil.logError(StringDecrypter.decrypt(""));

		// getItems() is read again on each pass. An empty list logs nothing and goes straight to
		// the resource update.
		for (int i = 0; i < PayCache.order.getItems().size(); i++) {
			LogUtil.logError(StringDecrypter.decrypt("") + i
					+ StringDecrypter.decrypt("")
					+ ((OrderItem) PayCache.order.getItems().get(i)).getId());
			LogUtil.logError(StringDecrypter.decrypt("") + i
					+ StringDecrypter.decrypt("")
					+ ((OrderItem) PayCache.order.getItems().get(i)).getName());
			LogUtil.logError(StringDecrypter.decrypt("") + i
					+ StringDecrypter.decrypt("")
					+ ((OrderItem) PayCache.order.getItems().get(i)).getPrice());
			LogUtil.logError(StringDecrypter.decrypt(""));
		}

		// A failed resource update is logged and swallowed, so the order is still reported as
		// ready.
		try {
			ResourceUpdater.updateResources(outer.context);
		} catch (Exception e) {
			LogUtil.logError(StringDecrypter.decrypt(""));
			e.printStackTrace();
		}
		// Both flags are set before the post, so successTask sees them when it later runs on the
		// main thread.
		PayCache.orderReady = true;
		outer.loaded = true;
		outer.mainHandler.post(outer.successTask);
	}

	/**
	 * A network error takes the same path as a rejected code.
	 */
	@Override
	public final void onFailure(String error) {
		LogUtil.logError(StringDecrypter.decrypt("") + error);
		PayCache.orderReady = false;
		outer.mainHandler.post(outer.failureTask);
	}
}
