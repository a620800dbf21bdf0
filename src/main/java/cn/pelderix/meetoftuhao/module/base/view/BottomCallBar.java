/*
 * Wires a screen's three bottom tabs to their activities. The constructor finds the tab views and
 * hides the unread dot. It sets currentTab to the index whose activity class the host is an
 * instance of, or HALL if none match. Tapping another tab starts that activity, reordered to the
 * front with no transition; tapping the current tab does nothing.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RoomActivity;
import cn.pelderix.meetoftuhao.module.user.activity.MineActivity;

/**
 * 主页面底部导航栏：大厅 / 消息 / 我的，消息栏带未读红点
 */
public class BottomCallBar implements View.OnClickListener {

	public static final int TAB_HALL = 0;
	public static final int TAB_ROOM = 1;
	public static final int TAB_MINE = 2;

	/**
	 * Indexed by the TAB constants and walked in the same order as the tabs array, so a new tab
	 * needs a constant, a class and a view at matching indexes.
	 */
	private static final Class<?>[] TAB_ACTIVITIES = {HallActivity.class, RoomActivity.class, MineActivity.class};

	/** 本页面所属的栏 */
	public int currentTab;
	public View unreadDot;

	private Activity activity;
	private View[] tabs;

	public BottomCallBar(Activity activity, View root) {
		this.activity = activity;
		tabs = new View[] {root.findViewById(R.id.yh_bottom_call_bar_hall),
				root.findViewById(R.id.yh_bottom_call_bar_room),
				root.findViewById(R.id.yh_bottom_call_bar_mine)};
		unreadDot = root.findViewById(R.id.yh_bottom_call_bar_unread);
		unreadDot.setVisibility(View.GONE);
		currentTab = TAB_HALL;
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
			if (TAB_ACTIVITIES[i].isInstance(activity)) {
				currentTab = i;
			}
		}
	}

	/**
	 * 高亮某一栏
	 */
	public void selectTab(int tab) {
		// The constructor does not call this, so no tab shows as selected until the host calls
		// selectTab.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setSelected(i == tab);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v && i != currentTab) {
				Intent intent = new Intent(activity, TAB_ACTIVITIES[i]);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				activity.startActivity(intent);
				activity.overridePendingTransition(0, 0);
			}
		}
	}
}
