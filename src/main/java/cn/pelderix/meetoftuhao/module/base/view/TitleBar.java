/*
 * Wires the back view found under a given root view so that tapping it finishes the given
 * activity. setLeftButton restyles that same view with a left icon and label and makes it visible.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 页面顶部标题栏（左侧返回按钮）
 */
public class TitleBar {

	public TextView backButton;

	public TitleBar(final Activity activity, View root) {
		backButton = (TextView) root.findViewById(R.id.yh_title_bar_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	public void setLeftButton(int iconRes, String text) {
		// Passing 0 as iconRes leaves the view with no left drawable.
		backButton.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		backButton.setText(text);
		backButton.setVisibility(View.VISIBLE);
	}
}
