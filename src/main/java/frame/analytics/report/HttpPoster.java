/*
 * Sends one HTTP POST through Apache commons-httpclient and wraps the reply in ApiResponse.
 * postText only encodes the string and delegates to postBytes, which adds the headers, an optional
 * proxy from NetworkUtils and the two timeouts, then executes the request. Every failure path,
 * including the disabled flag, yields an ApiResponse built with null rather than an exception.
 */
package frame.analytics.report;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.HttpClient;
import org.apache.http.HttpHost;

/**
 * HTTP 请求（POST）。
 *
 */
public class HttpPoster {
	/**
	 * 连接超时时间。
	 */
	private int connectTimeout = 20000;
	/**
	 * Socket 连接超时时间。
	 */
	private int socketTimeout = 20000;
	/**
	 * 是否不发送。
	 */
	private Boolean disabled = false;

	/**
	 * The default instance really sends, with 20000 ms for both timeouts.
	 */
	public HttpPoster() {}

	/**
	 * 构造函数。
	 * @param disabled 是否不发送
	 */
	public HttpPoster(Boolean disabled) { this.disabled = disabled; }

	/**
	 * 提交文本。
	 * @param url 服务器地址
	 * @param headers 请求头
	 * @param text 内容
	 * @param contentType Content-Type
	 * @return ApiResponse
	 */
	public ApiResponse postText(String url, Map<String, String> headers, String text, String contentType) {
		try {
			Logger.log(StringDecrypter.decrypt(""), text);
			// The charset name is decoded at call time; an unknown one raises
			// UnsupportedEncodingException and falls through to the empty response below.
			return postBytes(url, headers, text.getBytes(StringDecrypter.decrypt("")), contentType);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new ApiResponse(null);
	}

	/**
	 * 提交二进制字节码。
	 * @param url 服务器地址
	 * @param headers 请求头
	 * @param raw 内容
	 * @param contentType Content-Type
	 * @return ApiResponse
	 */
	public ApiResponse postBytes(String url, Map<String, String> headers, byte[] raw, String contentType) {
		Logger.log(StringDecrypter.decrypt(""), url);
		try {
			// Elapsed time is measured from here, before the request is built, until the body has
			// been read.
			long currTime = System.currentTimeMillis();

			PostMethod postMethod = new PostMethod(url);
			postMethod.setRequestEntity(new ByteArrayRequestEntity(raw, contentType));

			if (headers != null) {
				Iterator<Entry<String, String>> it = headers.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, String> entry = it.next();
					String key = entry.getKey();
					// Entries with a null or empty key are skipped; a null map sends no extra
					// headers.
					if (!TextUtils.isEmpty(key)) {
						postMethod.addRequestHeader(key, entry.getValue());
					}
				}
			}

			// 初始化一个 client
			HttpClient client = new HttpClient();
			// 代理
			if (!TextUtils.isEmpty(NetworkUtils.getString(StringDecrypter.decrypt("")))) {
				// The proxy is set only when NetworkUtils returns a non-empty host for the decoded
				// key.
				HttpHost proxy = new HttpHost(NetworkUtils.getString(StringDecrypter.decrypt("")),
						NetworkUtils.getInt(StringDecrypter.decrypt("")));
				client.getParams().setParameter(StringDecrypter.decrypt(""), proxy);
			}
			// 设置超时
			client.getParams().setConnectionManagerTimeout(connectTimeout);
			client.getParams().setSoTimeout(socketTimeout);

			// 发送数据
			if (disabled) {
				// When disabled, the request is fully prepared but never executed.
				return new ApiResponse(null);
			}
			int statusCode = client.executeMethod(postMethod);
			if (statusCode == 200) {
				// 返回文本
				String text = postMethod.getResponseBodyAsString();
				long endTime = System.currentTimeMillis();
				Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")
						+ (endTime - currTime) + StringDecrypter.decrypt(""));
				// A 200 reply with an empty or whitespace-only body is treated like a failure and
				// falls through.
				if (text != null && text.trim().length() > 0) {
					Logger.log(StringDecrypter.decrypt(""), text);
					return new ApiResponse(text);
				}
			}
			Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + statusCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ApiResponse(null);
	}

}
