/*
 * Base for screens whose bottom bar shows an unread badge: while the screen is in the foreground a
 * receiver listens for one broadcast action and calls the subclass's onUnreadUpdated on each one.
 * Registering in onResume and unregistering in onPause keeps the calls paired, so
 * unregisterReceiver always meets a registered receiver.
 */
package cn.pelderix.meetoftuhao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.base.view.BottomCallBar;

/**
 * 带底部导航栏（含未读红点）的主页面基类
 */
public abstract class BaseWithRedActivity extends BaseActivity {

	protected BottomCallBar redDotView;

	private BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onUnreadUpdated();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(StringDecrypter.decrypt(""));
		// The overload taking an export flag exists from API 33; RECEIVER_NOT_EXPORTED stops other
		// apps from delivering to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(unreadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(unreadReceiver, filter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(unreadReceiver);
	}

	/** 未读消息数变化 */
	public abstract void onUnreadUpdated();
}
