package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

/**
 * 应用信息。
 */
public class AppInfo {
	/**
	 * 应用 ID。
	 */
	public static final String appId = StringDecrypter.decrypt("");
	/**
	 * 版本号。
	 */
	public static final String versionCode = String.valueOf(MyApplication.getInstance2().getVersionCode());
	/**
	 * 渠道号。
	 */
	public static final String channel = MyApplication.getChannel();
}
