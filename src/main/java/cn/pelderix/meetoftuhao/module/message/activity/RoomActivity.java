package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.view.BottomCallBar;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventShortcuts;
import frame.view.PressButton;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Message tab. It shows the conversation list in a ViewPager and a red dot for unread messages. A
 * "more" popup marks private and system conversations as read.
 */
public class RoomActivity extends BaseWithRedActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a logged-in user it goes through LoginRouter and finishes at once. Finishing
		// inside onCreate skips onResume, so the null views are never used.
		if (MyApplication.getCurrentUserId() == null) {
			LoginRouter.startActivityIfLoggedIn(getSelf(), RoomActivity.class);
			this.finish();
		} else {
			this.setContentView(R.layout.yh_messsage_main_layout);
			this.initBottomBar();
			this.initConversationList();
			EventShortcuts.trackMessageListShown();
		}
	}

	private PressButton moreButton;
	private ViewPager viewPager;

	private void initBottomBar() {
		moreButton = (PressButton) findViewById(R.id.yh_message_main_more_btn);
		viewPager = (ViewPager) findViewById(R.id.yh_message_main_viewpager);
		redDotView = new BottomCallBar(getSelf(), findViewById(R.id.yh_bottom_call_bar_layout));
		moreButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.redDotView.selectTab(redDotView.currentTab);
		onUnreadUpdated();
	}

	@Override
	public void onUnreadUpdated() {
		// Every path posts message 120. A null obj, from an error or no connection, hides the dot.
		// Going through the handler keeps the view change on the thread that created the handler.
		if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
			RongIM.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback() {
				@Override
				public void onSuccess(Object t) {
					showUnreadCount((Integer) t);
				}

				public void showUnreadCount(Integer count) {
					handler.obtainMessage(120, count).sendToTarget();
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					handler.obtainMessage(120).sendToTarget();
				}
			});
		} else {
			this.handler.obtainMessage(120).sendToTarget();
		}
	}

	private ConversationPagerAdapter pagerAdapter;

	/**
	 * 初始化会话列表界面
	 */
	private void initConversationList() {
		// Must be filled before the adapter is set, because getCount reads this list. It always
		// holds one fragment.
		fragments = new ArrayList<Fragment>();
		ConversationListFragment listFragment = new ConversationListFragment();
		// Each conversation type is a query key. "true" aggregates that type and "false" lists
		// each conversation on its own.
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话
																								// 非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true") // 设置群组会话
																								// 聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false") // 设置讨论组会话
																									// 非聚合显示
				.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false") // 公众服务号
				.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false") // 公众服务号
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "true") // 系统会话
				.build();
		listFragment.setUri(uri);
		fragments.add(listFragment);
		pagerAdapter = new ConversationPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	class ConversationPagerAdapter extends FragmentPagerAdapter {

		public ConversationPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Positions passed to getItem must stay below this size.
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		this.exitOnDoubleBack();
		// Every key passed here is marked handled.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_message_more_pop_tv1:// 全部已读
			morePopup.dismiss();
			// With no connection the tap only closes the popup. A null or empty list posts
			// nothing.
			if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
				RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback() {
					@Override
					public void onSuccess(Object t) {
						handleConversations((List<Conversation>) t);
					}

					@Override
					public void onError(RongIMClient.ErrorCode e) {
						showToast("未知错误");
					}

					public void handleConversations(List<Conversation> conversationList) {
						if (conversationList != null && conversationList.size() > 0) {
							handler.obtainMessage(100, conversationList).sendToTarget();
						}
					}
				});
			}
			break;
		case R.id.yh_message_more_pop_tv2:// 取消
			morePopup.dismiss();
			break;

		case R.id.yh_message_main_more_btn:
			// Built once on first tap and reused after that.
			if (morePopup == null) {
				morePopup = createMorePopup();
			}
			morePopup.showAsDropDown(moreButton);
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Checked again, because the connection can drop between the fetch and this
				// message.
				if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
					List<Conversation> conversationList = (List<Conversation>) msg.obj;
					int count = conversationList.size();
					for (int i = 0; i < count; i++) {
						// Only PRIVATE and SYSTEM conversations are marked read. Other types keep
						// their unread state.
						if (Conversation.ConversationType.PRIVATE == conversationList.get(i).getConversationType()) {
							RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE,
									conversationList.get(i).getTargetId(), null);
						} else if (Conversation.ConversationType.SYSTEM == conversationList.get(i)
								.getConversationType()) {
							RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.SYSTEM,
									conversationList.get(i).getTargetId(), null);
						}
					}

				}
				break;
			case 120:
				Integer unreadCount = (Integer) msg.obj;
				if (unreadCount != null && unreadCount > 0) {
					redDotView.unreadDot.setVisibility(View.VISIBLE);
				} else {
					redDotView.unreadDot.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	private PopupWindow morePopup;
	private List<Fragment> fragments;

	/**
	 * 创建更多列表popwindow
	 */
	private PopupWindow createMorePopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.yh_message_main_more_pop, null);
		TextView ignoreText = (TextView) popupView.findViewById(R.id.yh_message_more_pop_tv1);
		TextView cancelText = (TextView) popupView.findViewById(R.id.yh_message_more_pop_tv2);
		ignoreText.setText("忽略");
		cancelText.setText("取消");
		ignoreText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		// true makes the popup focusable.
		PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable lets touches outside and the back key dismiss the popup on older
		// platform versions.
		popup.setBackgroundDrawable(new BitmapDrawable());
		return popup;
	}

}
