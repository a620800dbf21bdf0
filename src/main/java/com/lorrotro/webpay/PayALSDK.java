/*
 * Sends a payment request. startPay stores the calling activity and a new NetClient in static
 * fields and copies ten map entries into a JSON object. It then sends that JSON as one string
 * parameter, with PayCallback handling the reply. PayResultHandler later reads the same static
 * context and payClient to send a follow-up query, so startPay must run before any result message
 * reaches that handler.
 */
package com.lorrotro.webpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import cn.pelderix.meetoftuhao.StringDecrypter;
import com.lorrotro.mix.NetClient;
import com.lorrotro.webpay.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayALSDK extends Activity {

	/**
	 * Holds the activity from the latest startPay call; each call replaces it.
	 */
	static Context context;
	static NetClient payClient;

	public static void startPay(Map<String, String> map, Activity activity) {
		PayALSDK.context = activity;
		// A fresh client is built on every call and overwrites the previous one in the static
		// field.
		payClient = new NetClient(PayALSDK.context);
		String url = StringDecrypter.decrypt("");
		JSONObject orderParams = new JSONObject();
		try {
			// With org.json, putting a null value removes the key, so an entry missing from the
			// map leaves no field in the JSON.
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams
					.put(StringDecrypter.decrypt(""), map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""),
					map.get(StringDecrypter.decrypt("")));
			orderParams.put(StringDecrypter.decrypt(""), map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
			LogUtil.logError(StringDecrypter.decrypt("") + map.get(StringDecrypter.decrypt("")));
		} catch (JSONException e) {
			// Fields added before a JSONException are kept, and the request still goes out with
			// that partial object.
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		// The whole order travels as a single string value, the serialized form of orderParams.
		params.put(StringDecrypter.decrypt(""), orderParams.toString());
		// The original map and the activity are passed on so that PayCallback can use them when
		// the reply arrives.
		PayALSDK.payClient.request(url, params, new PayCallback(map, activity));
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that first initializes
	 * this class. It throws if that thread has none.
	 */
	@SuppressLint("HandlerLeak")
	static Handler handler = new PayResultHandler();

}
