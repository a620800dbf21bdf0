/*
 * Builds TaskRequest objects for analytics and payment reports without sending them. The two
 * user-event builders serialise a JSONObject and pass it through buildRequest, which sets the
 * shared query parameters and UploadTask as the handler. The payment builder signs its own
 * parameters and targets PostTask instead.
 */
package frame.analytics.report;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;

import frame.analytics.config.AppInfo;
import frame.analytics.config.BaseUrls;
import frame.analytics.upload.UploadTask;
import frame.util.CryptoUtils;
import frame.http.request.TaskRequest;
import frame.http.task.PostTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报信息生成。
 *
 */
public class ReportBuilder {
	/**
	 * 上报类。
	 */
	private static final Class handlerClass = UploadTask.class;
	/**
	 * 回调类。
	 */
	private static final Class callbackClass = PostTask.class;

	/**
	 * 生成上报信息。
	 * @param url 地址
	 * @param data 上报数据
	 * @return TaskRequest
	 */
	private static TaskRequest buildRequest(String url, String data) {
		TaskRequest request = new TaskRequest(url);

		// A fresh map for each request: three decoded constant pairs plus the app version and
		// channel from AppInfo.
		Map<String, String> params = new HashMap<String, String>();
		params.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")); // fixed
		params.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")); // fixed
		params.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")); // fixed
		params.put(StringDecrypter.decrypt(""), AppInfo.versionCode);
		params.put(StringDecrypter.decrypt(""), AppInfo.channel);
		request.setParams(params);

		request.setBody(data);
		request.setTaskClass(handlerClass);
		return request;
	}

	/**
	 * 构造用户相关的上报（旧版本）。
	 * @param data 上报数据
	 * @return TaskRequest
	 */
	@Deprecated
	public static TaskRequest buildLogEvent(String data) {
		JSONObject json = new JSONObject();
		try {
			// If put fails, the error is only printed, and the request is still built from
			// whatever the object holds.
			json.put(StringDecrypter.decrypt(""), data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest(BaseUrls.legacyReportUrl, json.toString());
	}

	/**
	 * 构造用户相关的上报。
	 * @param user User
	 * @param jsonValue 上报数据
	 * @return TaskRequest
	 */
	public static TaskRequest buildUserEvent(User user, boolean timeOut, JSONObject jsonValue) {
		JSONObject json = new JSONObject();
		try {
			// User fields, including the timeOut flag written as 1 or 0, are added only when user
			// is non-null; with a null user the body carries jsonValue alone.
			if (user != null) {
				json.put(StringDecrypter.decrypt(""), user.getId());
				json.put(StringDecrypter.decrypt(""), user.getRole());
				json.put(StringDecrypter.decrypt(""), user.getGender());
				json.put(StringDecrypter.decrypt(""), timeOut ? 1 : 0);
			}
			// With org.json, putting a null jsonValue removes the key instead of storing it.
			json.put(StringDecrypter.decrypt(""), jsonValue);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buildRequest(BaseUrls.reportUrl, json.toString());
	}

	/**
	 * 构造支付情况回调。
	 * @param userId 用户 ID
	 * @param channel 渠道号
	 * @param signKey 签名 key
	 * @param paySetId 支付流程 ID
	 * @param hashSource 小写后取哈希的内容
	 * @param orderId 订单 ID
	 * @param amount 支付金额
	 * @return TaskRequest
	 */
	public static TaskRequest buildPayEvent(String userId, String channel, String signKey, String paySetId, String hashSource, String orderId, Double amount) {
		// Whole seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		String md5 = CryptoUtils.hash(hashSource.toLowerCase());
		// The signature input joins decoded separators with orderId, timestamp, the hash of the
		// lowercased source and signKey, in this order; changing the order changes hash. A null
		// orderId is concatenated as "null".
		String token = StringDecrypter.decrypt("") + orderId + StringDecrypter.decrypt("")
			+ timestamp + StringDecrypter.decrypt("") + md5 + StringDecrypter.decrypt("") + signKey;
		String hash = CryptoUtils.hash(token);

		// POST 参数
		Map<String, String> params = new HashMap<String, String>();
		params.put(StringDecrypter.decrypt(""), "");
		params.put(StringDecrypter.decrypt(""), userId);
		params.put(StringDecrypter.decrypt(""), md5);
		params.put(StringDecrypter.decrypt(""), timestamp);
		params.put(StringDecrypter.decrypt(""), orderId);
		params.put(StringDecrypter.decrypt(""), hash);
		params.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		params.put(StringDecrypter.decrypt(""), channel);
		params.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		params.put(StringDecrypter.decrypt(""), paySetId);
		// The amount is scaled by 10000 and truncated: 1.5 becomes 15000. Values above about
		// 214748.36 saturate at Integer.MAX_VALUE, and null or non-positive amounts leave the key
		// out.
		if (amount != null && amount > 0) {
			Double cent = amount * 10000.0;
			params.put(StringDecrypter.decrypt(""), String.valueOf(cent.intValue()));
		}

		// userId is substituted into a decoded URL template; a null userId makes String.replace
		// throw NullPointerException.
		String url = StringDecrypter.decrypt("")
			.replace(StringDecrypter.decrypt(""), userId);

		TaskRequest request = new TaskRequest(url);
		request.setParams(params);
		request.setTaskClass(callbackClass);
		return request;
	}
}
