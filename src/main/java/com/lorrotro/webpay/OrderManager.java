/*
 * Singleton that starts an order lookup. getInstance creates one shared instance on its first
 * call. start reads a key and a channel from device info, stores both as preferences and, when the
 * network is up, sends the order request with OrderQueryCallback handling the reply. Each failure
 * path in this class posts failureTask to the main-thread handler, so the listener hears the
 * result through SuccessTask or FailureTask instead of a return value.
 */
package com.lorrotro.webpay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.pelderix.meetoftuhao.StringDecrypter;
import com.lorrotro.mix.NetClient;
import com.lorrotro.webpay.manager.PluginLoader;
import com.lorrotro.webpay.util.DeviceInfo;
import com.lorrotro.webpay.util.LogUtil;
import com.lorrotro.webpay.util.PrefsUtil;
import com.lorrotro.webpay.util.RequestParams;

import java.util.Map;

public class OrderManager {
	Handler mainHandler;
	private Handler workerHandler;

	NetClient client;

	private OrderManager(Context context) {
		mainHandler = new MainHandler(this, Looper.getMainLooper());
		// Both handlers are bound to the main looper, so anything posted to either one runs on the
		// UI thread.
		workerHandler = new WorkerHandler(this, Looper.getMainLooper());

		Log.e(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		// initUrls gets the caller's context, before that context is narrowed to the application
		// context below.
		WebPayConfig.initUrls(context);

		// Keeping the application context stops this static singleton from holding on to a
		// caller's Activity.
		this.context = context.getApplicationContext();
		if (this.context == null) {
			LogUtil.logError(StringDecrypter.decrypt(""));
		} else {
			LogUtil.logError(StringDecrypter.decrypt(""));
			client = new NetClient(this.context);
			PluginLoader.loadPlugin(this.context);
		}
		// loaded stays false until OrderQueryCallback accepts an order reply.
		loaded = false;
	}

	private static OrderManager instance = null;
	private boolean ready = true;
	private SharedPreferences prefs = null;
	OnWebPayListener callback;
	Context context;
	private String appKey;
	private String channelId;

	/**
	 * Synchronized so that two first calls made at once still build only one instance. Later calls
	 * ignore their context argument.
	 */
	public static synchronized OrderManager getInstance(Context context) {
		Log.e(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		if (instance == null) {
			instance = new OrderManager(context);
		}
		return instance;
	}

	/**
	 * With no network, no request is sent and failure is posted at once. Otherwise the reply goes
	 * to OrderQueryCallback, which holds this instance.
	 */
	private void requestOrder() {
		if (DeviceInfo.isNetworkAvailable(context)) {
			String url = StringDecrypter.decrypt("");
			Map<String, String> params = RequestParams.build(context);
			client.request(url, params, new OrderQueryCallback(this));
		} else {
			PayCache.orderReady = false;
			mainHandler.post(failureTask);
		}
	}

	public void start(OnWebPayListener callback) {
		Log.e(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		try {
			this.callback = callback;
			String key = DeviceInfo.getMetaData(context);
			String channel = DeviceInfo.getChannelId(context);
			LogUtil.logError(StringDecrypter.decrypt("") + channel);
			// A null or empty key skips the preference writes and reports failure.
			if (!TextUtils.isEmpty(key)) {
				appKey = key;
				channelId = channel;
				PrefsUtil.putPreference(context, StringDecrypter.decrypt(""),
						appKey);
				PrefsUtil.putPreference(context,
						StringDecrypter.decrypt(""), channelId);
				requestOrder();
			} else {
				PayCache.orderReady = false;
				mainHandler.post(failureTask);
			}
		} catch (Exception e) {
			// Any exception from the device lookups, the preference writes or the request launch
			// ends up here. Unlike the other failure paths, this one leaves PayCache.orderReady as
			// it is.
			LogUtil.logError(StringDecrypter.decrypt(""));
			e.printStackTrace();
			mainHandler.post(failureTask);
		}
	}

	/**
	 * Field initializers run before the constructor body, so both tasks already exist when the
	 * constructor runs, even though they are declared below it.
	 */
	final Runnable successTask = new SuccessTask(this);
	final Runnable failureTask = new FailureTask(this);
	boolean loaded;
	private final int retryLimit = 10;
	private final int retryDelay = 11;
}
