/*
 * Runs a one-to-one voice call screen for an incoming call (type 1001) or an outgoing call (type
 * 1002), including a trial call and a free-call preview path. handleIntent picks the path.
 * uiHandler then acts as a state machine, driven by what-codes that come from clicks, from a
 * once-a-second Timer and from callbacks; the signaling listener methods and rtcEventHandler move
 * the call from ringing to talking to ended. Server requests go out through RequestBuilder and
 * come back in onResponse keyed by request code, where they update agoraInfo, the balance and
 * totalSeconds. Shared flags such as joinedChannel, leftChannel, remoteHangup, connected and
 * endReported tell each path what has already happened. Text chat and presents travel over RongIM
 * in a side list during the call.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.RecordingUrl;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.module.agoracall.signing.RequestSigner;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.agoracall.util.SignalingManager;
import cn.pelderix.meetoftuhao.module.base.view.CallTipDialog;
import cn.pelderix.meetoftuhao.module.message.adapter.PresentGridAdapter;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayTypeToTalkActivity;
import cn.pelderix.meetoftuhao.module.user.utils.VideoPlayer;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.JsonUtils;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.NotificationUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventShortcuts;
import frame.http.request.ApiResponse;
import frame.listener.DebouncedClickListener;
import frame.util.Logger;
import frame.view.PressButton;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.rong.common.RLog;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点对点的语音通话界面
 */
public class ChatSingleCallActivity extends BaseActivity implements View.OnClickListener, SignalingManager.SignalingListener {

    /**
     * Asset name that playAsset opens from the APK assets for the looping ring on incoming and
     * trial calls.
     */
    private static final String ringtoneAssetName = StringDecrypter.decrypt("");
    /**
     * Intent extra key read by handleIntent. Only the values 1001 and 1002 set up a call; any
     * other value, including the default -1, leaves the screen without call state or bound user.
     */
    public static final String callTypeExtra = StringDecrypter.decrypt("");
    /**
     * Action registered for actionReceiver in onCreate; a matching broadcast hangs up a call that
     * has not yet joined the RTC channel.
     */
    public static final String callAction = StringDecrypter.decrypt("");
    /**
     * Call-state flags shared by uiHandler, the signaling callbacks and rtcEventHandler.
     * joinedChannel is set on RTC join success and leftChannel on RTC leave. remoteHangup is set
     * once the invite has ended, and endReported once the end toast and chat record have been
     * written. connected is set by the peer-hang-up and answer-while-joined paths; it changes the
     * duration reported on leave and on error.
     */
    private boolean muted = false, speakerOn = false, endReported = false, remoteHangup = false, joinedChannel = false, leftChannel = false, connected = false;
    /**
     * ringTimeoutSeconds bounds message 444. elapsedSeconds is the talk counter that 446 and 555
     * advance and stopTimer zeroes. remainingSeconds is the grace countdown shown once the balance
     * no longer covers another billing unit. totalSeconds is the talk time the balance allows.
     * billedSeconds mirrors elapsedSeconds for the present-affordability check.
     */
    private int ringTimeoutSeconds = 30, elapsedSeconds = 0, remainingSeconds = 60, totalSeconds, billedSeconds = 0;
    /**
     * dialCountdown keeps the hang-up button disabled for the first ring seconds. In the free-call
     * path it also picks the tick at which the preview starts. pickupCountdown limits the preview
     * to five displayed ticks before 448 runs.
     */
    private int dialCountdown = 10, pickupCountdown = 6;
    private User callUser;
    private Agora agoraInfo;
    private MediaPlayer mediaPlayer;
    private Timer callTimer;
    private TimerTask callTimerTask;
    /**
     * startTime is reset by every startTimer call. Message 444 compares currentTime minus
     * startTime, in whole seconds, with ringTimeoutSeconds.
     */
    private long startTime, currentTime;
    /**
     * The keyguard lock and wake lock are taken in acquireWakeLock from onResume and given back in
     * releaseWakeLock from finish.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    private Vibrator vibrator;
    private PowerManager.WakeLock wakeLock;
    /**
     * presentsFlag goes into the invite payload; it starts from isPresentsEnabled and is
     * overwritten by the 501 response. randomDelay is 0, 1 or 2. It stretches failure finishes to
     * 3–5 s, and in 445 the preview starts when dialCountdown reaches randomDelay + 4.
     */
    private int presentsFlag = isPresentsEnabled() ? 1 : 0, randomDelay = (int) (Math.random() * 3);
    private PopupWindow presentPopup;
    /**
     * Set from msg.obj in message 115 and read by the 502 response to post the present message;
     * cleared when sending fails or throws.
     */
    private Present selectedPresent;
    private VideoPlayer videoPlayer;
    /**
     * Filled by the 701 response. 445 checks it for emptiness, and 447 indexes it by the per-peer
     * preview count.
     */
    private List<RecordingUrl> recordingUrls;

    /**
     * callId is the RTC/signaling channel name and peerId the other side's signaling account.
     * hangUp sends channelInviteEnd only when both are non-empty; otherwise it just closes the
     * screen.
     */
    private String callId, peerId;
    /**
     * 1 for a trial call, 0 otherwise; passed with every order report and the create-call request,
     * and it selects branches in 221 and 445.
     */
    private int callSource = 0;
    /**
     * trialCall comes from the outgoing intent. ringing decides whether 444 and 445 show the
     * countdown and keep hang-up disabled.
     */
    private boolean trialCall = false, ringing = false;
    /**
     * Created lazily by initRtcEngine right before joining a channel, and released in onDestroy
     * through RtcEngine.destroy.
     */
    private RtcEngine rtcEngine;

    // Activity结果代码
    private final int callRequestCode = 201, rechargeRequestCode = 202;

    // 呼叫类型(1001 被叫 / 1002 主叫)
    private int callType;

    /**
     * Local-broadcast receiver that adds the peer's incoming text messages to the in-call chat
     * list; registered in onCreate and unregistered in onDestroy.
     */
    CallMessageReceiver callMessageReceiver;

    // UI控件
    private TextView tryTalkPayView;
    private SimpleDraweeView headerBgImage;
    private SimpleDraweeView headerImage;
    private TextView nickNameText;
    private TextView remindInfoText;
    private TextView callTimeText;
    private TextView incomingTipsText;
    private PressButton typeButton;
    private PressButton giftButton;
    private PressButton muteButton;
    private PressButton speakerButton;
    private PressButton answerButton;
    private PressButton hangupButton;

    /**
     * Holds the call buttons. showTalkBar and showInputBar swap it with inputFrame, and message
     * 447 uses it as the container in which videoPlayer plays a recording.
     */
    private RelativeLayout talkBarLayout;
    private TextView typeListTop;
    private ListView typeList;
    /**
     * Rows for typeList. Each map holds values under the three keys listed in the adapter's from
     * array. Rows are appended by sent texts, received texts, sent presents and free-call tips;
     * nothing removes them.
     */
    private List<Map<String, String>> chatItems = new LinkedList<Map<String, String>>();
    /**
     * Binds the three decrypted keys, in order, to the title, text and image views of each row
     * layout. The overrides below change how text and images are put into those views.
     */
    private SimpleAdapter chatAdapter = new SimpleAdapter(MyApplication.getInstance2(), chatItems, R.layout.yh_chat_voip_chat_list_item,
            new String[]{StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")},
            new int[]{R.id.yh_chat_voip_list_item_title, R.id.yh_chat_voip_list_item_text, R.id.yh_chat_voip_list_item_img}) {

        // Runs text through AndroidEmoji.ensure so emoji codes become emoji spans. Empty or null
        // text sets nothing, so the view keeps whatever text it already had.
        @Override
        public void setViewText(TextView v, String text) {
            if (!TextUtils.isEmpty(text)) {
                SpannableStringBuilder sp = new SpannableStringBuilder(text);
                AndroidEmoji.ensure(sp);
                v.setText(sp);
            }
        }

        // The row's image view must be a SimpleDraweeView for this cast to hold. A non-empty value
        // is loaded as a URI string; an empty one falls back to a fixed decrypted URI.
        @Override
        public void setViewImage(ImageView v, String value) {
            SimpleDraweeView view = (SimpleDraweeView) v;
            if (!TextUtils.isEmpty(value)) {
                view.setImageURI(value);
            } else {
                view.setImageURI(Uri.parse(StringDecrypter.decrypt("")));
            }
        }
    };
    /**
     * Rong input bar used for typing during the call; bindUser points it at the peer's private
     * conversation. onDestroy calls its onDestroy and drops the reference.
     */
    private RongExtension inputFrame;
    private EditText inputEditText;
    private LinearLayout buyVipLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no logged-in user, the login router is started and the activity finishes before any
        // view or receiver exists. For that reason onDestroy checks talkBarLayout and tolerates an
        // unregistered actionReceiver.
        if (MyApplication.currentUser == null) {
            LoginRouter.startActivityIfLoggedIn(getSelf(), ChatSingleCallActivity.class);
            finish();
            return;
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            showToast(StringDecrypter.decrypt(""));
            finish();
            return;
        }

        setContentView(R.layout.yh_voip_call_video_voice);
        // Keeps the display on for the whole call; onBackPressed clears the flag before finishing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Vibrator init
        vibrator = (Vibrator) getSystemService(StringDecrypter.decrypt(""));

        // 控件初始化
        initViews();

        // 注册信令回调
        SignalingManager.getInstance().setListener(this);

        // 刷新账户余额
        RequestBuilder.buildSessionRequest().dispatchWithTag(getSelf(), 120, StringDecrypter.decrypt(""));
        // Must follow initViews, because both branches write into views through bindUser and the
        // state methods. It also sets callUser, which showFreeCallTip reads below.
        handleIntent(getIntent());
        // Receives the peer's text messages for the in-call list.
        registerMessageReceiver();

        // Listens for callAction so that an outside broadcast can hang up an unconnected call.
        registerActionReceiver();
        sendBroadcast(new Intent(StringDecrypter.decrypt("")));
        // Runs last because it reads callUser; that field is set by handleIntent only for type
        // 1001 or 1002 intents.
        showFreeCallTip();
    }

    /**
     * Finds every view and sends all button clicks to onClick. The call-control buttons are
     * wrapped in DebouncedClickListener with a 1000 ms interval, and the incoming-tips text with a
     * 500 ms interval.
     */
    private void initViews() {
        tryTalkPayView = (TextView) findViewById(R.id.yh_chat_video_voice_try_talk_pay_tv);

        headerBgImage = (SimpleDraweeView) findViewById(R.id.yh_chat_video_call_header_bg_img);
        headerImage = (SimpleDraweeView) findViewById(R.id.yh_chat_video_voice_call_header_img);

        nickNameText = (TextView) findViewById(R.id.yh_chat_video_voice_call_header_nick_name);
        remindInfoText = (TextView) findViewById(R.id.yh_chat_video_voice_call_remind_info);
        callTimeText = (TextView) findViewById(R.id.yh_chat_video_voice_call_time);
        incomingTipsText = (TextView) findViewById(R.id.yh_chat_voip_bottom_call_incoming_tips);

        talkBarLayout = (RelativeLayout) findViewById(R.id.yh_chat_voip_bottom_talk_btn_rl);
        typeButton = (PressButton) findViewById(R.id.yh_chat_voip_bottom_type_btn);
        giftButton = (PressButton) findViewById(R.id.yh_chat_voip_bottom_gift_btn);

        muteButton = (PressButton) findViewById(R.id.yh_chat_voip_bottom_mute_btn);
        speakerButton = (PressButton) findViewById(R.id.yh_chat_voip_bottom_speaker_btn);
        answerButton = (PressButton) findViewById(R.id.yh_chat_voip_bottom_answer_btn);
        hangupButton = (PressButton) findViewById(R.id.yh_chat_voip_bottom_hangup_btn);
        typeListTop = (TextView) findViewById(R.id.yh_chat_voip_bottom_type_list_top);
        typeList = (ListView) findViewById(R.id.yh_chat_voip_bottom_type_list);

        inputFrame = (RongExtension) findViewById(R.id.yh_chat_voip_bottom_input_frame);
        inputEditText = (EditText) inputFrame.findViewById(R.id.rc_edit_text);
        buyVipLayout = (LinearLayout) findViewById(R.id.yh_chat_voip_bottom_buy_vip_ll);

        // The buy-VIP strip is shown only while the input bar is open; see showInputBar.
        buyVipLayout.setOnClickListener(this);

        typeButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        muteButton.setOnClickListener(new DebouncedClickListener(this, 1000));
        speakerButton.setOnClickListener(new DebouncedClickListener(this, 1000));
        answerButton.setOnClickListener(new DebouncedClickListener(this, 1000));
        hangupButton.setOnClickListener(new DebouncedClickListener(this, 1000));
        incomingTipsText.setOnClickListener(new DebouncedClickListener(this, 500));

        // Only onSendToggleClick does any work. The other callbacks of the interface are left
        // empty, so image, location, plugin and voice input from the extension have no effect
        // here.
        inputFrame.setExtensionClickListener(new IExtensionClickListener() {
            @Override
            public void onSendToggleClick(View v, String contentText) {
                // Returns to the call buttons first, whether or not the text is then sent.
                showTalkBar();
                // Text that is empty or only whitespace is not sent; only an error is logged.
                if (!TextUtils.isEmpty(contentText) && !TextUtils.isEmpty(contentText.trim())) {
                    TextMessage textMessage = TextMessage.obtain(contentText);
                    MentionedInfo mentionedInfo = RongMentionManager.getInstance().onSendButtonClick();
                    if (mentionedInfo != null) {
                        textMessage.setMentionedInfo(mentionedInfo);
                    }
                    // Builds a private-conversation message to the peer's id; callUser must
                    // already be set by handleIntent.
                    final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(callUser.getId().toString(), Conversation.ConversationType.PRIVATE, textMessage);
                    RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                        @Override
                        public void onAttached(io.rong.imlib.model.Message message) {
                        }

                        @Override
                        public void onSuccess(io.rong.imlib.model.Message message) {
                            // After a successful send, the local copy is removed from Rong's
                            // message store. The text then appears only in the in-call list, with
                            // a fixed decrypted label as its title.
                            RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                            MessageContent messageContent = message.getContent();
                            if (messageContent instanceof TextMessage) {
                                TextMessage textMessage = (TextMessage) messageContent;
                                Map<String, String> item = new HashMap<String, String>();
                                item.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                                item.put(StringDecrypter.decrypt(""), textMessage.getContent());
                                chatItems.add(item);
                                chatAdapter.notifyDataSetChanged();
                            }

                        }

                        // Send failures are ignored; the text never reaches the list.
                        @Override
                        public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {

                        }
                    });
                } else {
                    RLog.e(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                }
            }

            @Override
            public void onImageResult(List<Uri> resultList, boolean isOriginalImg) {

            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void onPluginClicked(IPluginModule pluginModule, int position) {

            }

            @Override
            public void onLocationResult(double lat, double lon, String poi, Uri locationImageUri) {

            }

            @Override
            public void onSwitchToggleClick(View v, ViewGroup inputBottomBar) {

            }

            @Override
            public void onEmoticonToggleClick(View v, ViewGroup inputBottomBar) {

            }

            @Override
            public void onPluginToggleClick(View v, ViewGroup inputBottomBar) {

            }

            @Override
            public void onVoiceInputToggleTouch(View v, MotionEvent event) {

            }

            @Override
            public void onEditTextClick(EditText editText) {

            }

            @Override
            public void onMenuClick(int category, int id) {

            }

            @Override
            public void onExtensionCollapsed() {

            }

            @Override
            public void onExtensionExpanded(int h) {

            }
        });

        // Any touch on the header background switches back to the call buttons. Returning false
        // lets the touch go on to other handlers.
        headerBgImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showTalkBar();
                return false;
            }
        });
        typeList.setAdapter(chatAdapter);
    }

    /**
     * 更改视图为被呼叫模式
     */
    private void showIncomingState() {
        // Incoming layout: answer and hang-up are enabled, mute and speaker are hidden and
        // disabled. The hang-up button still uses the gray drawable until 444 swaps it.
        muteButton.setVisibility(View.INVISIBLE);
        speakerButton.setVisibility(View.INVISIBLE);
        answerButton.setVisibility(View.VISIBLE);
        hangupButton.setVisibility(View.VISIBLE);
        remindInfoText.setVisibility(View.VISIBLE);
        callTimeText.setVisibility(View.GONE);
        incomingTipsText.setVisibility(View.GONE);

        muteButton.setEnabled(false);
        speakerButton.setEnabled(false);
        answerButton.setEnabled(true);
        hangupButton.setEnabled(true);

        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
        remindInfoText.setText(StringDecrypter.decrypt(""));
    }

    /**
     * 更改视图为主叫模式
     */
    private void showDialingState() {
        // Dialing layout: all four call buttons are disabled, hang-up included. 444 and 445 enable
        // hang-up once dialCountdown has run out or ringing is false, and 221's recharge branch
        // enables it at once.
        muteButton.setVisibility(View.INVISIBLE);
        speakerButton.setVisibility(View.INVISIBLE);
        answerButton.setVisibility(View.INVISIBLE);
        hangupButton.setVisibility(View.VISIBLE);
        remindInfoText.setVisibility(View.VISIBLE);
        callTimeText.setVisibility(View.GONE);
        incomingTipsText.setVisibility(View.GONE);

        muteButton.setEnabled(false);
        speakerButton.setEnabled(false);
        answerButton.setEnabled(false);
        hangupButton.setEnabled(false);

        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
    }

    /**
     * 更改视图为正常模式
     */
    private void showTalkingState() {
        // Talking layout: mute, speaker and hang-up are active and the elapsed-time text replaces
        // the reminder text. 555 may later swap the time text for the grace-countdown text.
        muteButton.setVisibility(View.VISIBLE);
        speakerButton.setVisibility(View.VISIBLE);
        answerButton.setVisibility(View.INVISIBLE);
        hangupButton.setVisibility(View.VISIBLE);
        remindInfoText.setVisibility(View.GONE);
        callTimeText.setVisibility(View.VISIBLE);
        incomingTipsText.setVisibility(View.GONE);

        muteButton.setEnabled(true);
        speakerButton.setEnabled(true);
        answerButton.setEnabled(false);
        hangupButton.setEnabled(true);

        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup);
    }

    /**
     * Creates videoPlayer here, which is why stopPlayback null-checks it and 447 relies on a bound
     * user. Shows the avatar in both images and hides the pay tip when the user has coins. Hides
     * the gift button when there are no coins or presents are off, and points the input bar at the
     * peer's conversation.
     */
    private void bindUser(User user) {
        videoPlayer = new VideoPlayer(this);
        headerBgImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(user.getAvatar())));
        headerImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(user.getAvatar())));
        nickNameText.setText(user.getNickName());
        // The list header is shown only when AgoraCallUtils.canStartCall() is false.
        typeListTop.setVisibility(!AgoraCallUtils.canStartCall() ? View.VISIBLE : View.INVISIBLE);
        tryTalkPayView.setVisibility(MyApplication.hasCoins() ? View.GONE : View.VISIBLE);
        typeButton.setVisibility(View.VISIBLE);
        giftButton.setVisibility(!MyApplication.hasCoins() || !isPresentsEnabled() ? View.INVISIBLE : View.VISIBLE);

        inputFrame.setConversation(Conversation.ConversationType.PRIVATE, user.getId().toString());
    }

    /**
     * Reads the call type and sets up one of two flows. 1001 (incoming) starts ringing, the 444
     * countdown, vibration and an order report. 1002 (outgoing) either presents a trial call like
     * an incoming one or posts 221 to start dialing. Both flows bind views only for user type 1.
     */
    private void handleIntent(Intent intent) {
        callType = intent.getIntExtra(callTypeExtra, -1);
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        switch (callType) {
            case 1001:
                playAsset(ringtoneAssetName, true, null, null);
                // stopTimer, then removeMessages(444), then startTimer(1): this cancels any
                // earlier timer, drops ticks already queued, and zeroes elapsedSeconds, so the 30
                // s ring timeout counts from now.
                stopTimer();
                uiHandler.removeMessages(444);
                startTimer(1);

                // The caller's channel and signaling account. Without them, a later hang-up or
                // timeout finishes locally instead of refusing the invite.
                callId = intent.getStringExtra(StringDecrypter.decrypt(""));
                peerId = intent.getStringExtra(StringDecrypter.decrypt(""));
                try {
                    // The caller arrives as a JSON string in the intent. A parse failure is only
                    // logged, and callUser then stays unset for the switch below.
                    callUser = JsonParser.parseUserSummary(new JSONObject(intent.getStringExtra(StringDecrypter.decrypt(""))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startVibrate();
                // Order report type 1 / state 2 with zero duration. onRtcStats sends the same pair
                // while a call is live.
                reportCallOrder(1, 2, System.currentTimeMillis(), 0, callSource);

                // Only user type 1 gets the incoming layout and bound views; any other type keeps
                // ringing with an unbound screen until the 444 timeout.
                switch (callUser.getUserType()) {
                    case 1:
                        EventShortcuts.onIncomingCallShown();
                        showIncomingState();
                        bindUser(callUser);
                        break;

                    default:
                        break;
                }
                break;

            case 1002:
                // Outgoing calls receive the callee as a serialized User; when it is missing,
                // nothing in this branch runs.
                callUser = (User) intent.getSerializableExtra(StringDecrypter.decrypt(""));
                trialCall = intent.getBooleanExtra(StringDecrypter.decrypt(""), false);
                // callSource 1 marks a trial call. It is carried into every reportCallOrder and
                // requestCreateCall from here on.
                callSource = trialCall ? 1 : 0;
                if (callUser != null) {
                    switch (callUser.getUserType()) {
                        case 1: {
                            bindUser(callUser);
                            // A trial call rings, vibrates and shows the answer button like an
                            // incoming call. Pressing answer routes through 104, which for a trial
                            // stops the ring and posts 221 to dial out.
                            if (trialCall) {
                                EventShortcuts.onTrialCallStart();
                                // 免费聊天
                                startVibrate();
                                playAsset(ringtoneAssetName, true, null, null);

                                stopTimer();
                                this.uiHandler.removeMessages(444);
                                startTimer(1);
                                showIncomingState();
                            } else {
                                EventShortcuts.onOutgoingCallStart();
                                // A normal outgoing call dials straight away through message 221.
                                this.uiHandler.sendEmptyMessage(221);
                            }
                            break;
                        }

                        default:
                            break;
                    }
                }
                break;
        }
    }

    /**
     * 加入RTC频道
     *
     * @param channelId 频道id
     */
    private void joinChannel(String channelId) {
        // An empty channelId returns without joining or hanging up. The token is signed from the
        // app id, a second decrypted value, the channel, the current Unix time in seconds and a
        // random nonce. A signing exception or an empty token hangs up instead of joining.
        if (!TextUtils.isEmpty(channelId)) {
            // Application ID
            String appId = StringDecrypter.decrypt("");
            // Current timestamp
            int ts = (int) (System.currentTimeMillis() / 1000L);
            // Generate a random nonce
            int nonce = new SecureRandom().nextInt();
            String token = "";
            try {
                token = RequestSigner.sign(appId, StringDecrypter.decrypt(""), channelId, ts, nonce, 0L, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(token)) {
                // Join an RTC channel
                rtcEngine.joinChannel(token, channelId, "", 0);
            } else {
                hangUp();
            }
        }
    }

    /**
     * 离开RTC频道
     */
    private void leaveChannel() {
        // Acts only between a successful join and the first leave; the cleanup itself runs in
        // rtcEventHandler.onLeaveChannel.
        if (rtcEngine != null && joinedChannel && !leftChannel) {
            rtcEngine.leaveChannel();
        }
    }

    /**
     * 挂断电话
     */
    private void hangUp() {
        // When both callId and peerId are set for either call type, the invite is ended over
        // signaling, and the end comes back through onInviteEndByMyself into onRemoteHangup.
        // Otherwise, and for any other call type, 666 finishes the screen directly.
        if ((callType == 1002 && !TextUtils.isEmpty(callId) && !TextUtils.isEmpty(peerId)) || (callType == 1001 && !TextUtils.isEmpty(callId) && !TextUtils.isEmpty(peerId))) {
            SignalingService.signalingClient.channelInviteEnd(callId, peerId, 0);
        } else {
            uiHandler.sendEmptyMessage(666);
        }
    }

    // 计算最长通话时长(单位:秒)
    protected void updateTotalSeconds() {
        // Only when Agora is ready: totalSeconds = whole minutes the balance buys × 60. Example:
        // balance 95, price 20 per minute → 4.75 → 4 → 240 s. Otherwise the old value stays.
        if (AgoraCallUtils.isAgoraReady()) {
            totalSeconds = (int) (MyApplication.currentUser.getBalance() / MyApplication.userConfig.getPricePerMinute()) * 60;
        }
    }

    /**
     * 请求成功后重新发送邀请
     */
    private void requestReinvite() {
        // Needs agoraInfo from a 331 or 110 response. The server request is answered under code
        // 332, whose handler sends the signaling invite.
        if (agoraInfo != null) {
            RequestBuilder.buildReinviteRequest(agoraInfo.getCalleeAccount()).dispatchWithTag(getSelf(), 332, StringDecrypter.decrypt(""));
        }
    }

    /**
     * Requests a new call order only when the signaling plugin is ready and the client reports
     * online (1). Otherwise no request is sent, and the dialing screen waits until the 444 ring
     * timeout finishes it.
     */
    private void requestCreateCall(int userType, int kind) {
        if (AgoraCallUtils.isSignalingPluginReady() && SignalingService.signalingClient != null && (SignalingService.signalingClient.isOnline() == 1)) {
            RequestBuilder.buildTypedIdRequest(callUser.getId(), userType, kind).dispatchWithTag(getSelf(), 331, StringDecrypter.decrypt(""));
        }
    }

    /**
     * Presents count as enabled only when a user config exists and its presents mode is 0.
     */
    private static boolean isPresentsEnabled() {
        return MyApplication.userConfig != null && MyApplication.userConfig.getPresentsMode() == 0;
    }

    private void registerActionReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(callAction);
        // Registered with the activity context, not the local manager, so system-wide broadcasts
        // with callAction reach it; onDestroy unregisters it.
        registerReceiver(actionReceiver, intentFilter);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reacts only while the RTC channel has not been joined; an established call ignores
            // the broadcast.
            if (action.equals(StringDecrypter.decrypt("")) && !joinedChannel) {
                hangUp();
            }
        }
    };

    /**
     * Handles only RESULT_OK; data and its extras must be present then. callRequestCode (the pay
     * screen from 222) hangs up an unconnected call and refreshes the balance on one decrypted
     * result. rechargeRequestCode (from 223) either refreshes and redials through 221 or, on
     * another result, hangs up an unconnected call.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String result = data.getExtras().getString(StringDecrypter.decrypt(""));
            switch (requestCode) {
                case callRequestCode:// 从充值界面返回结果
                    if (!joinedChannel) {
                        hangUp();
                    }

                    if (TextUtils.equals(result, StringDecrypter.decrypt(""))) {
                        RequestBuilder.buildSessionRequest().dispatchWithTag(getSelf(), 120, StringDecrypter.decrypt(""));
                    }
                    break;

                case rechargeRequestCode:// 从充值界面返回结果
                    if (TextUtils.equals(result, StringDecrypter.decrypt(""))) {
                        RequestBuilder.buildSessionRequest().dispatchWithTag(getSelf(), 120, StringDecrypter.decrypt(""));
                        EventShortcuts.onOutgoingCallStart();
                        this.uiHandler.sendEmptyMessage(221);
                    } else if (TextUtils.equals(result, StringDecrypter.decrypt("")) && !joinedChannel) {
                        hangUp();
                    }
                    break;
            }
        }
    }

    /**
     * 尚未上报过时向服务器上报本次通话
     */
    private void reportFirstCall() {
        // Reports the call to the server at most once per peer and user pair. The flag key joins a
        // decrypted prefix, the peer id and the user id, and the 601 response sets it. Users for
        // whom canStartCall is true are never reported.
        if (!frame.util.NetworkUtils.getBoolean(StringDecrypter.decrypt("") + this.callUser.getId() + MyApplication.currentUser.getUserId(), false) && !AgoraCallUtils.canStartCall()) {
            RequestBuilder.buildReportFirstCallRequest(this.callUser.getId()).dispatchDefault(getSelf(), 601);
        }
    }

    /**
     * 获取对方的录音链接
     */
    private void requestRecordingUrls() {
        // Fetches the peer's recording list; the 701 response stores it in recordingUrls for the
        // free-call preview.
        RequestBuilder.buildRecordingUrlsRequest(this.callUser.getId()).dispatchDefault(getSelf(), 701);
    }

    /**
     * 加载礼物列表
     */
    private void requestPresents(int type, int requestCode) {
        // The response arrives in onResponse under requestCode; 501 is the only code used, and it
        // builds and shows the present panel.
        RequestBuilder.buildPresentsRequest(type).dispatchWithTag(getSelf(), requestCode, StringDecrypter.decrypt(""));
    }

    /**
     * 赠送礼物
     */
    private void sendPresent(long toUserId, String peer, int presentId) {
        // The loading dialog stays up until the 502 response, which dismisses it and posts the
        // present message on success.
        showLoadingDialog(StringDecrypter.decrypt(""));
        RequestBuilder.buildIdTextRequest(toUserId, peer, presentId).dispatchWithTag(getSelf(), 502, StringDecrypter.decrypt(""));
    }

    /**
     * 建立rtc引擎
     */
    private void initRtcEngine() {
        // Creates the engine once per activity and reuses it for later joins. The channel is set
        // to profile 0, which the existing comment calls communication mode.
        if (rtcEngine == null) {
            try {
                rtcEngine = RtcEngine.create(getBaseContext(), StringDecrypter.decrypt(""), rtcEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 0: 通信模式
            rtcEngine.setChannelProfile(0);

        }
    }

    /**
     * 邀请用户通话
     */
    private void inviteUser(String channelId, String peer, String extra) {
        // Sends the signaling invite for the channel to the peer account, carrying the JSON
        // payload from invitePeer.
        SignalingService.signalingClient.channelInviteUser2(channelId, peer, extra);
    }

    /**
     * 上报订单状态
     */
    private void reportCallOrder(int type, int state, long time, int duration, int callSrc) {
        // Pairs used by callers: (1,2) for incoming shown and RTC stats, (2,1) order created,
        // (2,2) joined, (2,3) refused or timed out, (2,4) ended or failed. Every report answers
        // under code 110, and a failed request hangs up through onRequestFailed.
        if (type == 2 && state == 4) {
            // Only end reports (2,4) log the duration passed in.
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + duration);
        }

        RequestBuilder.buildOrderRequest(type, state, time, duration, callSrc).dispatchWithTag(getSelf(), 110, StringDecrypter.decrypt(""));

    }

    /**
     * The payload carries the callee's user type, the caller's id, name, age, level, avatar and
     * channel, the callee's matching fields, and presentsFlag. It is sent to the channel name and
     * callee account from agoraPackage.
     */
    private void invitePeer(User callUser, Agora agoraPackage) {
        String payload = JsonUtils.buildPayload(callUser.getUserType(), MyApplication.currentUser.getUserId(), MyApplication.currentUser.getUserName(), MyApplication.currentUser.getUserAge(), MyApplication.currentUser.getUserLevel(),
                MyApplication.currentUser.getUserAvatar(), MyApplication.getChannel(), callUser.getId(), callUser.getNickName(), callUser.getAge(), callUser.getLevel(), callUser.getAvatar(), MyApplication.getChannel(), presentsFlag);
        inviteUser(agoraPackage.getChannelName(), agoraPackage.getCalleeAccount(), payload);
    }

    /**
     * Writes a notice into the local conversation stating missedCall and the free calls left,
     * freeCallLimit − missedCall. Example: limit 3, missedCall 1 → 2 left. The count also goes
     * into the message extra as JSON. On success the same text is added to the in-call list; a
     * null callUser does nothing.
     */
    private void insertFreeCallTip(int missedCall) {
        if (this.callUser != null) {
            final String tipsString = StringDecrypter.decrypt("") + missedCall + StringDecrypter.decrypt("") + (MyApplication.userConfig.getFreeCallLimit() - missedCall) + StringDecrypter.decrypt("");
            InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(tipsString);
            String extraContentJSONString = null;
            try {
                extraContentJSONString = new JSONObject().put(StringDecrypter.decrypt(""), missedCall).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            informationNotificationMessage.setExtra(extraContentJSONString);

            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "" + this.callUser.getId(), "" + MyApplication.currentUser.getUserId(), informationNotificationMessage, new RongIMClient.ResultCallback<io.rong.imlib.model.Message>() {

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    item.put(StringDecrypter.decrypt(""), tipsString);
                    chatItems.add(item);
                    chatAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    /**
     * Wraps extra as JSON under one decrypted key and stores the message locally in the peer's
     * conversation without sending it. An incoming call records the peer as sender, an outgoing
     * call the current user. Other call types or a null callUser store nothing.
     */
    private void insertCallMessage(String extra, TextMessage content, boolean isFree) {
        String contentJSONString = null;
        try {
            contentJSONString = new JSONObject().put(StringDecrypter.decrypt(""), extra).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        content.setExtra(contentJSONString);
        if (this.callUser != null) {
            if (callType == 1001) {
                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "" + this.callUser.getId(), "" + this.callUser.getId(), content, null);
            } else if (callType == 1002) {
                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "" + this.callUser.getId(), "" + MyApplication.currentUser.getUserId(), content, null);
            }
        }
    }

    /**
     * Sends a present as a TextMessage whose extra JSON holds a decrypted type value plus the
     * present id, name, image URL, count and price. On a successful send, a row showing the image
     * is added to the in-call list. A JSON error skips the send entirely.
     */
    private void sendPresentMessage(final int presentId, String name, final String imageUrl, final int count, int price) {
        TextMessage textMessage = TextMessage.obtain("");
        final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain("" + this.callUser.getId(), Conversation.ConversationType.PRIVATE, textMessage);
        try {
            textMessage.setExtra(new JSONObject().put(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")).put(StringDecrypter.decrypt(""), presentId).put(StringDecrypter.decrypt(""), name).put(StringDecrypter.decrypt(""), imageUrl)
                    .put(StringDecrypter.decrypt(""), count).put(StringDecrypter.decrypt(""), price).toString());

            message.setContent(textMessage);
            RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {

                @Override
                public void onAttached(io.rong.imlib.model.Message message) {
                }

                @Override
                public void onSuccess(io.rong.imlib.model.Message message) {
                    Map<String, String> item = new HashMap<String, String>();
                    item.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    item.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    item.put(StringDecrypter.decrypt(""), imageUrl);
                    chatItems.add(item);
                    chatAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first tap only requests the present list, and the 501 response builds the popup and
     * calls back into this method. Later taps refresh the balance text and show the popup at the
     * bottom, anchored to the gift button, unless the activity is finishing.
     */
    private void showPresentPopup() {
        if (this.presentPopup == null) {
            requestPresents(1, 501);
        } else {
            updatePresentBalance();
            if (!isFinishing()) {
                this.presentPopup.showAtLocation(this.giftButton, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Builds the popup once. The grid adapter receives uiHandler, and message 115 expects the
     * chosen Present in msg.obj. The balance view is stored as the content view's tag so that
     * updatePresentBalance can reach it.
     */
    private void buildPresentPanel(List<Present> presents) {
        presentPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        View contentView = LayoutInflater.from(this).inflate(R.layout.jm_conversation_presents, null);
        GridView presentView = (GridView) contentView.findViewById(R.id.jm_conversation_presents_grid);
        TextView balanceView = (TextView) contentView.findViewById(R.id.jm_conversation_presents_denarius);
        TextView rechargeView = (TextView) contentView.findViewById(R.id.jm_conversation_presents_recharge);
        presentView.setAdapter(new PresentGridAdapter(this, uiHandler, presents));

        balanceView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);

        contentView.setTag(balanceView);

        presentPopup.setContentView(contentView);
        presentPopup.setFocusable(true);
        presentPopup.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        presentPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    private void updatePresentBalance() {
        // Balance shown = balance − minutes started × price per minute. Example: balance 100,
        // elapsedSeconds 61, price 10 → ceil(1.02) = 2 → 80. It needs presentPopup to be built
        // already.
        final double balance = MyApplication.currentUser.getBalance() - (Math.ceil(elapsedSeconds / 60D) * MyApplication.userConfig.getPricePerMinute());
        String balanceString = CommonUtils.formatDouble(balance);
        ((TextView) presentPopup.getContentView().getTag()).setText(balanceString);
    }

    /**
     * Turns each click into a uiHandler message, so that clicks, timer ticks and callbacks all
     * change call state through handleMessage in one queue.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yh_chat_voip_bottom_call_incoming_tips:
                // 提示购买特权
                uiHandler.sendEmptyMessage(222);
                break;

            case R.id.yh_chat_voip_bottom_type_btn:
                // 打字聊天
                uiHandler.sendEmptyMessage(105);
                break;

            case R.id.yh_chat_voip_bottom_gift_btn:
                // 赠送礼物
                uiHandler.sendEmptyMessage(106);
                break;

            case R.id.yh_chat_voip_bottom_mute_btn:
                // 关闭/打开麦克风
                uiHandler.sendEmptyMessage(101);
                break;

            case R.id.yh_chat_voip_bottom_speaker_btn:
                // 打开/关闭扬声器
                uiHandler.sendEmptyMessage(102);
                break;

            case R.id.yh_chat_voip_bottom_answer_btn:
                // 接听电话
                uiHandler.sendEmptyMessage(104);
                break;

            case R.id.yh_chat_voip_bottom_hangup_btn:
                // 挂断电话
                uiHandler.sendEmptyMessage(103);
                break;

            case R.id.jm_conversation_presents_recharge:// 充值
                uiHandler.sendEmptyMessage(222);
                break;

            // Opens the VIP screen only when it is not already the top activity, so repeated taps
            // do not stack it.
            case R.id.yh_chat_voip_bottom_buy_vip_ll:
                String newVipActivityName = NewVipActivity.class.getCanonicalName();
                String topActivityName = CommonUtils.getTopActivityName(MyApplication.getInstance2());
                if (!TextUtils.equals(topActivityName, newVipActivityName)) {
                    launchActivityWithExtra(NewVipActivity.class, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Takes the wake and keyguard locks each time the screen resumes. When a decrypted flag is set
     * and Agora is ready, it recomputes totalSeconds, restarts the 60 s grace period and clears
     * the flag, so this happens once per flag set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        if (frame.util.NetworkUtils.getBoolean(StringDecrypter.decrypt(""), false) && AgoraCallUtils.isAgoraReady()) {
            totalSeconds = (int) (MyApplication.currentUser.getBalance() / MyApplication.userConfig.getPricePerMinute()) * 60;
            remainingSeconds = 60;
            frame.util.NetworkUtils.putBoolean(StringDecrypter.decrypt(""), false);
        }
        showTalkBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Posts an ongoing-call notification under notifyId while the screen is in the background;
        // onDestroy cancels it.
        NotificationUtils.showNotification(this, null, StringDecrypter.decrypt(""), NotificationUtils.notifyId);
    }

    /**
     * Every exit goes through here: finishCall, onBackPressed and the early onCreate exits. The
     * locks are released and the popup dismissed before the window goes away; releaseWakeLock
     * copes with locks that were never taken.
     */
    @Override
    public void finish() {
        releaseWakeLock();
        if (presentPopup != null) {
            presentPopup.dismiss();
        }
        super.finish();
    }

    /**
     * The null checks make each lock be taken at most once until it is released.
     * ACQUIRE_CAUSES_WAKEUP with a dim screen lock turns the display on for a ringing call. The
     * keyguard is disabled only when it currently restricts input.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(StringDecrypter.decrypt(""))).newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }

        if (keyguardLock == null) {
            KeyguardManager km = (KeyguardManager) getSystemService(StringDecrypter.decrypt(""));
            if (km.inKeyguardRestrictedInputMode()) {
                keyguardLock = km.newKeyguardLock(getClass().getCanonicalName());
                keyguardLock.disableKeyguard();
            }
        }
    }

    /**
     * Nulls both fields after releasing, so a later onResume can take them again.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            keyguardLock = null;
        }
    }

    /**
     * Returns true for BACK without calling super, so the framework's back-key handling, which
     * would reach onBackPressed, never runs; the key does not close the call. Other keys get the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                break;

            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }

        return consumed;
    }

    @Override
    public void onBackPressed() {
        // Undoes FLAG_KEEP_SCREEN_ON from onCreate before finishing.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finish();
    }

    /**
     * Order matters. The engine is destroyed first. Then all queued and delayed handler messages
     * are dropped so that no 666 or countdown tick runs after teardown, and the signaling listener
     * is detached before timers, playback and vibration stop.
     */
    @Override
    protected void onDestroy() {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        RtcEngine.destroy();
        rtcEngine = null;
        uiHandler.removeCallbacksAndMessages(null);
        SignalingManager.getInstance().setListener(null);
        stopAll();
        // 提前结束时控件尚未初始化
        if (talkBarLayout != null) {
            showTalkBar();
        }
        NotificationUtils.cancelNotification(this, NotificationUtils.notifyId);
        unregisterMessageReceiver();
        // The unregister call is wrapped because an early finish in onCreate skips registration,
        // and the framework then throws IllegalArgumentException.
        if (actionReceiver != null) {
            try {
                unregisterReceiver(actionReceiver);
            } catch (IllegalArgumentException e) {
                // 提前结束时未注册
            }
        }
        if (inputFrame != null) {
            inputFrame.onDestroy();
            inputFrame = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestFailed(int requestCode) {
        // Only a failed order report (code 110) ends the call; other failed requests are ignored
        // here.
        if (requestCode == 110) {
            hangUp();
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Each case first checks a decrypted status field for 0; response.getJson() must not be
        // null.
        JSONObject json = response.getJson();
        int state;
        switch (requestCode) {
            case 110:
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    // A 110 response parses agoraInfo with its id. Order states 3, 4 or 5 hang up
                    // unless the remote side has already hung up, and a non-zero status hangs up
                    // as well.
                    agoraInfo = JsonParser.parseAgoraWithId(response.getJson());
                    state = agoraInfo.getState();
                    if ((state == 3 || state == 4 || state == 5) && !remoteHangup) {
                        hangUp();
                    }
                    if (!json.isNull(StringDecrypter.decrypt(""))) {
                        // When the response carries a second decrypted field,
                        // MyApplication.updateLocation gets it and totalSeconds is recomputed from
                        // the stored balance.
                        MyApplication.updateLocation(null, json.optDouble(StringDecrypter.decrypt("")));
                        updateTotalSeconds();
                    }
                } else {
                    hangUp();
                }
                break;

            case 120:// 余额
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    // Code 120 is the session refresh sent from onCreate and onActivityResult. It
                    // passes two values to updateLocation and then recomputes totalSeconds.
                    MyApplication.updateLocation(json.optDouble(StringDecrypter.decrypt("")), json.optDouble(StringDecrypter.decrypt("")));
                    updateTotalSeconds();
                }
                break;

            case 331:// 获取agora信息
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    state = json.optInt(StringDecrypter.decrypt(""));
                    // State 1 means a new order was created. Its channel name becomes callId and
                    // the callee account becomes peerId. The callee's status query continues in
                    // onQueryUserStatusResult, which either invites directly or asks the server to
                    // re-invite.
                    if (state == 1) {
                        // 创建了新单子
                        agoraInfo = JsonParser.parseAgora(response.getJson());
                        // Caller and callee accounts are equal: a toast is shown and the screen
                        // finishes after one second. The early return also skips the balance
                        // update below.
                        if (TextUtils.equals(agoraInfo.getCallerAccount(), agoraInfo.getCalleeAccount())) {
                            // 拨打给自己
                            showToast(StringDecrypter.decrypt(""));
                            uiHandler.sendEmptyMessageDelayed(666, 1000);
                            return;
                        }

                        EventShortcuts.onCallCreated();
                        ringing = true;
                        callId = agoraInfo.getChannelName();
                        peerId = agoraInfo.getCalleeAccount();
                        reportCallOrder(2, 1, System.currentTimeMillis(), 0, callSource);
                        // 查询对方在线状态
                        SignalingService.signalingClient.queryUserStatus(agoraInfo.getCalleeAccount());
                    } else {
                        // 开具单子失败
                        EventShortcuts.onCallCreateFailed();
                        ringing = false;
                        // No order: the failure toast and finish wait 3–5 s. Example: randomDelay
                        // 2 → 5000 ms until 667.
                        uiHandler.sendEmptyMessageDelayed(667, (randomDelay + 3) * 1000);
                    }

                    if (!json.isNull(StringDecrypter.decrypt(""))) {
                        MyApplication.updateLocation(null, json.optDouble(StringDecrypter.decrypt("")));
                        updateTotalSeconds();
                    }
                } else {
                    // A non-zero status reports the order as ended (2,4) and closes after one
                    // second.
                    reportCallOrder(2, 4, System.currentTimeMillis(), 0, callSource);
                    uiHandler.sendEmptyMessageDelayed(666, 1000);
                }
                break;

            case 332:// 重新邀请
                // The re-invite succeeded on the server, so the signaling invite is now sent with
                // the stored agoraInfo.
                if (json.optInt(StringDecrypter.decrypt("")) == 0 && callUser != null && agoraInfo != null) {
                    invitePeer(callUser, agoraInfo);
                }
                break;

            case 501:// 礼物列表
                dismissProgress();
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    // A decrypted boolean field decides whether presents are offered. An empty or
                    // unparsable list shows nothing and leaves presentPopup null, so the next tap
                    // requests again.
                    if (json.optBoolean(StringDecrypter.decrypt(""))) {
                        presentsFlag = 1;
                        List<Present> presents = JsonParser.parsePresents(json);
                        if (presents != null && presents.size() > 0) {
                            buildPresentPanel(presents);
                            showPresentPopup();
                        }
                    } else {
                        presentsFlag = 0;
                        giftButton.setVisibility(View.INVISIBLE);
                    }
                } else {
                    showToast(response.getJson().optString(StringDecrypter.decrypt("")));
                }
                break;

            case 502:// 赠送礼物
                dismissProgress();
                // On success the present message goes out only if a selection is still held; the
                // balance is then refreshed from the response.
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    if (selectedPresent != null) {
                        this.sendPresentMessage(selectedPresent.getId(), selectedPresent.getName(), selectedPresent.getImageUrl(), selectedPresent.getCount(), selectedPresent.getPrice());
                    }
                    if (!json.isNull(StringDecrypter.decrypt(""))) {
                        MyApplication.updateLocation(null, json.optDouble(StringDecrypter.decrypt("")));
                        updateTotalSeconds();
                    }
                } else {
                    showToast(response.getJson().optString(StringDecrypter.decrypt("")));
                    selectedPresent = null;
                }
                break;

            case 601:// 标记已上报
                dismissProgress();
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    // Marks the first-call report as done for this peer and user pair, so
                    // reportFirstCall stops sending it.
                    frame.util.NetworkUtils.putBoolean(StringDecrypter.decrypt("") + this.callUser.getId() + MyApplication.currentUser.getUserId(), true);
                }
                break;

            case 701:// 录音链接
                dismissProgress();
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    // The recordings are stored for 445 and 447; a failure leaves recordingUrls as
                    // it was.
                    recordingUrls = JsonParser.parseRecordingUrls(json);
                }
                break;
        }
    }

    /**
     * 格式化时长
     *
     * @param time 时长(秒)
     */
    protected String formatDuration(long time, boolean flag) {
        // Splits seconds into days, hours within the day, minutes within the hour and seconds.
        // Example: 3725 → 0 days, 1 hour, 62 − 60 = 2 minutes, 5 s, so the hours format is used;
        // 59 → the minutes format. flag picks between two sets of formats, and days of 1 and above
        // 1 add different prefixes.
        long days = Math.round(time) / 86400;
        long hours = Math.round(time) / 3600 - 24L * days;
        long minutes = Math.round(time) / 60 - 1440L * days - 60L * hours;
        long seconds = Math.round(time) % 60;
        StringBuilder sb = new StringBuilder();
        String ts = "";
        if (flag) {
            if (days == 1) {
                sb.append(String.format(StringDecrypter.decrypt(""), days));
            }
            if (days > 1) {
                sb.append(String.format(StringDecrypter.decrypt(""), days));
            }
            if (hours < 1) {
                ts = String.format(StringDecrypter.decrypt(""), minutes, seconds);
            } else {
                ts = String.format(StringDecrypter.decrypt(""), hours, minutes, seconds);
            }
        } else {
            if (days == 1) {
                sb.append(String.format(StringDecrypter.decrypt(""), days));
            }
            if (days > 1) {
                sb.append(String.format(StringDecrypter.decrypt(""), days));
            }
            if (hours < 1) {
                ts = String.format(StringDecrypter.decrypt(""), minutes, seconds);
            } else {
                ts = String.format(StringDecrypter.decrypt(""), hours, minutes, seconds);
            }
        }
        return sb.toString() + ts;

    }

    /**
     * Tests microphone access by opening an 8 kHz mono 16-bit recorder at the minimum buffer size,
     * starting it, and reading up to 640 bytes. An exception, a state other than recording, or a
     * read of zero or fewer bytes returns false. On every path the recorder is released.
     */
    private boolean hasRecordPermission() {
        int sampleRate = 8000;
        int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        byte data[] = new byte[640];
        AudioRecord audioRecord = null;

        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig, audioFormat, minBufferSize);
            audioRecord.startRecording();
        } catch (Exception e) {
            if (audioRecord != null) audioRecord.release();
            return false;
        }

        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return false;
        }

        int length = audioRecord.read(data, 0, data.length);
        if (length <= 0) {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return false;
        } else {
            if (audioRecord != null) {
                audioRecord.stop();
                audioRecord.release();
            }
            return true;
        }
    }

    /**
     * Stops any current sound first, so only one MediaPlayer exists at a time. The asset is opened
     * by descriptor with its offset and length, so it must be stored uncompressed for openFd to
     * succeed. An IOException is only logged and the ring stays silent.
     */
    private void playAsset(String assetName, boolean looping, MediaPlayer.OnCompletionListener completionListener, MediaPlayer.OnErrorListener errorListener) {
        stopPlayback();
        mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor afd = getAssets().openFd(assetName);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setLooping(looping);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also stops the preview videoPlayer, so stopAll ends a playing recording as well as the ring.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    /**
     * 结束页面
     */
    private void finishCall() {
        // Stops the ticking timer and vibration before finishing. Playback is stopped later by
        // stopAll in onDestroy.
        stopTimer();
        stopVibrate();
        finish();
    }

    // 通过震动器震动手机
    @SuppressWarnings("deprecation")
    private void startVibrate() {
        // Pattern {1000, 1000} with repeat index 0 waits one second, vibrates one second and loops
        // until cancel. From API 11 on, the call is skipped on devices without a vibrator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (vibrator.hasVibrator()) {
                vibrator.vibrate(new long[]{1000, 1000}, 0);
            }
        } else {
            vibrator.vibrate(new long[]{1000, 1000}, 0);
        }
    }

    // 停止手机震动
    private void stopVibrate() {
        // Drops the reference after cancelling.
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Starts a new Timer that fires at once and then every 1000 ms on the Timer's own thread. The
     * task only posts a what-code, so the work runs on the main thread: type 1 → 444 ring, 2 → 445
     * free-call dialing, 3 → 446 preview, 4 → 555 talk time. The callers in this class stop the
     * previous timer first.
     */
    protected void startTimer(final int type) {
        startTime = System.currentTimeMillis();

        callTimer = new Timer();
        callTimerTask = new TimerTask() {
            @Override
            public void run() {
                switch (type) {
                    case 1:
                        uiHandler.sendEmptyMessage(444);
                        break;
                    case 2:
                        uiHandler.sendEmptyMessage(445);
                        break;
                    case 3:
                        uiHandler.sendEmptyMessage(446);
                        break;
                    case 4:
                        uiHandler.sendEmptyMessage(555);
                        break;
                }
            }
        };
        callTimer.schedule(callTimerTask, 0, 1000);
    }

    // 关闭定时器
    private void stopTimer() {
        // Cancels both task and timer; ticks already posted may still arrive, so callers also
        // remove queued messages. Resetting elapsedSeconds means every restart of a timer begins
        // the talk counter at zero.
        if (callTimerTask != null) {
            callTimerTask.cancel();
            callTimerTask = null;
        }
        if (callTimer != null) {
            callTimer.cancel();
            callTimer = null;
        }
        elapsedSeconds = 0;
    }

    private void stopAll() {
        stopPlayback();
        stopTimer();
        stopVibrate();
    }

    /**
     * Main-thread state machine that every click, timer tick and delayed action goes through. 666
     * finishes the call, 667 records a failure once and finishes, 221–223 dial or ask for payment,
     * and 444–448 and 555 are timer ticks. onDestroy removes every pending message.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:// 关闭/打开麦克风
                    if (rtcEngine != null) {
                        // The flag is flipped even when the engine does not exist yet.
                        // onJoinChannelSuccess applies the stored state to the engine after
                        // joining.
                        rtcEngine.muteLocalAudioStream(muted = !muted);
                    }
                    if (muted) {
                        muteButton.setBackgroundResource(R.drawable.voice_btn_mute_pressed);
                    } else {
                        muteButton.setBackgroundResource(R.drawable.voice_btn_mute_normal);
                    }
                    break;

                case 102:// 打开/关闭扬声器
                    if (rtcEngine != null) {
                        rtcEngine.setEnableSpeakerphone(speakerOn = !speakerOn);
                    }
                    if (speakerOn) {
                        speakerButton.setBackgroundResource(R.drawable.voice_btn_speaker_pressed);
                    } else {
                        speakerButton.setBackgroundResource(R.drawable.voice_btn_speaker_normal);
                    }
                    break;
                case 103:// 挂断电话
                    // Offline: a finish is scheduled after one second, but the hang-up below still
                    // runs.
                    if (!NetworkUtils.isNetworkAvailable(getSelf())) {
                        showToast(StringDecrypter.decrypt(""));
                        sendEmptyMessageDelayed(666, 1000);
                    }

                    // Trial calls end over signaling unless the peer already ended the invite. The
                    // chat record is written on every such local hang-up, without the endReported
                    // guard.
                    if (trialCall) {
                        // 免费呼叫
                        EventShortcuts.onTrialCallHangup();
                        if (!remoteHangup) {
                            hangUp();
                            insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                        }
                        showToast(StringDecrypter.decrypt(""));
                    } else if (callType == 1001 && !joinedChannel) {
                        // 被叫方未接通
                        if (!TextUtils.isEmpty(callId) && !TextUtils.isEmpty(peerId)) {
                            SignalingService.signalingClient.channelInviteRefuse(callId, peerId, 0, "");
                        }
                        reportCallOrder(2, 3, System.currentTimeMillis(), 0, callSource);
                        if (!endReported) {
                            endReported = true;
                            showToast(StringDecrypter.decrypt(""));
                            insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                        }
                        sendEmptyMessageDelayed(666, 1000);
                    } else {
                        // A connected or outgoing call ends over signaling unless already ended
                        // remotely; the signaling echo then drives the close through
                        // onRemoteHangup.
                        if (!remoteHangup) {
                            hangUp();

                            if (!endReported) {
                                endReported = true;
                                insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                            }
                        }
                    }

                    // Disabled after any branch so repeated taps cannot send a second end.
                    hangupButton.setEnabled(false);
                    break;

                case 104:// 接听电话
                    if (!NetworkUtils.isNetworkAvailable(getSelf())) {
                        showToast(StringDecrypter.decrypt(""));
                        sendEmptyMessageDelayed(666, 1000);
                    }
                    // The call cannot be answered unless Agora is ready; the screen closes after
                    // one second.
                    if (!AgoraCallUtils.isAgoraReady()) {
                        showToast(StringDecrypter.decrypt(""));
                        sendEmptyMessageDelayed(666, 1000);
                        break;
                    } else {
                        // Answering is allowed when the balance covers one minute, when free calls
                        // are enabled, or when canStartCall is true. Example: balance 15, price
                        // 20, free calls on, canStartCall false → allowed here, but a non-trial
                        // call then fails the inner check and gets the 222 pay prompt.
                        if ((AgoraCallUtils.isAgoraReady() && MyApplication.currentUser.getBalance() >= MyApplication.userConfig.getPricePerMinute()) || (AgoraCallUtils.isAgoraReady() && MyApplication.userConfig.isFreeCallEnabled()) || AgoraCallUtils.canStartCall()) {
                            if (trialCall) {
                                // 免费呼叫
                                EventShortcuts.onTrialCallAnswer();
                                // A trial call answered here becomes an outgoing dial: the ring
                                // and timer stop and 221 places the call.
                                stopAll();
                                sendEmptyMessage(221);
                                break;
                            } else if ((AgoraCallUtils.isAgoraReady() && MyApplication.currentUser.getBalance() >= MyApplication.userConfig.getPricePerMinute()) || AgoraCallUtils.canStartCall()) {
                                // Reaching answer after the channel is already joined is treated
                                // as a refusal: the invite is refused, reported as (2,3) and the
                                // screen closes.
                                if (joinedChannel) {
                                    // 已经加入RTC频道
                                    connected = true;
                                    if (!TextUtils.isEmpty(callId) && !TextUtils.isEmpty(peerId)) {
                                        SignalingService.signalingClient.channelInviteRefuse(callId, peerId, 0, "");
                                    }
                                    reportCallOrder(2, 3, System.currentTimeMillis(), 0, callSource);
                                    if (!endReported) {
                                        endReported = true;
                                        showToast(StringDecrypter.decrypt(""));
                                        insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                                    }
                                    sendEmptyMessageDelayed(666, 1000);
                                } else {
                                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                                    // The ring and timer stop before the engine is created. The
                                    // mic probe must pass before joinChannel and
                                    // channelInviteAccept; otherwise the call is ended and a toast
                                    // shown.
                                    stopAll();
                                    initRtcEngine();
                                    if (hasRecordPermission()) {
                                        joinChannel(callId);
                                        SignalingService.signalingClient.channelInviteAccept(callId, peerId, 0);
                                    } else {
                                        if (!remoteHangup) {
                                            hangUp();
                                        }
                                        showToast(StringDecrypter.decrypt(""));
                                    }
                                }
                                break;
                            } else {
                                sendEmptyMessage(222);
                                break;
                            }
                        } else {
                            sendEmptyMessage(222);
                            break;
                        }
                    }

                case 105:// 打字聊天
                    showInputBar();
                    break;

                case 106:// 赠送礼物
                    showPresentPopup();
                    break;


                // The popup closes before the send so a second tap cannot pick again. Any
                // exception in this block clears the selection.
                case 115:// 选中礼物
                    presentPopup.dismiss();

                    selectedPresent = (Present) msg.obj;
                    try {
                        if (callUser != null) {
                            if (joinedChannel) {
                                // Cost so far = billing units started × price per minute. Example:
                                // billedSeconds 70, unit 60, price 10, balance 50 → ceil(1.17) = 2
                                // → 20 → 30 left, so a present priced 30 is allowed. Before
                                // joining, no balance check is made.
                                double timeConsume = (Math.ceil(billedSeconds / ((double) MyApplication.userConfig.getBillingUnit()))) * MyApplication.userConfig.getPricePerMinute();
                                double balanceLeft = MyApplication.currentUser.getBalance() - timeConsume;
                                if (balanceLeft >= selectedPresent.getPrice()) {
                                    sendPresent(callUser.getId(), peerId, selectedPresent.getId());
                                } else {
                                    showToast(StringDecrypter.decrypt(""));
                                }
                            } else {
                                sendPresent(callUser.getId(), peerId, selectedPresent.getId());
                            }
                        }
                    } catch (Exception ignored) {
                        selectedPresent = null;
                    }

                    break;

                // Dials out through one of three branches: a paid call when the balance covers a
                // minute or canStartCall is true; a free-call preview when every free-call
                // condition holds; or otherwise a dialing screen with the pay prompt on top.
                case 221:// 主叫方直接进行呼叫
                    updateTotalSeconds();
                    if (callSource == 0) {
                        // Only non-trial calls may trigger the one-time first-call report.
                        reportFirstCall();
                    }
                    if ((AgoraCallUtils.isAgoraReady() && MyApplication.currentUser.getBalance() >= MyApplication.userConfig.getPricePerMinute()) || AgoraCallUtils.canStartCall()) {
                        showDialingState();
                        ringing = true;
                        playAsset(StringDecrypter.decrypt(""), true, null, null);
                        stopTimer();
                        removeMessages(444);
                        startTimer(1);

                        // The order request goes to the server only when the signaling plugin is
                        // ready and the callee is known. Otherwise a failure record is written
                        // once and the screen closes after one second.
                        if (AgoraCallUtils.isSignalingPluginReady()) {
                            if (callUser != null) {
                                EventShortcuts.onCallRequested();
                                requestCreateCall(callUser.getUserType(), callSource);
                            } else {
                                if (!endReported) {
                                    endReported = true;
                                    showToast(StringDecrypter.decrypt(""));
                                    insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                                }
                                sendEmptyMessageDelayed(666, 1000);
                            }
                        } else {
                            showToast(StringDecrypter.decrypt(""));
                            sendEmptyMessageDelayed(666, 1000);
                        }
                    } else if (AgoraCallUtils.isAgoraReady() && MyApplication.userConfig.isFreeCallEnabled() && !frame.util.NetworkUtils.getBoolean(StringDecrypter.decrypt("") + MyApplication.currentUser.getUserId(), false) && frame.util.NetworkUtils.getInt(StringDecrypter.decrypt("") + callUser.getId() + MyApplication.currentUser.getUserId()) < MyApplication.userConfig.getFreeCallLimit() && !MyApplication.hasCoins()) {
                        // 免费呼叫
                        showDialingState();
                        ringing = true;
                        stopPlayback();
                        playAsset(StringDecrypter.decrypt(""), true, null, null);
                        EventShortcuts.onFreeCallStart();
                        stopTimer();
                        removeMessages(445);
                        startTimer(2);
                        requestRecordingUrls();
                    } else {
                        // 充值
                        showDialingState();

                        // Unlike the other branches, hang-up is enabled at once here because the
                        // pay screen from 222 opens over the dialing view.
                        hangupButton.setEnabled(true);
                        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup);
                        stopPlayback();
                        playAsset(StringDecrypter.decrypt(""), true, null, null);
                        stopTimer();
                        removeMessages(444);
                        startTimer(1);

                        sendEmptyMessage(222);
                    }
                    break;

                case 222:// 提示充值
                    EventShortcuts.onRechargePrompt();
                    // Opens the pay screen with callUser and callRequestCode; the result comes
                    // back in onActivityResult.
                    launchActivityForResult(QuickPayTypeToTalkActivity.class, StringDecrypter.decrypt(""), ChatSingleCallActivity.class, StringDecrypter.decrypt(""), callUser, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), callRequestCode);
                    break;

                case 223:
                    EventShortcuts.onRechargePrompt();
                    // Like 222, but with rechargeRequestCode and an extra value of 60; a matching
                    // result redials through 221.
                    launchActivityForResultWithExtras(QuickPayTypeToTalkActivity.class, StringDecrypter.decrypt(""), ChatSingleCallActivity.class, StringDecrypter.decrypt(""), callUser, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), 60, rechargeRequestCode);
                    break;

                case 444:
                    currentTime = System.currentTimeMillis();
                    // dialCountdown is shown and then decremented, so 10, 9 … 1 appear, and
                    // hang-up stays disabled. After that, or once ringing is false, hang-up is
                    // enabled and a fixed text is chosen by call direction and source.
                    if (ringing && dialCountdown > 0) {
                        hangupButton.setEnabled(false);
                        remindInfoText.setText(StringDecrypter.decrypt("") + (dialCountdown--) + StringDecrypter.decrypt(""));
                        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
                    } else {
                        hangupButton.setEnabled(true);
                        remindInfoText.setText(callType != 1001 && callSource != 1 ? StringDecrypter.decrypt("") : StringDecrypter.decrypt(""));
                        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup);
                    }
                    // The timeout uses wall-clock time since startTimer, so with
                    // ringTimeoutSeconds 30 it fires on the first tick 30 s or more after the
                    // start, however late the ticks are.
                    if ((currentTime - startTime) / 1000 >= ringTimeoutSeconds) {
                        stopTimer();
                        // An outgoing call with known ids ends over signaling unless the peer
                        // already did. An incoming call is refused, reported and recorded. Without
                        // ids, for example when no order was ever created, only the record is
                        // written before closing.
                        if (callType == 1002 && !TextUtils.isEmpty(callId) && !TextUtils.isEmpty(peerId)) {
                            if (!remoteHangup) {
                                hangUp();
                            }
                        } else if (callType == 1001 && !TextUtils.isEmpty(callId) && !TextUtils.isEmpty(peerId)) {
                            SignalingService.signalingClient.channelInviteRefuse(callId, peerId, 0, "");
                            reportCallOrder(2, 3, System.currentTimeMillis(), 0, callSource);
                            if (!endReported) {
                                endReported = true;
                                showToast(StringDecrypter.decrypt(""));
                                insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                            }
                            sendEmptyMessageDelayed(666, 1000);
                        } else {
                            if (!endReported) {
                                endReported = true;
                                showToast(StringDecrypter.decrypt(""));
                                insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                            }
                            sendEmptyMessageDelayed(666, 1000);
                        }
                    }
                    break;

                case 445:
                    // Unlike 444, the countdown here is decremented before display, so 9, 8 …
                    // appear. It keeps falling below zero on later ticks, so the equality below
                    // matches exactly once.
                    dialCountdown--;
                    if (ringing && dialCountdown > 0) {
                        hangupButton.setEnabled(false);
                        remindInfoText.setText(StringDecrypter.decrypt("") + dialCountdown + StringDecrypter.decrypt(""));
                        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup_gray);
                    } else {
                        hangupButton.setEnabled(true);
                        remindInfoText.setText(callType != 1001 && callSource != 1 ? StringDecrypter.decrypt("") : StringDecrypter.decrypt(""));
                        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup);
                    }
                    // Preview start: with randomDelay 1, dialCountdown hits 5 on the fifth tick.
                    // adviceCount is the number of previews already played with this peer.
                    if (dialCountdown == randomDelay + 4) {
                        ringing = false;
                        hangupButton.setEnabled(true);
                        hangupButton.setBackgroundResource(R.drawable.voice_btn_hangup);
                        int adviceCount = frame.util.NetworkUtils.getInt(StringDecrypter.decrypt("") + callUser.getId() + MyApplication.currentUser.getUserId());
                        if (callSource == 0) {
                            // For non-trial calls the preview plays on the first attempt with this
                            // peer, or when a random 0–99 value falls below the configured
                            // recording rate; otherwise a failure is recorded and the screen
                            // closes.
                            if ((adviceCount == 0) || ((int) (Math.random() * 100) < MyApplication.userConfig.getRecordingRate())) {
                                if (recordingUrls != null && !recordingUrls.isEmpty()) {
                                    // (int)(3 + random × 3) gives 3, 4 or 5, so 447 runs after
                                    // 3000–5000 ms; the notice counts this attempt as adviceCount
                                    // + 1.
                                    sendEmptyMessageDelayed(447, (int) (3 + Math.random() * 3) * 1000);
                                    insertFreeCallTip(adviceCount + 1);
                                } else {
                                    showToast(StringDecrypter.decrypt(""));
                                    insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                                    sendEmptyMessageDelayed(666, 1000);
                                }
                            } else {
                                showToast(StringDecrypter.decrypt(""));
                                insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                                sendEmptyMessageDelayed(666, 1000);
                            }
                        } else {
                            // Trial-source calls skip the rate check and need only a non-empty
                            // recording list.
                            if (recordingUrls != null && !recordingUrls.isEmpty()) {
                                sendEmptyMessageDelayed(447, (int) (3 + Math.random() * 3) * 1000);
                                insertFreeCallTip(adviceCount + 1);
                            } else {
                                showToast(StringDecrypter.decrypt(""));
                                insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                                sendEmptyMessageDelayed(666, 1000);
                            }
                        }
                    }
                    break;

                case 446:
                    // Decremented before the check, so 5 … 1 are shown over five ticks, with talk
                    // time 0–4 s. At 0 the timer stops and 448 runs. Removing queued 446 ticks
                    // keeps late ticks from acting, and a negative value only resets the text.
                    pickupCountdown--;
                    if (pickupCountdown > 0) {
                        tryTalkPayView.setText(pickupCountdown + StringDecrypter.decrypt(""));
                        callTimeText.setText("" + formatDuration(elapsedSeconds++, true));// 计算通话时长
                    } else {
                        tryTalkPayView.setText(StringDecrypter.decrypt(""));
                        if (pickupCountdown == 0) {
                            stopTimer();
                            sendEmptyMessage(448);
                        }
                        removeMessages(446);
                    }
                    break;

                case 447:
                    // Switches to the talking layout for the preview. stopAll ends the ring and
                    // the 445 timer, and queued 445 ticks are dropped before timer type 3 starts.
                    showTalkingState();
                    stopAll();
                    removeMessages(445);
                    startTimer(3);
                    videoPlayer.stop();
                    int adviceCount = frame.util.NetworkUtils.getInt(StringDecrypter.decrypt("") + callUser.getId() + MyApplication.currentUser.getUserId());
                    // The preview count selects the recording, so successive previews with the
                    // same peer play successive entries. Once the count reaches the list size,
                    // nothing plays, but the countdown still runs.
                    if (adviceCount < recordingUrls.size()) {
                        videoPlayer.play(talkBarLayout, Uri.parse(recordingUrls.get(adviceCount).getUrl()), null);
                    }
                    break;

                case 448:
                    stopAll();
                    // Adds one to the per-peer preview count that 221, 445 and 447 read, records a
                    // 5-second call in the conversation, then opens the pay screen through 223.
                    frame.util.NetworkUtils.putInt(StringDecrypter.decrypt("") + callUser.getId() + MyApplication.currentUser.getUserId(), 1 + frame.util.NetworkUtils.getInt(StringDecrypter.decrypt("") + callUser.getId() + MyApplication.currentUser.getUserId()));
                    insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("") + formatDuration(5L, false)), false);
                    sendEmptyMessage(223);
                    break;

                case 555:// 通话时长
                    // Shows the current count and then increments it, so the first tick shows
                    // zero; billedSeconds follows it for the present check in 115.
                    callTimeText.setText("" + formatDuration(elapsedSeconds++, true));// 计算通话时长
                    billedSeconds = elapsedSeconds;
                    // Normal display continues while the remaining time, floored to whole billing
                    // units, exceeds 1, or when canStartCall is true. Example: totalSeconds 240,
                    // unit 60: elapsed 170 → 70 → 60, still normal; elapsed 200 → 40 → 0, so the
                    // grace countdown starts.
                    if ((AgoraCallUtils.isAgoraReady() && (((totalSeconds - elapsedSeconds) / MyApplication.userConfig.getBillingUnit()) * MyApplication.userConfig.getBillingUnit()) > 1) || AgoraCallUtils.canStartCall()) {
                        callTimeText.setVisibility(View.VISIBLE);
                        incomingTipsText.setVisibility(View.GONE);
                        if (presentPopup != null && presentPopup.isShowing()) {
                            updatePresentBalance();
                        }
                    } else {
                        // The grace text counts remainingSeconds down from 60 to 1. At 0 the timer
                        // stops and the call is ended over signaling, unless the peer already
                        // ended it.
                        if (remainingSeconds > 0) {
                            callTimeText.setVisibility(View.GONE);
                            incomingTipsText.setVisibility(View.VISIBLE);
                            incomingTipsText.setText(Html.fromHtml(StringDecrypter.decrypt("") + (remainingSeconds--) + StringDecrypter.decrypt("")));
                        } else {
                            stopTimer();
                            if (!remoteHangup) {
                                hangUp();
                            }
                        }
                    }
                    break;

                case 666:
                    finishCall();
                    break;

                case 667:
                    // Shared by delayed failure finishes: the failure toast and record are written
                    // once, then the screen closes.
                    if (!endReported) {
                        endReported = true;
                        showToast(StringDecrypter.decrypt(""));
                        insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                    }

                    finishCall();
                    break;
            }
        }
    };

    /**
     * A signaling reconnect leaves the RTC channel on the main thread. The leave then runs
     * onLeaveChannel's reports and signaling channel leave; logout and login failure below do the
     * same.
     */
    @Override
    public void onReconnecting(int nretry) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSingleCallActivity.this.leaveChannel();
            }
        });
    }

    @Override
    public void onReconnected(int fd) {
    }

    @Override
    public void onLoginSuccess(int uid, int fd) {
    }

    @Override
    public void onLogout(int ecode) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSingleCallActivity.this.leaveChannel();
            }
        });
    }

    @Override
    public void onLoginFailed(int ecode) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChatSingleCallActivity.this.leaveChannel();
            }
        });
    }

    @Override
    public void onChannelJoined(String channelID) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

    }

    @Override
    public void onChannelJoinFailed(String channelID, int ecode) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

    }

    @Override
    public void onChannelLeaved(String channelID, int ecode) {
        // Signaling confirms the channel was left, so the screen finishes unless it is already
        // finishing. This is how a call that went through onLeaveChannel finally closes.
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                hangupButton.setEnabled(false);
                finishCall();
            }
        });
    }

    @Override
    public void onChannelUserJoined(String account, int uid) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

    }

    @Override
    public void onChannelUserLeaved(String account, int uid) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

    }

    @Override
    public void onInviteReceived(String channelID, String account, int uid, String extra) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
    }

    @Override
    public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        // Written from the signaling callback thread without going through runOnUiThread.
        ringing = true;
    }

    @Override
    public void onInviteAcceptedByPeer(final String channelID,
                               String account, int uid, String extra) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;

                // If the invite was already ended while the acceptance was in flight,
                // onRemoteHangup closes the call instead of joining.
                if (remoteHangup) {
                    // 对方挂断
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    connected = true;
                    onRemoteHangup(StringDecrypter.decrypt(""));
                } else {
                    // The callee accepted: the ring and timer stop and the engine is created. The
                    // mic probe must pass before joining the channel named in the acceptance.
                    stopAll();
                    showToast(StringDecrypter.decrypt(""));
                    initRtcEngine();

                    // 检测是否有麦克风权限
                    if (hasRecordPermission()) {
                        joinChannel(channelID);
                    } else {
                        hangUp();
                        showToast(StringDecrypter.decrypt(""));
                    }
                }
            }
        });
    }

    @Override
    public void onInviteRefusedByPeer(String channelID, String account, int uid
            , String extra) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // A refusal writes the toast and chat record at most once, reports (2,3) and
                // closes after one second.
                if (!endReported) {
                    endReported = true;
                    showToast(StringDecrypter.decrypt(""));
                    insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
                }
                reportCallOrder(2, 3, System.currentTimeMillis(), 0, callSource);
                uiHandler.sendEmptyMessageDelayed(666, 1000);
            }
        });
    }

    @Override
    public void onInviteFailed(String channelID, String account, int uid
            , int ecode, String extra) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // A failed invite reports (2,4) and closes 3–5 s later through 667, which writes
                // the failure record once.
                reportCallOrder(2, 4, System.currentTimeMillis(), 0, callSource);
                uiHandler.sendEmptyMessageDelayed(667, (randomDelay + 3) * 1000);
            }
        });
    }

    @Override
    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // The peer ending the invite goes through the same close path as a local end.
                onRemoteHangup(StringDecrypter.decrypt(""));
            }
        });
    }

    @Override
    public void onInviteEndByMyself(String channelID, String account, int uid) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // A local hangUp ends up here through the signaling echo, so local and remote ends
                // share the same path.
                onRemoteHangup(StringDecrypter.decrypt(""));
            }
        });
    }

    /**
     * remoteHangup is set first, so later hang-up paths skip sending a second end. Before a join,
     * the end is reported (2,4) and recorded once. After a join, leaving the channel hands
     * reporting to onLeaveChannel and the close to onChannelLeaved; otherwise the screen closes
     * after one second.
     */
    private void onRemoteHangup(String toastText) {
        remoteHangup = true;

        stopAll();

        if (!endReported) {
            endReported = true;
            showToast(toastText);

            if (!joinedChannel) {
                reportCallOrder(2, 4, System.currentTimeMillis(), 0, callSource);
                insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("")), false);
            }
        }

        if (joinedChannel && !leftChannel) {
            leaveChannel();
        } else {
            uiHandler.sendEmptyMessageDelayed(666, 1000);
        }
    }

    @Override
    public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msg) {
    }

    @Override
    public void onMessageSendError(String messageID, int ecode) {
    }

    @Override
    public void onMessageSendSuccess(String messageID) {
    }

    @Override
    public void onMessageInstantReceive(String account, int uid, String msg) {
    }

    @Override
    public void onMessageChannelReceive(String channelID, String account,
                             int uid, String msg) {
    }

    @Override
    public void onMessageAppReceived(String msg) {
    }

    @Override
    public void onQueryUserStatusResult(String name, final String status) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + status);

        ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                // One decrypted status value means the callee can be invited directly over
                // signaling. Any other status asks the server to re-invite first, and the 332
                // response then sends the invite.
                if (TextUtils.equals(StringDecrypter.decrypt(""), status)) {
                    // 重新发送邀请
                    if (callUser != null && agoraInfo != null) {
                        invitePeer(callUser, agoraInfo);
                    }
                } else {
                    requestReinvite();
                }
            }
        });
    }

    @Override
    public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + num);

    }

    /**
     * Rtc处理程序
     */
    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        // Each engine callback arrives off the main thread, posts its work with runOnUiThread, and
        // does nothing once the activity is finishing. On join, the signaling channel is joined
        // and the stored mute state applied. A hang-up that came in meanwhile is finished through
        // onRemoteHangup; otherwise the talk timer (type 4) starts and (2,2) is reported.
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    joinedChannel = true;
                    SignalingService.signalingClient.channelJoin(channel);
                    rtcEngine.muteLocalAudioStream(muted);
                    if (remoteHangup) {
                        connected = true;
                        onRemoteHangup(StringDecrypter.decrypt(""));
                    } else {
                        if (callType == 1001) {
                            EventShortcuts.onIncomingCallConnected();
                        } else if (callType == 1002) {
                            if (trialCall) {
                                EventShortcuts.onTrialCallConnected();
                            } else {
                                EventShortcuts.onOutgoingCallConnected();
                            }
                        }
                        showTalkingState();
                        // Drops ring ticks already queued so that 444 cannot overwrite the talking
                        // layout after the switch.
                        uiHandler.removeMessages(444);
                        startTimer(4);
                        reportCallOrder(2, 2, System.currentTimeMillis(), 0, callSource);
                    }
                }
            });
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

        }

        @Override
        public void onError(final int error) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + error);

            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    if (!leftChannel) {
                        // An engine error reports the end with billedSeconds as duration, or 0
                        // when connected, unless the channel was already left, then closes the
                        // screen.
                        reportCallOrder(2, 4, System.currentTimeMillis(), connected ? 0 : billedSeconds, callSource);
                    }

                    hangupButton.setEnabled(true);
                    finishCall();
                }
            });
        }

        @Override
        public void onLeaveChannel(final IRtcEngineEventHandler.RtcStats stats) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    // Sets a per-user decrypted flag the first time any call leaves a channel;
                    // later calls find the key and leave it unchanged.
                    if (!frame.util.NetworkUtils.contains(StringDecrypter.decrypt("") + MyApplication.currentUser.getUserId())) {
                        frame.util.NetworkUtils.putBoolean(StringDecrypter.decrypt("") + MyApplication.currentUser.getUserId(), true);
                    }

                    // Leaving the signaling channel leads to onChannelLeaved, which finishes the
                    // screen.
                    SignalingService.signalingClient.channelLeave(callId);
                    leftChannel = true;

                    stopTimer();
                    // Without the connected mark, the engine's total call duration is reported and
                    // recorded in the conversation, formatted by formatDuration; with it, a zero
                    // duration is reported and nothing is recorded.
                    if (!connected) {
                        reportCallOrder(2, 4, System.currentTimeMillis(), stats.totalDuration, callSource);
                        insertCallMessage(StringDecrypter.decrypt(""), TextMessage.obtain(StringDecrypter.decrypt("") + formatDuration(stats.totalDuration, false)), true);
                    } else {
                        reportCallOrder(2, 4, System.currentTimeMillis(), 0, callSource);
                    }
                }
            });
        }

        @Override
        public void onUserJoined(final int uid, int elapsed) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    // Only reason code 1 ends the call; other offline reasons are logged and
                    // ignored.
                    if (reason == 1) {
                        hangUp();
                    }
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                }
            });
        }

        @Override
        public void onRtcStats(final IRtcEngineEventHandler.RtcStats stats) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + stats);
            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;

                    // Each stats callback during a live call sends another (1,2) order report.
                    reportCallOrder(1, 2, System.currentTimeMillis(), 0, callSource);
                }
            });
        }

        @Override
        public void onAudioRouteChanged(final int routing) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + routing);
            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                }
            });
        }

        @Override
        public void onConnectionInterrupted() {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    // An interrupted connection shows a toast and ends the call over signaling; a
                    // lost connection only leaves the RTC channel.
                    showToast(StringDecrypter.decrypt(""));
                    hangUp();
                }
            });
        }

        @Override
        public void onConnectionLost() {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            ChatSingleCallActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    leaveChannel();
                }
            });
        }
    };

    /**
     * Registers callMessageReceiver on the app-local broadcast manager for one decrypted action;
     * the receiver expects a Rong Message parcelable in the intent.
     */
    private void registerMessageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecrypter.decrypt(""));
        callMessageReceiver = new CallMessageReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(callMessageReceiver, intentFilter);
    }

    private void unregisterMessageReceiver() {
        if (callMessageReceiver != null) {
            // Safe to call after an early finish, since the null check covers a receiver that was
            // never created.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(callMessageReceiver);
        }
    }

    /**
     * Ignores messages when callUser is unset or the sender is not the peer. A peer text is
     * deleted from the local store and shown in the list under the peer's nickname; other content
     * types are left in the store and not shown.
     */
    private class CallMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            io.rong.imlib.model.Message message = (io.rong.imlib.model.Message) intent.getParcelableExtra(StringDecrypter.decrypt(""));
            if (callUser == null || !message.getSenderUserId().equals(callUser.getId().toString()))
                return;
            MessageContent messageContent = message.getContent();
            if (messageContent instanceof TextMessage) {
                RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                TextMessage textMessage = (TextMessage) messageContent;
                Map<String, String> item = new HashMap<String, String>();
                item.put(StringDecrypter.decrypt(""), callUser.getNickName());
                item.put(StringDecrypter.decrypt(""), textMessage.getContent());
                chatItems.add(item);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the call buttons, hides the input bar and buy-VIP strip, and collapses any open
     * extension panel. Called on resume, on touch, after sending and during teardown.
     */
    private void showTalkBar() {
        talkBarLayout.setVisibility(View.VISIBLE);
        inputFrame.setVisibility(View.GONE);
        buyVipLayout.setVisibility(View.GONE);
        inputFrame.collapseExtension();
    }

    private void showInputBar() {
        // The 200 ms delay runs the swap after the current click has been handled. The buy-VIP
        // strip appears only for users who are neither VIP/paid nor able to start calls.
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                talkBarLayout.setVisibility(View.GONE);
                inputFrame.setVisibility(View.VISIBLE);
                buyVipLayout.setVisibility(MyApplication.isVipOrPaid() || AgoraCallUtils.canStartCall() ? View.GONE : View.VISIBLE);

            }
        }, 200);

    }

    public void showFreeCallTip() {
        // Shows at most once per user: a per-user flag defaulting to true is cleared on showing.
        // It also requires free calls enabled, no coins, Agora ready, and fewer previews with this
        // peer than freeCallLimit; callUser must already be set.
        if (frame.util.NetworkUtils.getBoolean(StringDecrypter.decrypt("") + MyApplication.currentUser.getUserId(), true) && MyApplication.userConfig.isFreeCallEnabled() && !MyApplication.hasCoins() && AgoraCallUtils.isAgoraReady()
                && frame.util.NetworkUtils.getInt(StringDecrypter.decrypt("") + this.callUser.getId() + MyApplication.currentUser.getUserId()) < MyApplication.userConfig.getFreeCallLimit()) {
            frame.util.NetworkUtils.putBoolean(StringDecrypter.decrypt("") + MyApplication.currentUser.getUserId(), false);
            CallTipDialog dialog = new CallTipDialog(this);
            dialog.setMessage(StringDecrypter.decrypt(""));
            dialog.show();
        }
    }

}
