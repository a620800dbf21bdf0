/*
 * Server addresses, fixed once at class initialization: baseUrl comes from resolveBaseUrl, and
 * both report URLs append a decoded path to it, which works only because baseUrl is declared above
 * them.
 */
package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringDecrypter;

/**
 * 服务器地址。
 *
 */
public class BaseUrls {
	/**
	 * 旧版本地址。
	 */
	@Deprecated
	public static final String legacyBaseUrl = StringDecrypter.decrypt("");
	/**
	 * 服务器地址。
	 */
	public static final String baseUrl = resolveBaseUrl();

	/**
	 * 旧版本上报地址。
	 */
	@Deprecated
	public static final String legacyReportUrl = baseUrl + StringDecrypter.decrypt("");
	/**
	 * 上报地址。
	 */
	public static final String reportUrl = baseUrl + StringDecrypter.decrypt("");

	/**
	 * 获取服务器地址。
	 * @return String
	 */
	public static String resolveBaseUrl() {
		// The first matching containment check wins; otherwise the last address is used.
		return StringDecrypter.decrypt("").contains(StringDecrypter.decrypt(""))
				? StringDecrypter.decrypt("")
				: StringDecrypter.decrypt("").contains(StringDecrypter.decrypt(""))
					? StringDecrypter.decrypt("") : StringDecrypter.decrypt("");
	}
}
