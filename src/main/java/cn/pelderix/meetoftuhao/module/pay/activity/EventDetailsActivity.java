/*
 * Shows a static details layout whose back area closes the screen through the base class's
 * finishClickListener.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

/**
 * 充值送话费活动详情
 */
public class EventDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_details_main);
		findViewById(R.id.event_details_back_ly).setOnClickListener(finishClickListener);
	}
}
