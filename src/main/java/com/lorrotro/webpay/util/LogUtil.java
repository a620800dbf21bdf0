/*
 * Writes error-level log lines under one decoded tag, and swallows any Throwable so logging never
 * passes a failure to the caller.
 */
package com.lorrotro.webpay.util;

import android.util.Log;

import cn.pelderix.meetoftuhao.StringDecrypter;

/**
 * 日志打印工具
 */
public class LogUtil {

	private static final String tag = StringDecrypter
			.decrypt("");

	public static void logError(String message) {
		try {
			Log.e(tag, message);
		} catch (Throwable e) {

		}
	}

	public static void logErrorWithDetail(String errorMsg, String detailMsg) {
		try {
			// String.valueOf turns a null errorMsg into "null" before the decoded separator and
			// detail are appended.
			Log.e(tag, new StringBuilder(String.valueOf(errorMsg))
					.append(StringDecrypter
									.decrypt(""))
					.append(detailMsg).toString());
		} catch (Throwable e) {
		}
	}
}
