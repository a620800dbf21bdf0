/*
 * Application class built on RePlugin's base: it stores a static instance, builds two paths under
 * the app's external files directory, and starts Fresco with FrescoHelper's pipeline config.
 * RePlugin asks createConfig and createCallbacks for its settings. The config registers
 * PluginEventLogger and adds a certificate signature, and PluginIntentInterceptor handles activity
 * starts for plugins that do not exist. Both callback classes log and then defer to the library's
 * default handling.
 */
package frame.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.pelderix.meetoftuhao.StringDecrypter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.RePluginApplication;
import com.qihoo360.replugin.RePluginCallbacks;
import com.qihoo360.replugin.RePluginConfig;
import com.qihoo360.replugin.RePluginEventCallbacks;
import com.qihoo360.replugin.model.PluginInfo;

import frame.image.FrescoHelper;

public class FrameApplication extends RePluginApplication {

	public static String externalFilesRoot;
	public static String externalFilesPath;
	private static FrameApplication instance;

	public static FrameApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so getInstance returns null until this point.
		instance = this;
		// If getExternalFilesDir returns null, string concatenation makes the path begin with the
		// text "null".
		externalFilesRoot = getExternalFilesDir(null) + StringDecrypter.decrypt("");
		externalFilesPath = getExternalFilesDir(null) + StringDecrypter.decrypt("");
		// Fresco must be initialised before any of its views are used, so it runs at application
		// start.
		Fresco.initialize(this, FrescoHelper.getImagePipelineConfig(this));
	}

	private class PluginEventLogger extends RePluginEventCallbacks {

		private static final String logTag = StringDecrypter.decrypt("");

		public PluginEventLogger(Context context) {
			super(context);
		}

		@Override
		public void onStartActivityCompleted(String pluginName, String activityName, boolean result) {
			Log.d(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			// Logs, then keeps the default behaviour by passing the same arguments to super.
			super.onStartActivityCompleted(pluginName, activityName,
					result);
		}

		@Override
		public void onInstallPluginSucceed(PluginInfo info) {
			Log.d(StringDecrypter.decrypt(""),
							StringDecrypter.decrypt("")
							+ (info == null ? StringDecrypter.decrypt("") : info.toString()));
			super.onInstallPluginSucceed(info);
		}

		@Override
		public void onInstallPluginFailed(String pluginName, RePluginEventCallbacks.InstallResult result) {
			Log.d(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			super.onInstallPluginFailed(pluginName, result);
		}
	}

	private class PluginIntentInterceptor extends RePluginCallbacks {
		private static final String logTag = StringDecrypter.decrypt("");

		private PluginIntentInterceptor(Context context) {
			super(context);
		}

		@Override
		public boolean onPluginNotExistsForActivity(Context context, String pluginName,
				Intent intent, int launchType) {
			Log.d(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			// Returns the library's default result, so this override only adds logging.
			return super.onPluginNotExistsForActivity(context, pluginName, intent,
					launchType);
		}
	}

	@Override
	protected RePluginConfig createConfig() {
		// 配置项
		RePluginConfig config = new RePluginConfig();
		config.a(true);
		// 事件回调
		config.setEventCallbacks(new PluginEventLogger(this));

		// Registers a certificate signature with RePlugin while the config is being built.
		RePlugin.addCertSignature(StringDecrypter.decrypt(""));
		return config;
	}

	@Override
	protected RePluginCallbacks createCallbacks() {
		return new PluginIntentInterceptor(this);
	}
}
