/*
 * Handles three intent actions on the worker thread: it sends a log event built from the stored
 * screen info, uploads the events saved by EventTracker for a user, or reports a payment event
 * whose leading parameters depend on the app's channel. Each path builds a TaskRequest through
 * ReportBuilder and passes it to runTask with a request code (110, 114, or 115 to 118). onResult
 * and onFailure switch on that code to handle the reply. The 114 path shares
 * EventTracker.uploadInFlight, which is set before the upload and cleared in both callbacks.
 */
package frame.analytics.service;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventTracker;
import frame.analytics.LocalMicrospot;
import frame.analytics.config.AppInfo;
import frame.analytics.config.ReportKeys;
import frame.analytics.report.ReportBuilder;
import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.http.TaskManager;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;

import java.util.Arrays;

import org.json.JSONObject;

public class MyBackService extends BaseService {

	/**
	 * Still handled in onHandleIntent, where it sends request code 110.
	 */
	@Deprecated
	public static final String ACTION_START_UPLOAD = StringDecrypter.decrypt("");
	public static final String ACTION_UPLOAD_EVENT = StringDecrypter.decrypt("");
	public static final String ACTION_UPLOAD_DURATION = StringDecrypter.decrypt("");
	private final String logTag = StringDecrypter.decrypt("");

	public MyBackService() {
		super(MyBackService.class.getName());
		Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log(logTag, StringDecrypter.decrypt(""));
		if (intent != null) {
			if (TextUtils.equals(intent.getAction(), ACTION_START_UPLOAD)) {
				// runTask blocks, so the reply for code 110 has been handled in onResult before
				// this branch ends.
				runTask(ReportBuilder.buildLogEvent(MyApplication.screenInfo.value), 110, StringDecrypter.decrypt(""));
			} else if (TextUtils.equals(intent.getAction(), ACTION_UPLOAD_EVENT)) {
				User user = (User) intent.getSerializableExtra(StringDecrypter.decrypt(""));
				// If the intent has no such extra, close defaults to true.
				boolean close = intent.getBooleanExtra(StringDecrypter.decrypt(""), true);
				LocalMicrospot microspot = EventTracker.loadMicrospot();
				// Nothing is sent when no stored events exist or the store is empty; a log line is
				// written instead.
				if (microspot != null && microspot.size() > 0) {
					// The flag is set before the blocking runTask. For code 114, onResult clears
					// it on any reply and onFailure clears it on failure.
					EventTracker.uploadInFlight = true;
					runTask(ReportBuilder.buildUserEvent(user, close, microspot.getPayload()), 114, StringDecrypter.decrypt(""));
				} else {
					Logger.log(logTag, StringDecrypter.decrypt(""));
				}
			} else if (TextUtils.equals(intent.getAction(), ACTION_UPLOAD_DURATION)) {

				// The payment report needs a non-empty screen info value; without one the action
				// only logs.
				if (!TextUtils.isEmpty(MyApplication.screenInfo.value)) {

					String event = intent.getStringExtra(StringDecrypter.decrypt(""));

					String money = intent.getStringExtra(StringDecrypter.decrypt(""));
					// price stays null if the amount extra is missing or fails to parse. For
					// example, "9.9" gives 9.9, while "abc" throws NumberFormatException, which is
					// swallowed.
					Double price = null;
					if (!TextUtils.isEmpty(money)) {
						try {
							price = Double.parseDouble(money);
						} catch (NumberFormatException e) {
						}
					}
					TaskRequest request = null;

					// The outer branches choose one parameter set by fixed string tests. Each
					// inner test then requires AppInfo.channel to be in a ReportKeys list. If the
					// channel is in none of the lists checked, request stays null and nothing is
					// sent.
					if (StringDecrypter.decrypt("").contains(StringDecrypter.decrypt(""))) {
						if (Arrays.asList(ReportKeys.paramListA).contains(AppInfo.channel)) {

							// This branch passes empty strings for the first three parameters; the
							// other branches pass values from StringDecrypter.
							request = ReportBuilder.buildPayEvent("", "", "", event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						} else if (Arrays.asList(ReportKeys.paramListE).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), event, MyApplication.screenInfo.value,
									CommonUtils.getLocalIpAddress(this), price);
						}
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						if (Arrays.asList(ReportKeys.paramListI).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						} else if (Arrays.asList(ReportKeys.paramListM).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						}
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						if (Arrays.asList(ReportKeys.paramListQ).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						} else if (Arrays.asList(ReportKeys.paramListU).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						}
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						if (Arrays.asList(ReportKeys.paramListY).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						}
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						if (Arrays.asList(ReportKeys.paramListCapC).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						}
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						if (Arrays.asList(ReportKeys.paramListG).contains(AppInfo.channel)) {
							request = ReportBuilder.buildPayEvent(StringDecrypter.decrypt(""),
									StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), event,
									MyApplication.screenInfo.value, CommonUtils.getLocalIpAddress(this), price);
						}
					}
					// The four event checks are separate ifs rather than an else-if chain. Each
					// match runs the same request under its own code from 115 to 118, and an event
					// that matches none is not sent.
					if (request != null) {
						if (TextUtils.equals(event, StringDecrypter.decrypt(""))) {
							runTask(request, 115, StringDecrypter.decrypt(""));
						}
						if (TextUtils.equals(event, StringDecrypter.decrypt(""))) {
							runTask(request, 116, StringDecrypter.decrypt(""));
						}
						if (TextUtils.equals(event, StringDecrypter.decrypt(""))) {
							runTask(request, 117, StringDecrypter.decrypt(""));
						}
						if (TextUtils.equals(event, StringDecrypter.decrypt(""))) {
							runTask(request, 118, StringDecrypter.decrypt(""));
						}
					}
				} else {
					Logger.log(logTag, StringDecrypter.decrypt(""));
				}
			}
		}
		// Logged for every intent, including a null one or an unknown action.
		Logger.log(logTag, StringDecrypter.decrypt(""));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels whatever TaskManager still holds for this service once the worker has stopped.
		TaskManager.cancelAll(this);
		Logger.log(logTag, StringDecrypter.decrypt(""));
	}

	@Override
	public void onResult(ApiResponse result, int requestCode) {
		JSONObject jsonObj = result.getJson();
		// optInt returns 0 when the key is missing, so a reply without it is handled by the
		// non-200 branches for codes 110 and 114.
		int code = jsonObj.optInt(StringDecrypter.decrypt(""));

		switch (requestCode) {
		case 110:
			if (code == 200) {
				Logger.log(logTag, StringDecrypter.decrypt(""));
				// On success for code 110, a boolean flag is stored through
				// NetworkUtils.putBoolean.
				NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
			} else {

				Logger.log(logTag, StringDecrypter.decrypt(""));
			}
			break;
		case 114:
			if (code == 200) {
				Logger.log(logTag, StringDecrypter.decrypt(""));

				// On code 200 the flag is cleared first, then refreshMicrospot and recordStartTime
				// are called; on any other code, flushMicrospot is called.
				EventTracker.uploadInFlight = false;
				EventTracker.refreshMicrospot();
				EventTracker.recordStartTime();
			} else {
				Logger.log(logTag, StringDecrypter.decrypt(""));
				
				EventTracker.uploadInFlight = false;
				EventTracker.flushMicrospot();
			}
			break;
		case 115:
		{
			// For codes 115 to 118, a status of 0 is success. A missing key also reads as 0, so it
			// takes this branch.
			if (jsonObj.optInt(StringDecrypter.decrypt("")) == 0) {

				// Only code 115 stores a flag on success; codes 116 to 118 only log.
				NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
				Logger.log(logTag, StringDecrypter.decrypt(""));
			} else {
				// The failure log appends the integer status read from the reply.
				Logger.log(logTag, StringDecrypter.decrypt("") + jsonObj.optInt(StringDecrypter.decrypt("")));
			}
		}
			break;
		case 116:
		{
			if (jsonObj.optInt(StringDecrypter.decrypt("")) == 0) {

				Logger.log(logTag, StringDecrypter.decrypt(""));
			} else {

				Logger.log(logTag, StringDecrypter.decrypt("") + jsonObj.optInt(StringDecrypter.decrypt("")));
			}
		}
			break;
		case 117:
		{
			if (jsonObj.optInt(StringDecrypter.decrypt("")) == 0) {

				Logger.log(logTag, StringDecrypter.decrypt(""));
			} else {

				Logger.log(logTag, StringDecrypter.decrypt("") + jsonObj.optInt(StringDecrypter.decrypt("")));
			}
		}
			break;
		case 118:
			if (jsonObj.optInt(StringDecrypter.decrypt("")) == 0) {

				Logger.log(logTag, StringDecrypter.decrypt(""));
			} else {

				Logger.log(
						logTag,
						StringDecrypter.decrypt("") + jsonObj.optInt(StringDecrypter.decrypt("")));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(int requestCode) {
		// Only code 114 has failure handling, which clears the in-flight flag and calls
		// flushMicrospot; other codes are ignored.
		switch (requestCode) {
		case 114:

			Logger.log(logTag, StringDecrypter.decrypt(""));
			
			EventTracker.uploadInFlight = false;
			EventTracker.flushMicrospot();
			break;
		}
	}
}
