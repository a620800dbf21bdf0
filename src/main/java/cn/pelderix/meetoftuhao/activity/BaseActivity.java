/*
 * Shared behaviour for every screen: each instance registers with MyApplication when created and
 * unregisters when destroyed, and the static currentActivity holds the most recently resumed one.
 * Back presses go to the overridable handleKeyDown. Frame-layer results pass from onResponse to
 * onApiResult to onJsonResult, so a subclass can hook in at any of the three levels.
 */
package cn.pelderix.meetoftuhao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.FrameActivity;
import frame.http.request.ApiResponse;

import org.json.JSONObject;

/**
 * 应用内所有页面的基类：记录当前页面、返回键处理、双击退出、请求结果分发
 */
public class BaseActivity extends FrameActivity {

	/** 当前在前台的页面 */
	public static Activity currentActivity;

	private long lastBackTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.registerActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentActivity = this;
	}

	@Override
	protected void onDestroy() {
		// Cleared only if this instance is still the recorded one, so a screen destroyed after
		// another has resumed does not wipe the newer reference.
		if (currentActivity == this) {
			currentActivity = null;
		}
		MyApplication.unregisterActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回键：默认关闭当前页面
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	/**
	 * 两秒内再按一次返回键退出应用
	 */
	public void exitOnDoubleBack() {
		long now = System.currentTimeMillis();
		// lastBackTime starts at 0, so the first press always takes this branch; e.g. presses at 0
		// ms and 1500 ms exit, while 0 ms and 2500 ms only rearm and toast again.
		if (now - lastBackTime > 2000) {
			lastBackTime = now;
			showToast(StringDecrypter.decrypt(""));
		} else {
			MyApplication.exitApp(getApplicationContext());
		}
	}

	/**
	 * 请求结果：交给 onApiResult，再按返回码交给 onJsonResult
	 */
	@Override
	public void onResponse(ApiResponse r, int code) {
		onApiResult(r, code);
	}

	public void onApiResult(ApiResponse r, int code) {
		JSONObject json = r.getJson();
		if (json != null) {
			// Responses without a JSON body stop here; optInt gives 0 when the decrypted key is
			// absent or not numeric.
			onJsonResult(json, json.optInt(StringDecrypter.decrypt("")), code);
		}
	}

	public void onJsonResult(JSONObject json, int rc, int id) {
	}
}
