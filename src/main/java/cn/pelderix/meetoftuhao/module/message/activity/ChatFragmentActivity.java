/*
 * Hosts a RongIM private conversation for one target user and decides which bottom panel sits
 * under it: plain input, a buy-VIP prompt, a free-chat counter, a greeting option list, a quick
 * reply, a cover or a temporary prompt. Intent data supplies the target id and title, then a
 * chat-state request (which 100) stores the server's accept state through ChatMessageHelper and
 * replays it through onMessage into handler message 11. Message 11 reads the stored state and a
 * cached MessageExtra and calls showMode, which splits into applyTopVisibility and
 * applyBottomVisibility and can recurse through handleFreeChatState and handleAnswerState. Failed
 * sends and kept state updates are saved in NetworkUtils under a prefix plus current user id plus
 * targetId, and onConnected replays them on every resume. Gifts run from the gift button through a
 * presents request (501), a popup whose adapter posts message 115, and a payment request (502) to
 * sendPresentMessage.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.event.EventDispatcher;
import cn.pelderix.meetoftuhao.callback.UserEventListener;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.message.adapter.OptionAdapter;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentGridAdapter;
import cn.pelderix.meetoftuhao.module.message.cache.ChatLimitHelper;
import cn.pelderix.meetoftuhao.module.message.cache.BurnMessageHelper;
import cn.pelderix.meetoftuhao.module.message.fragment.MessageConversationFragment;
import cn.pelderix.meetoftuhao.module.pay.activity.NewQuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.AnalyticsReporter;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.ConversationClickListener;
import cn.pelderix.meetoftuhao.view.LinearLayoutForListView;

import com.umeng.analytics.MobclickAgent;

import frame.analytics.EventShortcuts;
import frame.listener.DebouncedClickListener;
import frame.http.request.ApiResponse;
import frame.util.Logger;
import frame.util.ObjectCache;
import frame.util.NetworkUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered with EventDispatcher only between onResume and onPause, so onConnected, onMessage,
 * onTitleChanged and onUser callbacks reach it only while it is in the foreground.
 */
public class ChatFragmentActivity extends BaseActivity implements
		View.OnClickListener, ViewStub.OnInflateListener, UserEventListener {

	/**
	 * Mode values are matched by literal cases in applyTopVisibility (0, 1, 3, 7, 10) and
	 * applyBottomVisibility (2, 4, 5, 6), not by these fields, so changing a value here also needs
	 * the matching case changed.
	 */
	private int modeIdle = 0;
	private int modeChat = 1;

	private int modeBuyVip = 3;
	private int modeGreet = 4;
	private int modeOptions = 5;

	private int modeFreeChatWait = 7;

	private int modeTempPrompt = 10;

	/**
	 * Read from the intent data's query parameter in loadIntentArgs; it is part of every stored
	 * key, request and RongIM send in this class, and stays at its earlier value when an intent
	 * has no data.
	 */
	public String targetId;
	private String displayName;

	/**
	 * Set from message 11's payload, the stored callback key; the greeting send path later writes
	 * the edited MessageExtra back under it or removes it.
	 */
	private String cacheKey;

	private Greet greet;

	private TextView chatNameText;

	/**
	 * Created lazily in message 11; reportChatOpen builds its own ObjectCache instead of using
	 * this one.
	 */
	private ObjectCache<MessageExtra> messageExtraCache;
	/**
	 * The extra attached to the latest incoming callback; may be null, and message 11 picks
	 * options, chat or VIP mode from its type, count and option list.
	 */
	private MessageExtra messageExtra;

	private RelativeLayout bottomCoverLayout;

	private LinearLayout backLayout;

	private ViewStub optionGroupStub;
	private RelativeLayout optionGroupLayout;
	private LinearLayoutForListView optionListView;
	private RelativeLayout quickReplyLayout;
	private TextView quickReplyText;
	private TextView helloContentText;

	private LinearLayout freeChatLayout;
	private TextView freeChatPromptText;

	// 购买VIP提示
	private LinearLayout buyVipPromptLayout;
	private TextView buyVipPromptText;

	private LinearLayout tempPromptLayout;
	private TextView tempPromptText;

	private RelativeLayout commonBottomLayout;
	private RelativeLayout sayHelloBottomLayout;
	/**
	 * Starts true and is set true again in onPause, so onResume reruns mode selection from stored
	 * state after the activity comes back; cleared only in onCreate and onNewIntent right before a
	 * fresh state request.
	 */
	private boolean needRefresh = true;

	/**
	 * Set by the free-chat click; response 200 then counts one more used free chat only if the
	 * state request succeeded.
	 */
	private boolean freeChatPending;
	/**
	 * Set when message 3 re-requests state; response 200 then falls back to the VIP prompt once if
	 * the returned state does not open chat.
	 */
	private boolean pendingGreet;

	private TextView reportText;
	private LinearLayout tipsLayout;
	private ImageView tipsCloseView;

	private RelativeLayout voiceButton;
	private RelativeLayout giftButton;

	// state
	private boolean accepted;
	/**
	 * Per-target state map from ChatMessageHelper; message 11 and handleAnswerState reread it
	 * before deciding a mode, so it is only as fresh as the last read.
	 */
	private ConcurrentHashMap<String, Object> conversationState;

	// message fragment
	private MessageConversationFragment messageFragment = null;

	private LinearLayout bottomMenuLayout;

	private PopupWindow presentsPopup;

	/**
	 * The gift chosen in the popup, kept until the payment response (502) decides whether to send
	 * it; cleared when the payment request cannot be built or fails.
	 */
	private Present pendingPresent;

	/**
	 * Peer profile handed to the voice-call screen; filled by onUser, loadTargetUser or response
	 * 601, and null until one of those has run.
	 */
	private User chatUser;

	/**
	 * Set by onInflate; a ViewStub can be inflated only once, so mode 5 inflates on first use and
	 * later only toggles visibility.
	 */
	private boolean optionGroupInflated = false;

	/**
	 * Records the last presents response: 1 when gifts are enabled and 0 when the gift button was
	 * hidden.
	 */
	private int presentsState = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * main thread, so every case below may touch views; messages 10 and 115 come from option and
	 * gift views given this handler, 11 from onMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3: {
				// Cleared first, so only a re-request made in this case can make the branch below
				// skip the direct mode change.
				pendingGreet = false;
				conversationState = ChatMessageHelper
						.getConversationState(targetId);
				String accept = (String) conversationState
						.get(StringDecrypter
								.decrypt(""));
				// Records the MessageExtra reply count as the conversation's count before the
				// accept state is checked; messageExtra must already be set by message 11.
				ChatMessageHelper
						.saveConversationFlags(
								targetId,
								null,
								messageExtra.getReplyNum() + "",
								true);
				// When the stored accept value misses either StringDecrypter constant, the state
				// is rewritten and requested again, and response 200 picks the mode instead of
				// this case.
				if (!TextUtils
						.equals(accept, StringDecrypter.decrypt(""))
						|| !TextUtils
								.equals(accept,
										StringDecrypter
												.decrypt(""))) {
					// 刷新状态
					ChatMessageHelper
							.saveConversationFlags(
									targetId,
									StringDecrypter.decrypt(""),
									null,
									null);
					pendingGreet = true;
					// keep is true with which 200, so requestConversation also stores the state
					// for replay by onConnected until a response clears it.
					requestConversation(
							1,
							200,
							null,
							true);
				}
				// Reached with a fresh local decision only when no re-request went out: chat for a
				// VIP whose accept value matches the first constant or for anyone matching the
				// second, the buy-VIP prompt otherwise.
				if (!pendingGreet) {
					// 刷新聊天界面
					if ((MyApplication.isVipOrPaid() && TextUtils
							.equals(accept,
									StringDecrypter
											.decrypt("")))
							|| TextUtils
									.equals(accept,
											StringDecrypter
													.decrypt(""))) {
						showMode(modeChat, null);
					} else {
						// 弹出未购买VIP提示
						showMode(modeBuyVip,
								MyApplication.chatConfig.getVipPrompt());
					}
				}
				break;
			}
			// 点击选项
			case 10: {
				// Sent by the single-option view in setupOptionGroup, with the chosen
				// QuestionOption as payload.
				QuestionOption option = (QuestionOption) msg.obj;
				// 发送消息
				sendCallbackMessage(
						option.getReply(),
						messageExtra.getExtra(),
								1);
				ChatMessageHelper
						.doFinalConversation(targetId);
				// Only channel 1 extras report the chosen option to the server with tag 102; its
				// response only logs or toasts.
				if (messageExtra.getChannel() == 1) {
					RequestBuilder
							.replyGreet(targetId,
									option.getOptionId(),
									messageExtra.getGreetId())
							.dispatchWithTag(getSelf(),
									102,
									StringDecrypter
											.decrypt(""));
					EventShortcuts.trackGreetOptionSent();
				}
				break;
			}
			case 11: {
				Logger.log(
						StringDecrypter
								.decrypt(""),
						StringDecrypter
								.decrypt(""));
				Logger.log(StringDecrypter
										.decrypt(""),
								StringDecrypter
										.decrypt("")
										+ targetId);
				// The stored callback key, which may be null or empty when nothing is pending; it
				// is also the lookup key into messageExtraCache.
				cacheKey = (String) msg.obj;
				Logger.log(
						StringDecrypter
								.decrypt("")
								+ targetId
								+ StringDecrypter
										.decrypt(""),
						cacheKey + "");

				// 获取状态
				conversationState = ChatMessageHelper
						.getConversationState(targetId);
				// An empty map lets the reads below return null rather than fail when nothing is
				// stored for this target yet.
				if (conversationState == null) {
					conversationState = new ConcurrentHashMap<String, Object>();
				}
				String accept = (String) conversationState
						.get(StringDecrypter
								.decrypt(""));
				// The four values below are read with casts, so each key must hold a String or
				// Boolean as written or a ClassCastException is thrown here.
				Boolean greet = (Boolean) conversationState
						.get(StringDecrypter
								.decrypt(""));
				String count = (String) conversationState
						.get(StringDecrypter
								.decrypt(""));
				String temp = (String) conversationState
						.get(StringDecrypter
								.decrypt(""));

				Logger.log(
						StringDecrypter
								.decrypt(""),
						StringDecrypter
								.decrypt("") + accept
								+ StringDecrypter
										.decrypt("")
								+ greet
								+ StringDecrypter
										.decrypt("")
								+ count
								+ StringDecrypter
										.decrypt("")
								+ temp);

				// Kept in the field too, so later paths see the same accept decision.
				accepted = isAcceptedState(accept);

				if (messageExtraCache == null) {
					messageExtraCache = new ObjectCache<MessageExtra>();
				}

				Logger.log(
						StringDecrypter
								.decrypt(""),
						StringDecrypter
								.decrypt("")
								+ cacheKey);
				messageExtra = messageExtraCache
						.get(cacheKey);

				String type = null;
				if (messageExtra != null) {
					type = messageExtra
							.getType();
				}

				// An accepted conversation or a target that ChatLimitHelper.isLowId reports skips
				// every greeting and VIP rule and always opens plain chat.
				if (accepted
						|| ChatLimitHelper
								.isLowId(targetId)) {
					// 聊天模式
					showMode(modeChat, null);
					return;
				}

				// With no cached extra the mode comes only from the stored flags: the greet flag,
				// then the accept value, then count or temp, with VIP status deciding between chat
				// and the buy prompt.
				if (messageExtra == null) {

					Logger.log(
							StringDecrypter
									.decrypt(""),
							StringDecrypter
									.decrypt(""));

					if (greet != null && greet) {
						if (TextUtils.equals(accept, StringDecrypter
										.decrypt(""))) {
							// Inside this branch a count that misses the constant leaves the panel
							// unchanged.
							if (TextUtils
									.equals(count,
											StringDecrypter
													.decrypt(""))) {
								if (MyApplication.isVipOrPaid()) {
									showMode(modeChat, null);
								} else {
									// 弹出未购买VIP提示
									showMode(modeBuyVip,
											MyApplication.chatConfig
													.getVipPrompt());
								}
							}
						} else {
							if (!TextUtils
									.isEmpty(temp)){
								// A temp value equal to the constant returns early and leaves the
								// current panel as it is.
								if(TextUtils.equals(temp, StringDecrypter
				.decrypt(""))){
									Logger.log(
											StringDecrypter
													.decrypt(""),
											StringDecrypter
													.decrypt(""));
									return;
								}
							}
							Logger.log(
									StringDecrypter
											.decrypt(""),
									StringDecrypter
											.decrypt(""));
							if(!MyApplication.isVipOrPaid()&&!TextUtils.equals(accept, StringDecrypter.decrypt("")))
							showMode(modeBuyVip,MyApplication.chatConfig.getVipPrompt());
							else
							showMode(modeChat,null);
						}
					}else {
						// No greet flag: chat opens when the accept value matches the first
						// constant, or the second for a VIP user, otherwise the buy-VIP prompt
						// shows.
						if (TextUtils.equals(accept, StringDecrypter
										.decrypt("")) || (MyApplication.isVipOrPaid() && TextUtils
										.equals(accept, StringDecrypter
														.decrypt(""))) ) {
									showMode(modeChat,null);
								} else {
								showMode(modeBuyVip,
										MyApplication.chatConfig
												.getVipPrompt());
							}
					}
					return;
				}

				// First extra type: a greeting with optional answer choices, whose JSON extra
				// carries the reply count.
				if (messageExtra != null && TextUtils.equals(type,StringDecrypter.decrypt(""))) {

					JSONObject extraJson = null;
					// A malformed extra leaves extraJson null, and the count then falls back to
					// the default constant.
					try {
						extraJson = new JSONObject(messageExtra.getExtra());
					} catch (JSONException e) {
						e.printStackTrace();
					}

					String replyCount;
					if (extraJson != null
							&& !TextUtils.isEmpty(extraJson
									.optString(StringDecrypter
											.decrypt("")))) {
						replyCount = extraJson
								.optString(StringDecrypter
										.decrypt(""));
					} else {
						replyCount = StringDecrypter.decrypt("");
					}

					// 更新消息
					ChatMessageHelper.saveConversationState(
							targetId,
							null,
							replyCount, false, null, null,
							null, null, null);

					// Options present, so mode 5 inflates or shows the option group built from
					// messageExtra.
					if (messageExtra.getOptions() != null) {
					// 有选项
					Logger.log(StringDecrypter
							.decrypt(""),
					StringDecrypter
							.decrypt(""));
					showMode(modeOptions,null);
					
				} else {
					// 没选项
					if (MyApplication.isVipOrPaid()) {
						showMode(modeChat,null);
					} else {
						Boolean limit = (Boolean) conversationState
								.get(StringDecrypter
										.decrypt(""));
						// Non-VIP with the stored limit flag true gets the idle cover, otherwise
						// the buy prompt; showMode may still swap either for chat when
						// ChatLimitHelper.shouldLimit is true.
						if (limit != null && limit) {
							showMode(modeIdle,null);
						} else {
							showMode(modeBuyVip,
									MyApplication.chatConfig
											.getVipPrompt());
						}
					}

				}
				
			} else {
				// Second extra type: a count-based message; replyCount is the extra's count as
				// text, or the default constant when the extra string or count is missing.
				if (messageExtra != null
						&& TextUtils.equals(type,
								StringDecrypter
										.decrypt(""))) {
					Logger.log(StringDecrypter
									.decrypt(""),
							StringDecrypter
									.decrypt(""));

					Logger.log(StringDecrypter
							.decrypt(""),
							StringDecrypter
									.decrypt("")
									+ messageExtra
											.getExtra());

					String replyCount = messageExtra
									.getExtra() != null
							&& messageExtra.getCount() != null ? messageExtra
							.getCount() + ""
							: StringDecrypter
									.decrypt("");
					if (MyApplication.isVipOrPaid()) {
						// 提交传递后的状态
						ChatMessageHelper
								.saveConversationState(
										targetId,
										StringDecrypter
												.decrypt(""),
										replyCount,
										true, null,
										null, null,
										null, null);
						showMode(modeChat,null);
					} else {
						// A count equal to the constant asks the server for a greeting through
						// requestPurchase; parseInt needs that constant to be numeric text or it
						// throws.
						if (TextUtils
								.equals(replyCount,
										StringDecrypter
												.decrypt(""))) {
							Logger.log(
									StringDecrypter
											.decrypt(""),
									StringDecrypter
											.decrypt(""));
							requestPurchase(Integer
									.parseInt(replyCount));
						} else{
							// 提交传递后的状态
							ChatMessageHelper
									.saveConversationState(
											targetId,
											StringDecrypter
													.decrypt(""),
											replyCount,
											true, null,
											null, null,
											null, null);

							// Saves the passed state, requests state 1 with a kept replay entry,
							// then shows the buy prompt without waiting for the response.
							requestConversation(
									1,
									200,
									null,
									true);

							// 弹出未购买VIP提示
							showMode(modeBuyVip,
									MyApplication.chatConfig
											.getVipPrompt());
						}
							
					}
				}
			}
			// Reached only when no branch above returned early; the accepted, low-id and no-extra
			// paths return before it.
			Logger.log(
					StringDecrypter
							.decrypt(""),
					StringDecrypter
							.decrypt(""));
			break;
			}
		// 发送礼物
		case 115:
			// The popup must already exist here, since the grid that posts this message lives
			// inside it.
			presentsPopup.dismiss();
			pendingPresent = (Present) msg.obj;
			// Long.parseLong throws for a non-numeric targetId; the catch drops the pending gift
			// so response 502 cannot send a stale one.
			try {
				if (!TextUtils.isEmpty(targetId)) {
					requestPayment(
							Long.parseLong(targetId),
							null,
							pendingPresent.getId());
				}
			} catch (Exception e) {
				pendingPresent = null;
			}
			break;
		}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: bindViews must run before loadIntentArgs writes the title and button
		// visibility, and loadIntentArgs must set targetId before any state read, request or key
		// below.
		super.onCreate(savedInstanceState);
		AnalyticsReporter.onChatCreate();
		setContentView(R.layout.activity_test2_fragment);
		bindViews();
		loadIntentArgs();
		// Gives an immediate VIP-based guess before the server state arrives; the 100 response
		// replays onMessage and may change it.
		updateBottomState();
		if (needsRefresh()) {
			needRefresh = false;
			showLoadingDialog(null);
			// State -1 with which 100 asks for the current state; the response saves it and reruns
			// mode selection through onMessage.
			requestConversation(-1, 100, null, false);
		}
		setupConversation();
		registerBehaviorListener();
		reportChatOpen();
	}

	/**
	 * Runs once per onCreate; the notified flag written back into ObjectCache keeps a channel-open
	 * event from being counted twice for the same extra.
	 */
	private void reportChatOpen() {
		if (!ChatLimitHelper.isLowId(targetId)) {
			EventShortcuts.trackChatOpen();
		}
		// The stored string under this prefix plus user id plus target is itself the cache key for
		// the MessageExtra of the latest callback.
		String callbackKey = NetworkUtils
				.getString(StringDecrypter.decrypt("")
						+ MyApplication.getCurrentUserId().longValue()
						+ targetId);
		ObjectCache<MessageExtra> cache = new ObjectCache<MessageExtra>();
		MessageExtra messageExtra = cache.get(callbackKey);
		if (messageExtra != null
				&& !messageExtra.isNotified()
				&& TextUtils
						.equals(messageExtra.getType(),
								StringDecrypter
										.decrypt(""))) {
			// Only an unnotified extra of the matching type finalizes the conversation in the
			// background and counts a channel-open event for channel 1 or 2.
			ChatMessageHelper
					.doFinalConversationBackground(targetId);

			// 会话通知统计
			if (TextUtils.equals(
					messageExtra.getType(),
					StringDecrypter
							.decrypt(""))) {
				if (messageExtra.getChannel() == 1) {
					EventShortcuts.trackGreetChannelOpen();
				} else if (messageExtra.getChannel() == 2) {
					EventShortcuts.trackChatChannelOpen();
				}
			}

			messageExtra.setNotified(true);
			ObjectCache.put(
					callbackKey,
					messageExtra);
		}
	}

	/**
	 * Reuses one fragment instance across onNewIntent, clearing its adapter so messages from the
	 * previous target are not shown before the new URI loads.
	 */
	private void setupConversation() {

		// 单聊会话
		if (messageFragment == null)
			messageFragment = new MessageConversationFragment();
		Conversation.ConversationType conversationType = null;
		if (getIntent().getData() != null) {
			// The last path segment is upper-cased with Locale.US and must name a
			// Conversation.ConversationType constant, otherwise valueOf throws
			// IllegalArgumentException.
			conversationType = Conversation.ConversationType
					.valueOf(getIntent().getData()
							.getLastPathSegment()
							.toUpperCase(
									Locale.US));
		} else {
			conversationType = Conversation.ConversationType.PRIVATE;
		}

		if (messageFragment.getMessageAdapter() != null) {
			messageFragment.getMessageAdapter()
					.clear();
			messageFragment.getMessageAdapter()
					.notifyDataSetChanged();
		}

		// The URI carries the package name, the lower-case type, the target id and the title
		// currently in chatNameText, so loadIntentArgs must have set that text first.
		Uri uri = Uri
				.parse(StringDecrypter
						.decrypt("")
						+ this
								.getApplicationInfo().packageName)
				.buildUpon()
				.appendPath(
						StringDecrypter
								.decrypt(""))
				.appendPath(
						conversationType.getName()
								.toLowerCase())
				.appendQueryParameter(
						StringDecrypter
								.decrypt(""),
						targetId)
				.appendQueryParameter(
						StringDecrypter
								.decrypt(""),
						chatNameText.getText()
								.toString())
				.build();

		messageFragment.setUri(uri);

		FragmentTransaction transaction = this
				.getSupportFragmentManager()
				.beginTransaction();
		// replace swaps any fragment already in conversation_layout, so calling this again on a
		// new intent does not stack fragments.
		transaction.replace(
				R.id.conversation_layout,
				messageFragment);
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with setListener(null) in onPause so events reach only the foreground chat.
		EventDispatcher.getInstance()
				.setListener(this);
		// Called here with MobclickAgent.a in onPause, a matching pair around the visible period.
		MobclickAgent.b(this);
		MobclickAgent
				.onEvent(
						this,
						StringDecrypter
								.decrypt(""));
		Logger.log(
				StringDecrypter
						.decrypt(""),
				StringDecrypter
						.decrypt("")
						+ targetId);
		// After a pause the stored callback key is replayed through onMessage, so the panel
		// follows whatever state was saved while away.
		if ( needRefresh) {
			// 根据本地更新模式
			String callbackKey = NetworkUtils
							.getString(StringDecrypter
							.decrypt("")
					+ MyApplication.getCurrentUserId().longValue()
					+ targetId);
			onMessage(callbackKey);
		}
		// A visible buy prompt combined with a VIP status now true switches the conversation to
		// the accepted state and plain chat without waiting for the server.
		if (buyVipPromptLayout.getVisibility() == View.VISIBLE
				&& MyApplication.isVipOrPaid()) {
			requestConversation(1, 200,
							null, true);
			ChatMessageHelper.saveConversationState(
					targetId,
							StringDecrypter.decrypt(""),
							null, null, null, null, null,
							null, null);
			showMode(modeChat,null);
		}

		// 发送消息
		onConnected();

		BurnMessageHelper
				.processPendingBurn(targetId);
	}

	/**
	 * Two kinds of replay: a failed text saved by a send error (content, extra, type, message id)
	 * and a kept state update saved by requestConversation (state, callback id).
	 */
	@Override
	public void onConnected() {
		String callback = NetworkUtils
				.getString(StringDecrypter
						.decrypt("")
						+ MyApplication.currentUser
								.getUserId().longValue()
						+ targetId);
		if (!TextUtils
				.isEmpty(callback)) {
			// Expects four fields in the order the onError handlers write them; a null extra was
			// concatenated as the text null.
			String[] infos = callback.split(StringDecrypter.decrypt(""));
			sendTextMessage(
					infos[0],
					infos[1],
					infos[2],
					infos[3]);
		}

		String record = NetworkUtils
				.getString(StringDecrypter
						.decrypt("")
						+ MyApplication.currentUser
								.getUserId().longValue()
						+ targetId);
		if (!TextUtils
				.isEmpty(record)) {
			String[] infos = record.split(StringDecrypter.decrypt(""));
			// The first field is the saved state and goes back as the state argument, the second
			// is the callback id, and which 300 failures are ignored by onRequestFailed.
			requestRecord(infos[0],
					infos[1],
							300);
		}
	}

	/**
	 * Resends a previously failed text: the old failed message is deleted by id first so the retry
	 * does not leave a duplicate in the conversation.
	 */
	private void sendTextMessage(
			String content,
			String extra,
			String type,
			String messageId) {
		// 删除消息
		try {
			// A non-numeric id skips the delete and still resends.
			RongIM
					.getInstance()
					.deleteMessages(
							new int[] { Integer.parseInt(messageId) },
							null);
		} catch (NumberFormatException e) {
		}

		TextMessage myTextMessage = TextMessage
				.obtain(content);
		if (!TextUtils.isEmpty(extra))
			myTextMessage.setExtra(extra);
		RongIM.getInstance()
				.sendMessage(
						Conversation.ConversationType.PRIVATE,
						targetId + "",
						myTextMessage,
						null,
						null,
						new RongIMClient.SendMessageCallback() {

							@Override
							public void onSuccess(
									Object t) {
								onSent((Integer) t);
							}

							public void onSent(
									Integer integer) {
								Logger.log(
										StringDecrypter
												.decrypt(""),
										StringDecrypter
												.decrypt(""));
								// 删除消息缓存
								NetworkUtils
										.putString(StringDecrypter
												.decrypt("")
												+ MyApplication.currentUser
														.getUserId().longValue()
												+ targetId,
												null);
							}

							@Override
							public void onError(
									Integer failedMessageId,
									RongIMClient.ErrorCode e) {
								Logger.log(
										StringDecrypter
												.decrypt(""),
										StringDecrypter
												.decrypt(""));
								// Failure stores the message again with the new failed id, so each
								// resume retries it and deletes the copy that failed last.
								NetworkUtils
										.putString(StringDecrypter
												.decrypt("")
												+ MyApplication.currentUser
														.getUserId().longValue()
												+ targetId,
												content
														+ StringDecrypter.decrypt("")
														+ extra
														+ StringDecrypter.decrypt("")
														+ type
														+ StringDecrypter.decrypt("")
														+ failedMessageId);
							}
						}, null);
	}

	/**
	 * Used only for replay; a non-numeric state field leaves nothing sent.
	 */
	private void requestRecord(
			String messageId,
			String notifyId,
			int which) {
		try {
			int mId = Integer
					.parseInt(messageId);
			RequestBuilder
					.updateChatState(targetId,
							mId,
							notifyId)
					.dispatchDefault(this, which);
		} catch (NumberFormatException e) {
		}
	}

	@Override
	public void onRequestFailed(int which) {
		// Replay failures (300) are dropped silently; every other request falls back to the base
		// activity's handling.
		switch (which) {
		case 300:
			// 补发记录失败时不做处理
			break;
		default:
			super.onRequestFailed(which);
			break;
		}
	}

	/**
	 * With intent data the title and target come from its query parameters and the title is saved
	 * for later launches; without data the saved title is used and targetId keeps its earlier
	 * value.
	 */
	private void loadIntentArgs() {
		displayName = "";
		if (getIntent().getData() != null) {
			displayName = getIntent()
					.getData()
					.getQueryParameter(
							StringDecrypter
									.decrypt(""));
			targetId = getIntent()
					.getData()
					.getQueryParameter(
							StringDecrypter
									.decrypt(""));
			// Published on MyApplication so other code can tell which conversation is open.
			MyApplication.openChatTargetId = targetId;
			chatNameText.setText(displayName);
			NetworkUtils.putString(StringDecrypter
					.decrypt(""),
					displayName);
		} else {
			displayName = NetworkUtils
					.getString(StringDecrypter
							.decrypt(""));
			if (displayName == null) {
				displayName = "";
			}
		}
		// The tips bar shows only on the first limited chat: the flag defaults to true, is then
		// stored false, and later launches skip it.
		if (ChatLimitHelper
				.isLimitEnabled(targetId)) {
			reportText
					.setVisibility(View.VISIBLE);
			boolean showTips = NetworkUtils
					.getBoolean(StringDecrypter
							.decrypt(""),
							true);
			if (showTips) {
				NetworkUtils
						.putBoolean(
								StringDecrypter
										.decrypt(""),
										false);
				tipsLayout
						.setVisibility(View.VISIBLE);
			}
		}
		// Voice calls need coins, a ready Agora setup and a target that isLowId does not report;
		// gifts need coins, gifts enabled and the same target check.
		voiceButton.setVisibility(
				MyApplication.hasCoins() && AgoraCallUtils.isAgoraReady()
						&& !ChatLimitHelper.isLowId(targetId)
						? View.VISIBLE : View.GONE
		);
		giftButton
				.setVisibility(MyApplication
						.hasCoins()
						&& MyApplication
								.isGiftEnabled()
						&& !ChatLimitHelper
								.isLowId(targetId) ? View.VISIBLE
						: View.GONE);
	}

	/**
	 * Only a first guess: low-id targets and VIP or paid users start in chat, everyone else sees
	 * the buy prompt until server state arrives.
	 */
	private void updateBottomState() {
		if (ChatLimitHelper.isLowId(targetId)
				|| MyApplication.isVipOrPaid()) {
			showMode(modeChat,null);
			return;
		}
		showMode(modeBuyVip,
				MyApplication.chatConfig
						.getVipPrompt());
	}

	@Override
	protected void onNewIntent(
			Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed so getIntent in loadIntentArgs and setupConversation reads the new
		// data, not the intent the activity was created with.
		setIntent(intent);
		loadIntentArgs();
		if (needsRefresh()) {
			needRefresh = false;
			showLoadingDialog(null);
			requestConversation(-1, 100, null, false);
		}

		// 更新单聊会话
		setupConversation();
	}

	/**
	 * Returns whether to request fresh state on open: at most once per day when the stored greet
	 * value matches the constant, otherwise every time.
	 */
	private boolean needsRefresh() {

		String key = StringDecrypter.decrypt("")
				+ MyApplication.getCurrentUserId().longValue()
				+ targetId;
		// The saved value is a millisecond timestamp of the last refresh for this user and target;
		// both it and today must parse as long.
		String savedTime = NetworkUtils.getString(key);
		String today = NetworkUtils
				.getString(StringDecrypter
						.decrypt(""));
		// 时间比对
		boolean timeFlag = false;
		// First open for this pair: store today and refresh.
		if (TextUtils.isEmpty(savedTime)) {
			NetworkUtils.putString(key, today);
			timeFlag = true;
		} else {
			// Zero means same day and keeps timeFlag false; a negative result stores today and
			// refreshes; a positive result also leaves it false without saving.
			int result = CommonUtils
					.compareDates(new Date(Long.parseLong(savedTime)), new Date(Long.parseLong(today)));
			if (result == 0) {
				timeFlag = false;
			} else if (result < 0) {
				NetworkUtils.putString(key,
						today);
				timeFlag = true;
			}
		}
		// 拉取模式
		ConcurrentHashMap<String, Object> map = ChatMessageHelper
				.getConversationState(targetId);
		if (map != null) {
			String greet = (String) map
					.get(StringDecrypter
							.decrypt(""));
			if (TextUtils
					.equals(StringDecrypter
							.decrypt(""),
							greet)) {
				return timeFlag;
			}
		}
		// A missing state map, or a greet value that does not match, always refreshes regardless
		// of the date.
		return true;
	}

	// 根据模式刷新
	private void showMode(int mode,String prompt) {
		// 判断vip拦截
		if (mode == modeIdle
				|| mode == modeBuyVip) {
			if (ChatLimitHelper
					.shouldLimit(targetId)) {
				ChatLimitHelper
						.showLimitDialog(this);
				mode = modeChat;
			}
		}

		// 更新提示
		setPromptText(mode, prompt);

		// Modes 2, 4 and 5 use the say-hello bottom bar, every other mode the common bar; mode 6
		// therefore goes to applyTopVisibility, which has no case for it.
		if (mode != 2 && mode != modeGreet
				&& mode != modeOptions) {
			sayHelloBottomLayout
					.setVisibility(View.GONE);
			commonBottomLayout
					.setVisibility(View.VISIBLE);
			applyTopVisibility(mode);
		} else {
			commonBottomLayout
					.setVisibility(View.GONE);
			sayHelloBottomLayout
					.setVisibility(View.VISIBLE);
			applyBottomVisibility(mode);
		}
	}
	
	/**
	 * Only the buy-VIP and temp prompts carry text; a null or empty prompt keeps the text already
	 * shown.
	 */
	private void setPromptText(int mode,String prompt)
	{
		// 更新提示
		if (!TextUtils.isEmpty(prompt)) {
			if (mode == modeBuyVip) {
				buyVipPromptText.setText(prompt);
			} else if (mode == modeTempPrompt) {
				tempPromptText
						.setText(prompt);
			}
		}
	}

	/**
	 * Modes 3 and 7 call back into showMode, so one request can pass through several modes before
	 * views settle.
	 */
	private void applyTopVisibility(int mode) {
		switch (mode) {
		case 0:
			quickReplyLayout
					.setVisibility(View.GONE);
			// Setting a not-yet-inflated ViewStub to GONE does not inflate it; only VISIBLE or
			// INVISIBLE would.
			optionGroupStub
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.GONE);
			tempPromptLayout
					.setVisibility(View.GONE);
			// Idle mode hides all prompts and shows only the cover layout, whose click also comes
			// to onClick.
			bottomCoverLayout
					.setVisibility(View.VISIBLE);
			break;
		case 1:
			bottomCoverLayout
					.setVisibility(View.GONE);
			quickReplyLayout
					.setVisibility(View.GONE);
			optionGroupStub
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.GONE);
			tempPromptLayout
					.setVisibility(View.GONE);
			break;
		case 3:
			bottomCoverLayout
					.setVisibility(View.GONE);
			quickReplyLayout
					.setVisibility(View.GONE);
			optionGroupStub
					.setVisibility(View.GONE);
			tempPromptLayout
					.setVisibility(View.GONE);
			// The buy-VIP layout itself is shown only by handleFreeChatState when free chats are
			// used up; otherwise this mode becomes chat or free-chat wait.
			handleFreeChatState();
			break;
		case 7:
			bottomCoverLayout
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			quickReplyLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.VISIBLE);
			tempPromptLayout
					.setVisibility(View.GONE);
			// 设置提示文本
			freeChatPromptText.setText(
					StringDecrypter.decrypt("")
							+ (MyApplication.chatConfig
									.getFreeChatLimit() - MyApplication.chatConfig
									.getFreeChatUsed()) + StringDecrypter.decrypt(""));
			break;
		case 10:
			quickReplyLayout
					.setVisibility(View.GONE);
			optionGroupStub
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.GONE);
			bottomCoverLayout
					.setVisibility(View.GONE);
			tempPromptLayout
					.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Modes here share the say-hello bar; mode 2 defers the real decision to handleAnswerState.
	 */
	private void applyBottomVisibility(int mode) {
		switch (mode) {
		case 2:
			bottomCoverLayout
					.setVisibility(View.GONE);
			quickReplyLayout
					.setVisibility(View.GONE);
			optionGroupStub
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.GONE);
			handleAnswerState();
			break;
		case 4:
			bottomCoverLayout
					.setVisibility(View.GONE);
			optionGroupStub
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.GONE);
			quickReplyLayout
					.setVisibility(View.VISIBLE);
			break;
		case 5:
			bottomCoverLayout
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.GONE);
			quickReplyLayout
					.setVisibility(View.GONE);
			// For an inflated stub, setVisibility forwards to the inflated view; the first use
			// inflates through setupOptionGroup, which triggers onInflate.
			if (optionGroupInflated) {
				optionGroupStub
						.setVisibility(View.VISIBLE);
			} else {
				setupOptionGroup(messageExtra);
			}
			break;
		case 6:
			bottomCoverLayout
					.setVisibility(View.GONE);
			buyVipPromptLayout
					.setVisibility(View.GONE);
			freeChatLayout
					.setVisibility(View.GONE);
			quickReplyLayout
					.setVisibility(View.GONE);
			if (optionGroupInflated) {
				optionGroupStub
						.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads stored state; with none stored it returns and leaves the say-hello bar as just set.
	 */
	private void handleAnswerState() {
		conversationState = ChatMessageHelper
				.getConversationState(targetId);
		if (conversationState == null) {
			return;
		}
		String accept = (String) conversationState
				.get(StringDecrypter
						.decrypt(""));
		// Coins alone are enough for chat here, in addition to the two accept-value conditions.
		if ((MyApplication.isVipOrPaid() && TextUtils
				.equals(accept,
						StringDecrypter
								.decrypt("")))
				|| TextUtils
						.equals(accept,
								StringDecrypter
										.decrypt(""))
				|| MyApplication.hasCoins()) {
			showMode(modeChat,null);
		} else {
			// 弹出未购买VIP提示
			showMode(modeBuyVip,MyApplication.chatConfig.getVipPrompt());
		}
	}

	/**
	 * A limit of -1 means unlimited and opens chat. Otherwise, with limit 3: used 3 shows the buy
	 * prompt, used 1 moves to free-chat wait mode.
	 */
	private void handleFreeChatState() {
		if (MyApplication.chatConfig.getFreeChatLimit() == -1) {
			showMode(modeChat,null);
		} else if (MyApplication.chatConfig.getFreeChatUsed() >= MyApplication.chatConfig
				.getFreeChatLimit()) {
			AnalyticsReporter.onFreeChatUsedUp();
			buyVipPromptLayout
					.setVisibility(View.VISIBLE);
			freeChatLayout
					.setVisibility(View.GONE);
		} else {
			showMode(
					modeFreeChatWait,null);
		}
	}

	/**
	 * Asks the server for a greeting for this target; the accept value falls back to a default
	 * constant when stored state lacks it, or stays null when there is no state map.
	 */
	private void requestPurchase(int payment) {
		showLoadingDialog(null);

		String accept = null;
		conversationState = ChatMessageHelper
				.getConversationState(targetId);
		if (conversationState != null) {
			accept = (String) conversationState
					.get(StringDecrypter
							.decrypt(""));
			if (TextUtils.isEmpty(accept)) {
				accept = StringDecrypter
						.decrypt("");
			}
		}

		RequestBuilder
				.fetchGreet(targetId,
						accept,
						payment)
				.dispatchWithTag(getSelf(), 101,
						StringDecrypter
								.decrypt(""));
	}

	/**
	 * Every call shows the loading dialog, dismissed by responses 100, 200 and 300 in onResponse.
	 */
	private void requestConversation(int state, int which, String callbackId,
			boolean keep) {

		Logger.log(
				StringDecrypter.decrypt(""),
				StringDecrypter.decrypt("")
						+ targetId);
		showLoadingDialog(null);
		// 发起请求
		RequestBuilder.updateChatState(targetId,
				state, callbackId)
				.dispatchDefault(this, which);
		// 记录
		if (keep && which == 200) {
			NetworkUtils.putString(StringDecrypter
							.decrypt("")
							+ MyApplication.currentUser
									.getUserId().longValue()
							+ targetId,
					state
							+ StringDecrypter.decrypt("")
							+ callbackId);
		}
	}

	@Override
	public void onResponse(
			ApiResponse response,
			int which) {
		JSONObject json = response.getJson();
		// A ret of 0 means success in every case below; any other value shows the response's
		// message field as a toast.
		int ret = json.optInt(StringDecrypter.decrypt(""));
		switch (which) {
		case 100:
			dismissProgress();
			if (ret == 0) {
				// 确认状态
				int state = json
						.optInt(StringDecrypter
								.decrypt(""));
				// Saves accept and state, then replays the stored callback key through onMessage
				// so message 11 picks the panel from the saved values.
				String accept = json
						.optString(StringDecrypter
								.decrypt(""));

				// 更新状态
				ChatMessageHelper
						.saveConversationState(
								targetId,
								accept,
								null, null, state
										+ "", null,
								null, null, null);
				accepted = isAcceptedState(accept);
				String callbackKey = NetworkUtils
						.getString(StringDecrypter
								.decrypt("")
								+ MyApplication
										.getCurrentUserId().longValue()
								+ targetId);

				onMessage(callbackKey);
			} else {
				showToast(response.getJson()
						.optString(StringDecrypter.decrypt("")));
			}
			break;
		case 101:
			dismissProgress();
			if (ret == 0) {
				// Greeting text goes into the quick-reply panel (mode 4); with no text, VIP users
				// chat and others see the buy prompt.
				greet = JsonParser.parseGreet(response.getJson());
				if (!TextUtils.isEmpty(greet.getContent())) {
					quickReplyText.setText(greet.getContent());
					showMode(modeGreet, null);
				} else if (MyApplication.isVipOrPaid()) {
					showMode(modeChat, null);
				} else {
					showMode(modeBuyVip, MyApplication.chatConfig.getVipPrompt());
					AnalyticsReporter.onVipPromptShown();
				}
				// After any greeting outcome the state is moved to 1 and the greeting's count is
				// stored, or the default constant when the count is missing.
				requestConversation(1, 200, null, true);
				ChatMessageHelper.saveConversationState(
						targetId,
						StringDecrypter.decrypt(""),
						greet != null && greet.getCount() != null
								? "" + greet.getCount().intValue()
								: StringDecrypter.decrypt(""),
						true, null, null, null, null, null);
			} else {
				showToast(response.getJson()
						.optString(StringDecrypter.decrypt("")));
			}
			break;
		case 200:
		// Replays (300) share this handling with fresh updates (200), including clearing the
		// stored entry before ret is checked.
		case 300:
			dismissProgress();
			// 移除队列
			NetworkUtils.putString(StringDecrypter
					.decrypt("")
					+ MyApplication.currentUser.getUserId().longValue()
					+ targetId, null);
			if (ret == 0) {
				int state = json.optInt(StringDecrypter.decrypt(""));
				String accept = json
						.optString(StringDecrypter
								.decrypt(""));
				accepted = isAcceptedState(accept);
				// Java binds && before ||, so this reads (VIP and first accept value) or second
				// accept value; pendingGreet makes a non-matching state fall back to the buy
				// prompt once.
				if (MyApplication.isVipOrPaid()
						&& TextUtils
								.equals(accept,
										StringDecrypter
												.decrypt(""))
						|| TextUtils
								.equals(accept,
										StringDecrypter
												.decrypt(""))) {
					// 刷新聊天界面
					showMode(modeChat,null);
				} else if (pendingGreet) {
					pendingGreet = false;
					showMode(modeBuyVip,MyApplication.chatConfig.getVipPrompt());
				}
				// 保存状态
				ChatMessageHelper.saveConversationState(
						targetId, accept, null,
						null, state + "", null, null,
						null, null);

				// Used free chats rise only on a successful response to the free-chat click; for
				// example 1 becomes 2, lowering the remaining count shown in mode 7.
				if (freeChatPending) {
					freeChatPending = false;
					MyApplication.chatConfig.setFreeChatUsed(MyApplication.chatConfig
							.getFreeChatUsed() + 1);
				}
			} else {
				showToast(response.getJson().optString(StringDecrypter.decrypt("")));
			}
			break;
		case 501:
			dismissProgress();
			if (ret == 0) {
				// Gifts enabled: the popup is built, then showPresents runs again and now finds
				// it, so it opens right after loading; an empty list opens nothing.
				if (json.optBoolean(StringDecrypter.decrypt(""))) {
					presentsState = 1;
					List<Present> presents = JsonParser
									.parsePresents(json);
					if (presents != null && presents.size() > 0) {
						showPresentsPopup(presents);
						showPresents();
					}
				} else {
					presentsState = 0;
					giftButton
							.setVisibility(View.GONE);
				}
			} else {
				showToast(response.getJson()
						.optString(StringDecrypter.decrypt("")));
			}
			break;
		case 502:
			dismissProgress();
			if (ret == 0) {
				// The payment succeeded, so the chosen gift is sent as a chat message; the double
				// from the response goes to MyApplication.updateLocation as written.
				if (pendingPresent != null) {
					sendPresentMessage(
							pendingPresent
									.getId(),
							pendingPresent
									.getName(),
							pendingPresent
									.getImage(),
							pendingPresent
									.getPrice(),
							pendingPresent
									.getCount());
				}
				MyApplication
						.updateLocation(
								null,
								json.optDouble(StringDecrypter.decrypt("")));
			} else {
				showToast(response.getJson().optString(StringDecrypter.decrypt("")));
				pendingPresent = null;
			}
			break;
		case 601:
			dismissProgress();
			if (ret == 0) {
				// 查询信息
				UserInfo userInfo = JsonParser.parseUserInfo(json);
				UserInfoDao.saveUserInfo(userInfo);

				chatUser = new User();
				chatUser.setUserType(1);
				// Long.valueOf throws for a non-numeric targetId.
				chatUser.setUserId(Long
						.valueOf(targetId));
				chatUser.setNickname(userInfo.getName());
				chatUser.setGender(0);
				chatUser.setAge(22);
				chatUser.setAvatar(userInfo
						.getPortraitUri()
						.toString());

				chatUser.setExtraInfo(MyApplication
						.getLocalUserExtra());
			}
			break;

		case 102:
			// Only logs on success; this case does not dismiss the progress dialog.
			if (ret == 0) {
				Logger.log(StringDecrypter.decrypt(""),
						StringDecrypter.decrypt(""));
			} else {
				showToast(response.getJson()
						.optString(StringDecrypter.decrypt("")));
			}
			break;
		}
	}

	/**
	 * Looks in the memory cache, then UserInfoDao; if both miss it starts request 601 and returns
	 * with chatUser still null, so the caller's toast path runs and a later tap finds the user.
	 */
	private void loadTargetUser() {
		// 缓存是否存储
		UserInfo userInfo = MyApplication.userInfoCache
				.get(targetId);
		if (userInfo == null) {
			userInfo = UserInfoDao.findUserInfo(targetId);
		}
		if (userInfo == null) {
			// 去请求加载的
			RequestBuilder.buildFindUserInfoRequest(targetId)
					.dispatchDefault(getSelf(), 601);
		} else if (userInfo != null) {
			chatUser = new User();
			chatUser.setUserType(1);
			chatUser.setUserId(Long
					.valueOf(targetId));
			chatUser.setNickname(userInfo.getName());
			chatUser.setGender(0);
			chatUser.setAge(22);
			chatUser.setAvatar(userInfo.getPortraitUri()
					.toString());
			chatUser.setExtraInfo(MyApplication.getLocalUserExtra());
		}
	}

	/**
	 * True only when the accept value equals the decrypted accepted-state constant; a null accept
	 * compares as not equal through TextUtils.equals.
	 */
	private boolean isAcceptedState(String accept) {
		return TextUtils
				.equals(accept,
						StringDecrypter
								.decrypt(""));
	}

	/**
	 * Must run before any other method that touches views; the option-group views are looked up
	 * later, after the stub is inflated.
	 */
	private void bindViews() {
		tempPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_temp_prompt_ll);
		tempPromptText = (TextView) findViewById(R.id.yh_chat_temp_prompt_tx);

		commonBottomLayout = (RelativeLayout) findViewById(R.id.conversation_common_buttom_rl);
		sayHelloBottomLayout = (RelativeLayout) findViewById(R.id.conversation_sayhello_buttom_rl);

		freeChatPromptText = (TextView) findViewById(R.id.yh_chat_free_chat_promt_tx);
		freeChatLayout = (LinearLayout) findViewById(R.id.yh_chat_free_chat_ll);

		buyVipPromptLayout = (LinearLayout) findViewById(R.id.yh_chat_buyvip_prompt_ll);
		buyVipPromptText = (TextView) findViewById(R.id.yh_chat_buyvip_prompt_tx);

		optionGroupStub = (ViewStub) findViewById(R.id.yh_chat_option_group_viewstub);
		quickReplyLayout = (RelativeLayout) findViewById(R.id.yh_chat_quick_reply_rl);
		quickReplyText = (TextView) findViewById(R.id.yh_chat_quick_reply_content_tx);
		chatNameText = (TextView) findViewById(R.id.chat_name);
		backLayout = (LinearLayout) findViewById(R.id.yh_chat_back_ly);
		bottomCoverLayout = (RelativeLayout) findViewById(R.id.yh_chat_buttom_cover_rl);

		backLayout.setOnClickListener(this);
		bottomCoverLayout
				.setOnClickListener(this);
		quickReplyLayout
				.setOnClickListener(this);
		optionGroupStub
				.setOnInflateListener(this);
		buyVipPromptLayout
				.setOnClickListener(this);
		freeChatLayout.setOnClickListener(this);
		tempPromptLayout
				.setOnClickListener(this);

		reportText = (TextView) findViewById(R.id.conversation_top_report_tv);
		tipsLayout = (LinearLayout) findViewById(R.id.conversation_tips_ll);
		tipsCloseView = (ImageView) findViewById(R.id.conversation_tips_close_iv);
		reportText.setOnClickListener(this);
		tipsCloseView
				.setOnClickListener(this);

		bottomMenuLayout = (LinearLayout) findViewById(R.id.yh_conversation_bottom_menu_layout);
		voiceButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_voice_btn);
		giftButton = (RelativeLayout) findViewById(R.id.yh_chat_bottom_gift_btn);

		voiceButton
				.setOnClickListener(this);
		giftButton.setOnClickListener(this);
	}

	/**
	 * Called only for mode 5, which message 11 selects only when getOptions() is non-null.
	 */
	private void setupOptionGroup(MessageExtra extra) {
		final List<QuestionOption> options = extra
				.getOptions();
		optionGroupStub
				.inflate();

		optionGroupLayout = (RelativeLayout) findViewById(R.id.jm_conversation_option_group_rl);
		optionGroupLayout
				.setOnClickListener(this);

		optionListView = (LinearLayoutForListView) findViewById(R.id.jm_conversation_option_llforlv);
		helloContentText = (TextView) findViewById(R.id.jm_conversation_option_hello_content_tx);
		// A single option becomes one full-size, debounced tap target that posts message 10; the
		// list view is hidden.
		if (options.size() == 1) {
			helloContentText.setText(options
					.get(0).getText());
			helloContentText
					.setTextColor(Color
							.parseColor(StringDecrypter.decrypt("")));
			helloContentText
					.setTextSize(
							TypedValue.COMPLEX_UNIT_SP,
							18);
			helloContentText
					.setGravity(Gravity.CENTER);
			helloContentText
					.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
			helloContentText
					.setBackgroundColor(Color
							.parseColor(StringDecrypter.decrypt("")));
			helloContentText
					.setOnClickListener(new DebouncedClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									handler.obtainMessage(
											10,
											options.get(0)).sendToTarget();
								}
							}));
			optionListView
					.setVisibility(View.GONE);
		} else {
			// Two or more options, or an empty list, go to OptionAdapter with the handler, and the
			// hello text is hidden when the extra has none.
			if (TextUtils.isEmpty(messageExtra
					.getHelloText())) {
				helloContentText
						.setVisibility(View.GONE);
			} else {
				helloContentText.setText(messageExtra
						.getHelloText());
			}

			OptionAdapter adapter = new OptionAdapter(
					this,
					handler,
					options);
			optionListView
					.setAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_chat_back_ly:
			finish();
			break;
		case R.id.conversation_top_report_tv:
			// Shows loading for 500 ms, then a toast; the delayed Runnable runs on the main thread
			// through the handler.
			showLoadingDialog(null);
			handler.postDelayed(
					new Runnable() {

						@Override
						public void run() {
							dismissProgress();
							showToast(StringDecrypter.decrypt(""));
						}
					}, 500);

			break;
		case R.id.conversation_tips_close_iv:
			tipsLayout.setVisibility(View.GONE);
			break;
		case R.id.yh_chat_bottom_voice_btn:
			// 聊天界面触发的
			if (MyApplication.hasCoins()) {
				// 先检查话费不
				if (AgoraCallUtils.isAgoraReady()) {
					if (MyApplication.currentUser.getBalance() >= MyApplication.chatConfig.getCallMinBalance()) {
						//跳转语音通话界面
						if(chatUser == null){
							// May start an async fetch and leave chatUser null for this tap.
							loadTargetUser();
						}
						if(chatUser != null) {
							launchActivityWithThreeExtras(
									ChatSingleCallActivity.class,
									StringDecrypter.decrypt(""), chatUser,
									StringDecrypter.decrypt(""), false,
									StringDecrypter.decrypt(""), 1002);

						}else{
							showToast(StringDecrypter
									.decrypt("")
							);
						}

					} else {
						//点击语音充值
						EventShortcuts.trackCallRecharge();
						launchActivityWithExtras(NewQuickPayActivity.class,
								StringDecrypter
										.decrypt("")
						,ChatFragmentActivity.class,StringDecrypter
							.decrypt(""),
									StringDecrypter
							.decrypt("")
				);
					}
				} else {
					showToast(StringDecrypter
							.decrypt(""));
				}
			} else {
				launchActivityWithExtras(NewQuickPayActivity.class,
						StringDecrypter
								.decrypt("")
						,ChatFragmentActivity.class,StringDecrypter
						.decrypt(""),
						StringDecrypter
								.decrypt("")
				);
			}
			break;
		case R.id.yh_chat_bottom_gift_btn:
			showPresents();
			break;
		case R.id.jm_conversation_presents_recharge:
			launchActivityWithExtras(NewQuickPayActivity.class,
					StringDecrypter
							.decrypt("")
					,ChatFragmentActivity.class,StringDecrypter
					.decrypt(""),
					StringDecrypter
							.decrypt("")
			);
			break;
		case R.id.yh_chat_buyvip_prompt_ll:
			EventShortcuts.trackVipPromptClick();
			Intent intent = new Intent(
					ChatFragmentActivity.this,
					NewVipActivity.class);
			// The extra type decides which click events are counted and whether an extra boolean
			// flag goes to NewVipActivity.
			if (messageExtra != null) {
				String type = messageExtra.getType();
				if (TextUtils
						.equals(type,
								StringDecrypter
										.decrypt(""))) {
					if (messageExtra.getChannel() == 1) {
						EventShortcuts.trackGreetVipClick();
					} else if (messageExtra.getChannel() == 2) {
						EventShortcuts.trackChatVipClick();
					}
				}
				if (TextUtils
						.equals(type,
								StringDecrypter
										.decrypt(""))
						|| TextUtils
								.equals(type,
										StringDecrypter
												.decrypt(""))) {
					AnalyticsReporter
							.onVipPromptClick();

					intent.putExtra(
							StringDecrypter
									.decrypt(""),
							true);
				}
			}
			intent.putExtra(
					StringDecrypter
							.decrypt(""),
					StringDecrypter
							.decrypt(""));
			// Passes this class and targetId so the purchase screen knows where it was opened
			// from.
			intent.putExtra(
					StringDecrypter.decrypt(""),
					ChatFragmentActivity.class);
			intent.putExtra(
					StringDecrypter
							.decrypt(""),
					targetId);
			startActivity(intent);
			break;
		case R.id.yh_chat_free_chat_ll:
			// keep is false, so a failed free-chat request is not queued for replay, and the used
			// count rises only on success.
			freeChatPending = true;
			requestConversation(2, 200,
					StringDecrypter
							.decrypt(""),
					false);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Makes the next onResume replay the stored state through onMessage.
		if (!needRefresh) {
			needRefresh = true;
		}
		EventDispatcher
				.getInstance()
				.setListener(null);
		MobclickAgent.a(this);
	}

	/**
	 * which 1 is a greeting reply and 2 a plain callback; finishSend runs on both success and
	 * error, so the panel and cache change even when the send fails.
	 */
	protected void sendCallbackMessage(final String callback, String extra,
			final int which) {
		TextMessage myTextMessage = TextMessage
				.obtain(callback);
		if (!TextUtils.isEmpty(extra))
			myTextMessage.setExtra(extra);
		RongIM.getInstance()
				.sendMessage(
						Conversation.ConversationType.PRIVATE,
						targetId + "",
						myTextMessage,
						null,
						null,
						new RongIMClient.SendMessageCallback() {

							@Override
							public void onSuccess(
									Object t) {
								onSent((Integer) t);
							}

							public void onSent(
									Integer integer) {
								finishSend();
								Logger.log(
										StringDecrypter
												.decrypt(""),
										StringDecrypter
												.decrypt(""));

								if (which == 1) {
									AnalyticsReporter.onGreetSent();
								}
							}

							@Override
							public void onError(
									Integer failedMessageId,
									RongIMClient.ErrorCode e) {

								finishSend();
								Logger.log(
										StringDecrypter
												.decrypt(""),
										StringDecrypter
												.decrypt(""));
								// A failed send is queued under the per-user and target key for
								// onConnected to resend on resume.
								NetworkUtils
										.putString(StringDecrypter
												.decrypt("")
												+ MyApplication.currentUser
														.getUserId().longValue()
												+ targetId,
												callback
														+ StringDecrypter.decrypt("")
														+ extra
														+ StringDecrypter.decrypt("")
														+ which
														+ StringDecrypter.decrypt("")
														+ failedMessageId);
							}

							private void finishSend() {
								// 更新消息
								switch (which) {
								case 1:
									// Saves the post-greeting state, requests state 1, then shows
									// chat for VIP users or either the idle cover (when the bottom
									// cover is enabled) or the buy prompt.
									ChatMessageHelper.saveConversationState(
											targetId,
											StringDecrypter
													.decrypt(""),
											null,
											false,
											null, null, null,
											null, null);

									// 重新加载
									requestConversation(1, 200, null, true);

									if (MyApplication.isVipOrPaid()) {
										showMode(modeChat,null);
									} else {
										if (MyApplication.chatConfig.isBottomCoverEnabled()) {
											ChatMessageHelper
													.saveUpdateFlag(
															targetId,
															true);
											showMode(
													modeIdle,null);
										} else {
											showMode(
													modeBuyVip,
													MyApplication.chatConfig
															.getVipPrompt());
										}
										AnalyticsReporter
												.onVipPromptShown();
									}
									// 移除打招呼选项
									messageExtra
											.setOptions(null);
									ObjectCache
											.put(cacheKey,
													messageExtra);
									break;
								case 2:
									if (MyApplication.isVipOrPaid()) {
											showMode(modeChat,null);
									} else {
										showMode(modeBuyVip,
												MyApplication.chatConfig
														.getVipPrompt());
										AnalyticsReporter.onVipPromptShown();
									}
									// Plain callbacks drop their cached extra entirely.
									ObjectCache
											.remove(cacheKey);
									break;
								}
							}
						}, null);
	}

	@Override
	public void onMessage(
			final String callbackId) {
		Logger.log(
				StringDecrypter
						.decrypt(""),
				StringDecrypter
						.decrypt(""));
		// An empty id or one ending with targetId is passed to the handler to run on the main
		// thread; ids for other targets are ignored.
		if (TextUtils.isEmpty(callbackId) || callbackId.endsWith(targetId)) {
			handler.obtainMessage(11, callbackId)
					.sendToTarget();

			Logger.log(
					StringDecrypter
							.decrypt(""),
					StringDecrypter
							.decrypt(""));
			return;
		}
	}

	@Override
	public void onTitleChanged(
			final String title) {
		// May be called off the main thread, so the view update is posted; an empty title falls
		// back to displayName.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String target = title;
				if (TextUtils.isEmpty(title)) {
					// 使用显示名称
					target = displayName;
				}
				chatNameText.setText(target);
			}
		});
	}

	@Override
	public void onInflate(ViewStub stub,
			View inflated) {
		switch (stub.getId()) {
		case R.id.yh_chat_option_group_viewstub:
			Logger.log(
					StringDecrypter
							.decrypt(""),
					StringDecrypter
							.decrypt(""));
			// Marks the one-time inflation so mode 5 later toggles visibility instead of inflating
			// a second time, which a ViewStub does not allow.
			optionGroupInflated = true;
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The fragment gets first chance at back, and the activity finishes only when it does not
		// handle it.
		if (messageFragment == null) {
			super.onBackPressed();
		} else {
			final boolean handled = messageFragment
					.onBackPressed();
			if (!handled) {
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the user from the event, then runs the same coin, Agora and balance checks as the
	 * voice button.
	 */
	@Override
	public void onUser(User user) {
		chatUser = user;
		if (MyApplication.hasCoins()) {
			// 先检查话费不
			if (AgoraCallUtils.isAgoraReady()) {
				if (MyApplication.currentUser.getBalance() >= MyApplication.chatConfig.getCallMinBalance()) {
					//跳转语音通话界面

					if(chatUser == null){
						loadTargetUser();
					}
					if(chatUser != null){
						launchActivityWithThreeExtras(
								ChatSingleCallActivity.class,
								StringDecrypter.decrypt(""), chatUser,
								StringDecrypter.decrypt(""), false,
								StringDecrypter.decrypt(""), 1002);

					}else{
						showToast(StringDecrypter
								.decrypt("")
						);
					}

				} else {
					//点击语音充值
					EventShortcuts.trackCallRecharge();
					launchActivityWithExtras(NewQuickPayActivity.class,
							StringDecrypter
									.decrypt("")
							,ChatFragmentActivity.class,StringDecrypter
									.decrypt(""),
							StringDecrypter
									.decrypt("")
					);
				}
			} else {
				showToast(StringDecrypter
						.decrypt(""));
			}
		} else {
			launchActivityWithExtras(NewQuickPayActivity.class,
					StringDecrypter
							.decrypt("")
					,ChatFragmentActivity.class,StringDecrypter
					.decrypt(""),
					StringDecrypter
							.decrypt("")
			);
		}
	}

	/**
	 * The first tap fetches presents (501), whose response builds the popup and calls back here;
	 * later taps refresh the balance and show it at the bottom.
	 */
	private void showPresents() {
		if (presentsPopup == null) {
			// 去取后进入
			requestPresentInfo(
					1,
					501);
		} else {
			updateDenarius();
			presentsPopup
					.showAtLocation(
							giftButton,
							Gravity.BOTTOM,
							0,
							0);
		}
	}

	private void requestPresentInfo(int type, int which) {
		showLoadingDialog(StringDecrypter
				.decrypt(""));
		RequestBuilder
				.buildPresentsRequest(type)
				.dispatchWithTag(getSelf(), which,
						StringDecrypter
								.decrypt(""));
	}

	/**
	 * The payment uses request tag 502; onResponse sends the stored gift only when ret is 0.
	 */
	private void requestPayment(
			long toId,
			String data,
			int presentId) {
		showLoadingDialog(StringDecrypter
				.decrypt(""));
		RequestBuilder
				.buildIdTextRequest(toId,
						data,
						presentId)
				.dispatchWithTag(getSelf(), 502,
						StringDecrypter
								.decrypt(""));
	}

	/**
	 * Sends an empty text whose JSON extra describes the gift; the callbacks are empty, so a
	 * failed gift message is not queued for replay.
	 */
	private void sendPresentMessage(
			int id,
			String name,
			String image,
			int price,
			int count) {
		TextMessage textMessage = TextMessage
				.obtain(
						"");
		io.rong.imlib.model.Message message = io.rong.imlib.model.Message
				.obtain(
						targetId,
						Conversation.ConversationType.PRIVATE,
						textMessage);
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			// JSONObject.put returns the same object, allowing the chain; put throws JSONException
			// only for invalid values such as a NaN number.
			jsonObject.put(
					StringDecrypter
							.decrypt(""),
					StringDecrypter
							.decrypt(""))
					.put(StringDecrypter
							.decrypt(""),
							id)
					.put(StringDecrypter
							.decrypt(""),
							name)
					.put(StringDecrypter
							.decrypt(""),
							image)
					.put(StringDecrypter
							.decrypt(""),
							price)
					.put(StringDecrypter
							.decrypt(""),
							count);
			textMessage.setExtra(jsonObject
					.toString());
			message.setContent(textMessage);

			RongIM.getInstance()
					.sendMessage(
							message,
							null,
							null,
							new IRongCallback.ISendMessageCallback() {

								@Override
								public void onAttached(
										io.rong.imlib.model.Message message) {
								}

								@Override
								public void onSuccess(
										io.rong.imlib.model.Message message) {
								}

								@Override
								public void onError(
										io.rong.imlib.model.Message message,
										RongIMClient.ErrorCode errorCode) {
								}
							});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The balance TextView is stored as the content view's tag so updateDenarius can reach it
	 * without another lookup.
	 */
	private void showPresentsPopup(
			List<Present> presents) {
		presentsPopup = new PopupWindow(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View popupView = LayoutInflater
				.from(this)
				.inflate(
						R.layout.jm_conversation_presents,
						null);

		GridView presentsGrid = (GridView) popupView
				.findViewById(R.id.jm_conversation_presents_grid);
		TextView denariusText = (TextView) popupView
				.findViewById(R.id.jm_conversation_presents_denarius);
		TextView rechargeText = (TextView) popupView
				.findViewById(R.id.jm_conversation_presents_recharge);

		// 设置适配器
		presentsGrid
				.setAdapter(new PresentGridAdapter(
						this,
						handler,
						presents));

		denariusText
				.setOnClickListener(this);
		rechargeText
				.setOnClickListener(this);
		popupView.setTag(denariusText);

		presentsPopup
				.setContentView(popupView);
		presentsPopup
				.setFocusable(true);
		// Outside-touchable with a background drawable lets taps outside close the popup; older
		// Android versions ignore outside touches when no background is set.
		presentsPopup
				.setOutsideTouchable(true);
		presentsPopup
				.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Writes the current balance, formatted by CommonUtils, into the popup; the popup must already
	 * be built.
	 */
	private void updateDenarius() {
		String content = CommonUtils
				.formatDouble(MyApplication.currentUser.getBalance().doubleValue());
		((TextView) presentsPopup
				.getContentView()
				.getTag()).setText(content);
	}

	/**
	 * 注册融云消息回调事件
	 */
	private void registerBehaviorListener() {
		// A static RongIM listener set on each onCreate; it captures this activity, so the last
		// created chat screen handles message clicks.
		RongIM.setConversationBehaviorListener(new ConversationClickListener() {

			@Override
			public boolean onMessageClick(Context context, View view,
					io.rong.imlib.model.Message message) {

				try {
					MessageContent content = message.getContent();

					// 支持文本消息的拓展字段
					if (content instanceof TextMessage) {
						String extra = ((TextMessage) content).getExtra();
						// Text, info and rich messages are handled only when their extra is valid
						// JSON; otherwise the click is not consumed.
						if (!CommonUtils.isValidJson(extra)) {
							return false;
						}
						JSONObject js = new JSONObject(extra);
						// A text message whose extra has either key starts the voice-call checks
						// and consumes the click.
						if (!js.isNull(StringDecrypter.decrypt("")) || !js.isNull(StringDecrypter.decrypt(""))) {

							// 先检查有没有权限聊
							if (MyApplication.hasCoins()) {
								// 先检查话费不
								if (AgoraCallUtils.isAgoraReady()) {
									if (MyApplication.currentUser.getBalance() >= MyApplication.chatConfig.getCallMinBalance()) {
										//跳转语音通话界面
										if(chatUser == null){
											loadTargetUser();
										}
										if(chatUser != null){
											launchActivityWithThreeExtras(
													ChatSingleCallActivity.class,
													StringDecrypter.decrypt(""), chatUser,
													StringDecrypter.decrypt(""), false,
													StringDecrypter.decrypt(""), 1002);

										}else{
											showToast(StringDecrypter
													.decrypt("")
											);
										}

									} else {
										//点击语音充值
										EventShortcuts.trackCallRecharge();
										launchActivityWithExtras(NewQuickPayActivity.class,
												StringDecrypter
														.decrypt("")
												,ChatFragmentActivity.class,StringDecrypter
												.decrypt(""),
												StringDecrypter
														.decrypt("")
										);
									}
								} else {
									showToast(StringDecrypter
											.decrypt(""));
								}
							} else {
								launchActivityWithExtras(NewQuickPayActivity.class,
										StringDecrypter
												.decrypt("")
										,ChatFragmentActivity.class,StringDecrypter
										.decrypt(""),
										StringDecrypter
												.decrypt("")
								);
							}

							return true;
						}
					}

					// 支持系统消息的跳转
					else if (content instanceof InformationNotificationMessage) {
						String extra = ((InformationNotificationMessage) content).getExtra();
						if (!CommonUtils.isValidJson(extra)) {
							return false;
						}
						JSONObject js = new JSONObject(extra);
						// An info notification whose extra has the key opens the recharge screen.
						if (!js.isNull(StringDecrypter.decrypt(""))) {
							launchActivityWithExtras(NewQuickPayActivity.class,
									StringDecrypter
											.decrypt("")
									,ChatFragmentActivity.class,StringDecrypter
									.decrypt(""),
									StringDecrypter
											.decrypt("")
							);
							return true;
						}
					}

					else if (content instanceof RichContentMessage) {
						String extra = ((RichContentMessage) content).getExtra();
						if (!CommonUtils.isValidJson(extra)) {
							return false;
						}
						JSONObject js = new JSONObject(extra);
						String action = js.optString(StringDecrypter.decrypt(""));
						// Rich messages with a matching action are consumed with no further
						// action.
						if (TextUtils.equals(action, StringDecrypter.decrypt(""))
								|| TextUtils.equals(action, StringDecrypter.decrypt(""))) {
							return true;
						}
					}
				} catch (Exception e) {
					// Any failure is logged and the click falls through to the default handling.
					Logger.log(StringDecrypter.decrypt(""), e.toString());
				}

				return super.onMessageClick(context, view, message);
			}
		});
	}

}
