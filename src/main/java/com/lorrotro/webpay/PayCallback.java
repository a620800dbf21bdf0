/*
 * Parses a JSON result string and branches on its type field. For one type value, it builds a
 * signed order string from the stored params map and starts a PayRunnable on a new thread. For the
 * other, it reports a message built from the description through PayLauncher and clears the
 * pending order and request in PayCache. A JSON parse failure goes to onError, which reports the
 * message and clears the same two cache fields.
 */
package com.lorrotro.webpay;

import android.app.Activity;

import com.lorrotro.mix.ResultCallback;
import com.lorrotro.webpay.manager.PayLauncher;
import com.lorrotro.webpay.util.LogUtil;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhongli.com.mylibrary.OrderInfoUtil;

final class PayCallback implements ResultCallback {

	private final Activity activity;

	/**
	 * params holds raw values that onResult reads with get(...).toString(), so each of the three
	 * keys looked up there must be present, or a NullPointerException escapes, because only
	 * JSONException is caught.
	 */
	PayCallback(final Map map, final Activity activity) {
		params = map;
		this.activity = activity;
	}

	private final Map params;

	@Override
	public final void onResult(final String s) {
		try {
			LogUtil.logError(new StringBuilder(
					StringDecrypter
					.decrypt(""))
			.append(s)
			.toString());
			// getString throws JSONException when the type key is missing, which sends control to
			// onError.
			final JSONObject jsonObject = new JSONObject(s);

			final String order_type = jsonObject.getString(StringDecrypter
					.decrypt(""));
			// desc stays empty unless the key exists and is not JSON null, so a null description
			// never reaches the message.
			String desc = "";
			if (!jsonObject.isNull(StringDecrypter
					.decrypt(""))) {

				desc = jsonObject.getString(StringDecrypter
						.decrypt(""));
			}
			// Only two type values are handled; any other value ends the method with no callback
			// and leaves PayCache untouched.
			if (StringDecrypter
					.decrypt("")
					.equals(order_type)) {
				final Map<String, String> orderParamMap = OrderInfoUtil
						.buildOrderParamMap(StringDecrypter
								.decrypt(""),
								true,
								params
								.get(
										StringDecrypter
										.decrypt(""))
								.toString(),
								params
								.get(
										StringDecrypter
										.decrypt(""))
								.toString(),
								params
								.get(
										StringDecrypter
										.decrypt(""))
								.toString());
				final String orderParam = OrderInfoUtil.buildOrderParam(orderParamMap);
				// The sign is computed over the same map as orderParam, so payInfo joins the
				// parameter string and its signature with a separator between them.
				String sign = OrderInfoUtil.getSign(orderParamMap, StringDecrypter
						.decrypt(""), true);

				final String payInfo = orderParam
						+ StringDecrypter
						.decrypt("") + sign;

				// The payment runs off the calling thread, and its result is delivered through
				// PayALSDK.handler, not back through this callback.
				PayRunnable pay = new PayRunnable(PayCallback.this, activity,
						payInfo);
				Thread payThread = new Thread(pay);
				payThread.start();
			} else if (StringDecrypter
					.decrypt("")
					.equals(order_type)) {
				PayLauncher.notifyCallback(new StringBuilder(
						StringDecrypter
						.decrypt(""))
				.append(desc)
				.toString());
				// Clearing after the notification means a finished request is no longer held as
				// pending.
				PayCache.pendingOrder = null;
				PayCache.pendingRequest = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			onError(e.toString());
		}
	}

	@Override
	public final void onError(String message) {
		PayLauncher.notifyCallback(message);
		PayCache.pendingOrder = null;
		PayCache.pendingRequest = null;
	}

}
