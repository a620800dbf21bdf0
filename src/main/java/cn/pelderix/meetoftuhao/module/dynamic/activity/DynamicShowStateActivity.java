/*
 * Shows a status bar for the posts in the shared PublishQueue.queue list. The bar is hidden when
 * that list is null or empty. It shows a text-only publishing view when any post has status 0, and
 * an image-plus-text failed view in every other case. onCreate builds the layout in code. onResume
 * registers a broadcast receiver and refreshes at once, and onPause unregisters it, so updates
 * arrive only while the screen is in the foreground. Every refresh ends by calling the
 * onStateRefreshed hook for subclasses.
 */
package cn.pelderix.meetoftuhao.module.dynamic.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;

public class DynamicShowStateActivity extends BaseActivity {

	private LinearLayout contentLayout;
	private TextView contentText;
	private ImageView contentImage;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentLayout = new LinearLayout(this);
		contentImage = new ImageView(this);
		contentText = new TextView(this);
		contentLayout.addView(contentImage);
		contentLayout.addView(contentText);
		setContentView(contentLayout);
	}

	@Override protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(StringDecrypter.decrypt(""));
		// Paired with unregisterReceiver in onPause. The refreshState call right after it picks up
		// queue changes made while paused, because no broadcasts are received then.
		registerReceiver(refreshReceiver, intentFilter);
		refreshState();
	}

	@Override protected void onPause() {
		super.onPause();
		unregisterReceiver(refreshReceiver);
	}

	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override public void onReceive(Context context, Intent intent) {
			// The action is checked against the same StringDecrypter string that the filter uses
			// before the view is refreshed.
			if (intent.getAction().equals(StringDecrypter.decrypt(""))) {
				refreshState();
			}
		}
	};

	private void showPublishing() {
		contentLayout.setVisibility(View.VISIBLE);
		// The image stays hidden while publishing and is shown only in the failed view.
		contentImage.setVisibility(View.GONE);
		contentText.setText(StringDecrypter.decrypt(""));
	}

	private void showFailed() {
		contentLayout.setVisibility(View.VISIBLE);
		contentImage.setVisibility(View.VISIBLE);
		contentText.setText(StringDecrypter.decrypt(""));
	}

	protected void hideState() {
		contentLayout.setVisibility(View.GONE);
	}

	/**
	 * 刷新状态视图
	 */
	protected void refreshState() {
		// A null list and an empty list are treated the same way: the bar is hidden.
		if (PublishQueue.queue == null || PublishQueue.queue.isEmpty()) {
			hideState();
		} else {
			boolean hasPublishing = false;
			for (PublishStateBean bean : PublishQueue.queue) {
				// One post with status 0 is enough for the publishing view. For example, statuses
				// [1, 0, 2] show publishing, while [1, 2] show the failed view.
				if (bean.getPublishStatus() == 0) {
					hasPublishing = true;
					break;
				}
			}
			if (hasPublishing) {
				showPublishing();
			} else {
				showFailed();
			}
		}
		onStateRefreshed();
	}

	/**
	 * Called after every refresh, whichever view was chosen. It does nothing here, so subclasses
	 * can override it.
	 */
	protected void onStateRefreshed() {}
}
