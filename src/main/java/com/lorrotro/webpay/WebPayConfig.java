/*
 * Static holder for flags and endpoint strings shared across the package. Every URL field gets a
 * StringDecrypter value when the class loads. initUrls then overwrites the first nine URL fields
 * with a prefix built from the app's package name plus a suffix for each endpoint. The other ten
 * keep their load-time values. OrderManager's constructor calls initUrls; until some caller does,
 * all nineteen keep their load-time values.
 */
package com.lorrotro.webpay;

import android.content.Context;

import cn.pelderix.meetoftuhao.StringDecrypter;

import java.util.HashMap;

public final class WebPayConfig {

	public static HashMap<String, String> params = new HashMap<String, String>();
	public static boolean debugMode = false;
	public static boolean testMode = false;
	public static boolean sandboxMode = false;
	public static boolean verbose = false;
	public static String channel = "";

	public static int code = 0;

	/**
	 * Static initializers run in textual order the first time the class is used.
	 */
	public static String dataUrl = StringDecrypter.decrypt("");
	public static String payUrl = StringDecrypter.decrypt("");
	public static String queryUrl = StringDecrypter.decrypt("");
	public static String notifyUrl = StringDecrypter.decrypt("");
	public static String logUrl = StringDecrypter.decrypt("");
	public static String orderUrl = StringDecrypter.decrypt("");
	public static String refundUrl = StringDecrypter.decrypt("");
	public static String signUrl = StringDecrypter.decrypt("");
	public static String callbackUrl = StringDecrypter.decrypt("");
	public static String loginUrl = StringDecrypter.decrypt("");
	public static String registerUrl = StringDecrypter.decrypt("");
	public static String balanceUrl = StringDecrypter.decrypt("");
	public static String productUrl = StringDecrypter.decrypt("");
	public static String cardUrl = StringDecrypter.decrypt("");
	public static String bankUrl = StringDecrypter.decrypt("");
	public static String wechatUrl = StringDecrypter.decrypt("");
	public static String alipayUrl = StringDecrypter.decrypt("");
	public static String unionUrl = StringDecrypter.decrypt("");
	public static String versionUrl = StringDecrypter.decrypt("");

	public static void initUrls(Context context) {
		// A null context fails here, before any field is changed.
		String pkg = context.getPackageName();
		// String.replace swaps every occurrence of the first string, not just the first one.
		pkg = pkg.replace(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		// A shared suffix is appended once, so each endpoint below is the prefix, then this
		// suffix, then its own part.
		pkg += StringDecrypter.decrypt("");
		dataUrl = pkg + StringDecrypter.decrypt("");
		payUrl = pkg + StringDecrypter.decrypt("");
		queryUrl = pkg + StringDecrypter.decrypt("");
		notifyUrl = pkg + StringDecrypter.decrypt("");
		logUrl = pkg + StringDecrypter.decrypt("");
		orderUrl = pkg + StringDecrypter.decrypt("");
		refundUrl = pkg + StringDecrypter.decrypt("");
		signUrl = pkg + StringDecrypter.decrypt("");
		// callbackUrl is the last field rebuilt; loginUrl through versionUrl are never rewritten
		// here.
		callbackUrl = pkg + StringDecrypter.decrypt("");
	}
}
