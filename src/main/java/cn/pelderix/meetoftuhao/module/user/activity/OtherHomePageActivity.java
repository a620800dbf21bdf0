/*
 * Shows another user's profile page, where the viewer can hear their voice intro and recorded
 * calls, browse photos, greet or call them, and move to a suggested next user. onCreate reads the
 * target id, builds the views and recycler adapters, then sends three tagged requests. Their
 * replies come back through onResponse by request code: 111 binds the profile, 112 fills the photo
 * strip and 110 records the next user. Adapter taps arrive through messageHandler, which drives
 * the shared AudioPlayer, while VideoPlayer plays the voice intro, and stopMedia stops both before
 * new sound starts. Loading the next user reuses this same page, flipping the banner and rebinding
 * when the profile reply arrives.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.FavorableInfo;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.OtherPersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.TalkHistory;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.user.adapter.OtherPhotoAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.ReviewAdapter;
import cn.pelderix.meetoftuhao.module.user.adapter.TalkHistoryAdapter;
import cn.pelderix.meetoftuhao.module.user.utils.AudioPlayer;
import cn.pelderix.meetoftuhao.module.user.utils.VideoPlayer;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.AnalyticsReporter;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.Rotate3dAnimation;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventShortcuts;
import frame.listener.DebouncedClickListener;
import frame.http.request.ApiResponse;
import frame.view.PressButton;
import frame.view.iirecycler.IIRecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import frame.view.irecycler.ISwipeRefreshLayout;
import frame.view.irecycler.swipe.SwipeRefreshController;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for its own views, callbacks from both media players and pull-to-refresh; network
 * replies arrive through the onResponse and onRequestFailed overrides, which also call the
 * BaseActivity versions.
 */
public class OtherHomePageActivity extends BaseActivity implements View.OnClickListener, VideoPlayer.VoiceListener, AudioPlayer.PlayListener, SwipeRefreshController.OnRefreshListener {

    /**
     * Camera distance passed to both Rotate3dAnimation halves of the banner flip; flipDuration is
     * the length of each half in milliseconds, so a whole flip takes 600 ms.
     */
    private int cameraDepth = 400;
    private int flipDuration = 300;

    private ISwipeRefreshLayout swipeRefreshLayout;//下拉刷新
    private ScrollView scrollView;
    private SimpleDraweeView topBgImage;        //顶部背景
    private PressButton backBtn;                //返回按钮
    private SimpleDraweeView smallPortrait;     //头像
    private TextView nicknameText;              //昵称
    private TextView introText;                 //性别、年龄等简介
    private LinearLayout voiceIntroLayout;      //语音自我介绍
    private SimpleDraweeView voiceIntroImage;   //语音自我介绍动图
    private TextView voiceTimeText;             //语音自我介绍播放时长

    private IIRecyclerView photoList;              //照片列表

    private IIRecyclerView callList;

    private TextView ageText;
    private TextView heightText;
    private TextView jobText;
    private TextView weightText;
    private TextView hobbyText;
    private TextView educationText;
    private TextView residenceText;
    private TextView praiseText;
    private IIRecyclerView reviewList;

    private SimpleDraweeView bottomPortrait;    //小头像
    private LinearLayout nextRightLayout;       //下一位用户入口
    private SimpleDraweeView nextRightPortrait; //下一位用户头像
    private PressButton sayHelloBtn;            //打招呼按钮
    private LinearLayout talkLayout;            //通话布局
    private PressButton talkBtn;                //通话按钮
    private TextView talkInfoText;              //通话信息

    /**
     * Boxed id of the profile on screen; read from the intent with -1 when absent, and replaced by
     * the id in each later profile reply so saved chat identities follow the page.
     */
    private Long userId;

    /**
     * Id of the suggested next user from the 110 reply; stays 0 until one arrives, because optLong
     * yields 0 for a missing field, and onPullRefresh treats 0 as nothing to load.
     */
    private long nextUserId;                    //下一个人的id

    private List<FavorableInfo> favorableList;
    private List<TalkHistory> talkHistoryList;
    private List<Pic> picList;
    private OtherPersonalHome personalHome;

    private AudioPlayer audioPlayer;            //播放通话记录音频
    private VideoPlayer voicePlayer;            //播放语音介绍

    /**
     * Call record whose audio was last started from the call list; messageHandler compares it by
     * reference to decide between toggling one record and switching to another.
     */
    private TalkHistory currentTalk;

    private ReviewAdapter favorableAdapter;

    private TalkHistoryAdapter talkAdapter;

    private OtherPhotoAdapter picAdapter;

    /**
     * Built lazily on the first reload, after the banner has been measured; flipCenterX and
     * flipCenterY hold half its width and half its height as the pivot for both halves.
     */
    private Rotate3dAnimation flipAnimation;
    private int flipCenterX;
    private int flipCenterY;

    /**
     * Broadcast action that registerRefreshReceiver listens for; being public, other classes can
     * reference it when sending the broadcast.
     */
    public static final String ACTION_REFRESH = StringDecrypter.decrypt("");

    /**
     * User from the latest profile reply; checkLatestChat, the greeting reply handling and
     * updateSayHelloButton all read it, so onResponse sets it before calling bindHomePage.
     */
    private User user;

    /**
     * Per-conversation state map reused by the greeting send callback; a fresh one is filled only
     * when ChatMessageHelper has no saved state for this user.
     */
    private ConcurrentHashMap<String, Object> cacheMap;

    //星座名
    private static final String[] zodiacNames = new String[]{StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};

    //每月起始日期
    private static final int[] zodiacBoundaryDays = new int[]{};

    /**
     * Order matters: initData must run before redirectIfSelf, initRecyclers and bindListeners
     * because they use the id, the list fields and the players it creates; the adapters also need
     * messageHandler, which is ready because field initializers run before onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_other_user_homepage_layout);
        initViews();
        initData();
        redirectIfSelf();
        initRecyclers();
        bindListeners();
        loadUserInfo(userId);
        updateActionButtons();
        registerRefreshReceiver();
        EventShortcuts.trackOtherHomePageShown();
    }

    /**
     * If the id is the viewer's own, their own home page opens instead; finish() does not return
     * from onCreate, so the remaining setup steps still run once before the activity closes.
     */
    private void redirectIfSelf() {
        if (userId.equals(MyApplication.getCurrentUserId())) {
            launchActivityWithExtra(HomePageActivity.class, StringDecrypter.decrypt(""), userId);
            finish();
        }
    }

    private void initViews() {
        swipeRefreshLayout = (ISwipeRefreshLayout) findViewById(R.id.yh_other_user_homepage_swipeLayout);
        scrollView = (ScrollView) findViewById(R.id.yh_other_user_homepage_scroll);
        topBgImage = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_top_photo_bg_iv);
        ViewGroup.LayoutParams layoutParams = topBgImage.getLayoutParams();
        // Banner height is the screen width times 0.618; on a screen 1080 pixels wide that is 667
        // pixels.
        layoutParams.height = (int) (MyApplication.screenInfo.width * 0.618);
        topBgImage.setLayoutParams(layoutParams);

        backBtn = (PressButton) findViewById(R.id.yh_other_user_homepage_back_btn);
        smallPortrait = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_small_portrait);
        nicknameText = (TextView) findViewById(R.id.yh_other_user_homepage_nickname_tv);
        introText = (TextView) findViewById(R.id.yh_other_user_homepage_intro_tv);
        voiceIntroLayout = (LinearLayout) findViewById(R.id.yh_other_user_homepage_voice_intro_btn);
        voiceIntroImage = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_voice_intro_img_iv);
        voiceTimeText = (TextView) findViewById(R.id.yh_other_user_homepage_voice_intro_time_tv);

        photoList = (IIRecyclerView) findViewById(R.id.yh_other_user_homepage_photo_list_rv);

        callList = (IIRecyclerView) findViewById(R.id.yh_other_user_homepage_call_list_rv);

        ageText = (TextView) findViewById(R.id.yh_other_user_homepage_info_age_tv);
        heightText = (TextView) findViewById(R.id.yh_other_user_homepage_info_height_tv);
        jobText = (TextView) findViewById(R.id.yh_other_user_homepage_info_job_tv);
        weightText = (TextView) findViewById(R.id.yh_other_user_homepage_info_weight_tv);
        hobbyText = (TextView) findViewById(R.id.yh_other_user_homepage_info_hobby_tv);
        educationText = (TextView) findViewById(R.id.yh_other_user_homepage_info_education_tv);
        residenceText = (TextView) findViewById(R.id.yh_other_user_homepage_info_residence_tv);
        praiseText = (TextView) findViewById(R.id.yh_other_user_homepage_praise_tv);
        reviewList = (IIRecyclerView) findViewById(R.id.yh_other_user_homepage_review_list_rv);

        bottomPortrait = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_bottom_portrait);
        nextRightLayout = (LinearLayout) findViewById(R.id.yh_other_user_homepage_next_right_ll);
        RelativeLayout.LayoutParams nextRightParams = (RelativeLayout.LayoutParams) nextRightLayout.getLayoutParams();
        // The next-user entry is pushed down by the banner height plus 20 pixels, 687 on a
        // 1080-wide screen, so it sits just under the banner.
        nextRightParams.setMargins(0, (int) (MyApplication.screenInfo.width * 0.618 + 20), 0, 0);
        nextRightLayout.setLayoutParams(nextRightParams);
        nextRightPortrait = (SimpleDraweeView) findViewById(R.id.yh_other_user_homepage_next_right_portrait);
        sayHelloBtn = (PressButton) findViewById(R.id.yh_other_user_homepage_say_hello_btn);
        talkLayout = (LinearLayout) findViewById(R.id.yh_other_user_homepage_talk_ll);
        talkBtn = (PressButton) findViewById(R.id.yh_other_user_homepage_talk_btn);
        talkInfoText = (TextView) findViewById(R.id.yh_other_user_homepage_talk_info_tv);
    }

    private void initData() {
        // A missing extra gives -1, which then goes unchanged into redirectIfSelf and every
        // request.
        userId = getIntent().getLongExtra(StringDecrypter.decrypt(""), -1l);
        audioPlayer = new AudioPlayer(OtherHomePageActivity.this);
        voicePlayer = new VideoPlayer(OtherHomePageActivity.this);
        favorableList = new ArrayList<FavorableInfo>();
        talkHistoryList = new ArrayList<TalkHistory>();
        picList = new ArrayList<>();
    }

    /**
     * Shows the call button instead of the greeting button only when the viewer has coins and the
     * call engine is ready; otherwise the greeting button shows, and its label and tag come later
     * from updateSayHelloButton.
     */
    private void updateActionButtons() {
        if (MyApplication.hasCoins() && AgoraCallUtils.isAgoraReady()) {
            talkBtn.setVisibility(View.VISIBLE);
            sayHelloBtn.setVisibility(View.GONE);

            // When a call cannot start directly, the info text shows the configured price in a
            // fixed number pattern, then a separator, then the call length from
            // formatCallDuration; otherwise the info text is cleared.
            if (!AgoraCallUtils.canStartCall()) {
                DecimalFormat priceFormat =new DecimalFormat(StringDecrypter.decrypt(""));
                talkInfoText.setText(priceFormat.format(MyApplication.userConfig.getCallPrice()) + StringDecrypter.decrypt("") + formatCallDuration());
            } else {
                talkInfoText.setText("");
            }
        } else {
            talkBtn.setVisibility(View.GONE);
            sayHelloBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the configured call length in seconds into text. For 180 the quotient 3 is above 1 and
     * the remainder is 0, giving "3" plus a suffix; for 90 the remainder is 30, so the text
     * becomes the whole "90" plus a suffix.
     */
    private String formatCallDuration() {
        String result = "";
        if (MyApplication.userConfig.getCallDuration() / 60 > 1) {
            result = result + MyApplication.userConfig.getCallDuration() / 60;
        }

        if (MyApplication.userConfig.getCallDuration() % 60 == 0) {
            result = result + StringDecrypter.decrypt("");
        } else {
            result = MyApplication.userConfig.getCallDuration() + StringDecrypter.decrypt("");
        }

        return result;
    }

    /**
     * Fills the header, detail rows and both lists from a profile reply; a null home or user skips
     * all of that but still runs the coin check at the end.
     */
    private void bindHomePage(OtherPersonalHome home) {
        if (home != null && home.getUser() != null) {
            loadImage(smallPortrait, home.getUser().getHeadUrl());
            nicknameText.setText(home.getUser().getNickName());
            // The voice intro row shows only when getLocation holds text, because onClick plays
            // that same value as the voice intro address.
            voiceIntroLayout.setVisibility(TextUtils.isEmpty(home.getUser().getLocation()) ? View.GONE : View.VISIBLE);
            // The duration label shows getCashLevel followed by a fixed suffix.
            voiceTimeText.setText(home.getUser().getCashLevel() + StringDecrypter.decrypt(""));

            // userType 0 picks one label and any other value the other; the intro line joins that
            // label, the age, the temperamentNames entry at the getIncome index and the zodiac
            // name derived from getIntro, using fixed separators.
            String sex = (home.getUser().getUserType().intValue() == 0) ? StringDecrypter.decrypt("") : StringDecrypter.decrypt("");
            String age = home.getUser().getAge() + StringDecrypter.decrypt("");
            String level = MyApplication.temperamentNames[home.getUser().getIncome()];
            String constellation = getZodiacSign(home.getUser().getIntro());

            introText.setText(sex + StringDecrypter.decrypt("") + age + StringDecrypter.decrypt("") + level + StringDecrypter.decrypt("") + constellation);

            loadImage(topBgImage, home.getUser().getAvatar());
            // Null or empty lists clear the adapter instead, so rows from a previously shown user
            // do not linger after a reload.
            if (home.getTalkHistories() != null && !home.getTalkHistories().isEmpty()) {
                talkAdapter.setItems(home.getTalkHistories());
            } else {
                talkAdapter.clearItems();
            }
            // An empty detail hides its whole row through setTextOrHide.
            setTextOrHide(ageText, home.getAge());
            setTextOrHide(heightText, home.getHeight());
            setTextOrHide(jobText, home.getJob());
            setTextOrHide(weightText, home.getWeight());
            setTextOrHide(hobbyText, home.getHobby());
            setTextOrHide(educationText, home.getEducation());
            setTextOrHide(residenceText, home.getResidence());
            praiseText.setText(home.getPraiseCount() + StringDecrypter.decrypt(""));
            if (home.getFavorables() != null && !home.getFavorables().isEmpty()) {
                favorableAdapter.setItems(home.getFavorables());
            } else {
                favorableAdapter.clearItems();
            }
        }

        // Viewers without coins see the greeting button, so its state is worked out from chat
        // history here.
        if (!MyApplication.hasCoins()) {
            checkLatestChat();
        }
    }

    /**
     * Fetches up to two of the latest messages in the private conversation with this user. The
     * conversation counts as not yet started only when exactly one message exists, it was sent by
     * this side, it is a TextMessage, and its extra JSON has a field equal to a fixed value. Every
     * other case counts as started, including a JSON failure, a null extra or an error callback.
     */
    private void checkLatestChat() {
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + user.getId().longValue(), 2, new RongIMClient.ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                handleLatestMessages((List<io.rong.imlib.model.Message>) result);
            }

            public void handleLatestMessages(List<io.rong.imlib.model.Message> messages) {
                boolean hasConversation = true;
                if (messages != null && messages.size() == 1) {
                    io.rong.imlib.model.Message message = messages.get(0);
                    if (message.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.SEND &&
                            message.getContent() instanceof TextMessage) {
                        String extra = ((TextMessage) message.getContent()).getExtra();
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            hasConversation = !TextUtils.equals(jsonObject.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
                updateSayHelloButton(hasConversation);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                updateSayHelloButton(true);
            }
        });
    }

    /**
     * Toggles the parent view, not the TextView, so a row's label and value appear or disappear
     * together.
     */
    private void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            ((View) textView.getParent()).setVisibility(View.GONE);
        } else {
            ((View) textView.getParent()).setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    /**
     * Stores the next user's id and loads two portraits from the 110 reply; missing fields give id
     * 0 and an empty address.
     */
    private void showNextUser(JSONObject json) {
        nextUserId = json.optLong(StringDecrypter.decrypt(""));
        loadImage(bottomPortrait, json.optString(StringDecrypter.decrypt("")));
        loadImage(nextRightPortrait, json.optString(StringDecrypter.decrypt("")));
    }

    /**
     * Each list is backed by a list field that the adapter later replaces wholesale. Review rows
     * are spaced 8 dp apart, call rows 5 dp and photos 3 dp horizontally. Nested scrolling is
     * turned off so none of the lists scrolls on its own within the page.
     */
    private void initRecyclers() {
        favorableAdapter = new ReviewAdapter(this, null, favorableList);
        reviewList.setAdapter(favorableAdapter);
        reviewList.setLayoutManager(new LinearLayoutManager(this));
        reviewList.setItemAnimator(new DefaultItemAnimator());
        reviewList.addItemDecoration(new IIRecyclerView.SpaceItemDecoration(CommonUtils.dpToPx(this, 8.0F), LinearLayout.VERTICAL));
        reviewList.setHasFixedSize(true);
        reviewList.setNestedScrollingEnabled(false);

        // The call list and photo adapters receive messageHandler, which handles what 1 carrying a
        // TalkHistory and row position, and what 2 carrying a photo index.
        talkAdapter = new TalkHistoryAdapter(this, messageHandler, talkHistoryList);
        callList.setAdapter(talkAdapter);
        callList.setLayoutManager(new LinearLayoutManager(this));
        callList.setItemAnimator(new DefaultItemAnimator());
        callList.addItemDecoration(new IIRecyclerView.SpaceItemDecoration(CommonUtils.dpToPx(this, 5.0F), LinearLayout.VERTICAL));
        callList.setHasFixedSize(true);
        callList.setNestedScrollingEnabled(false);

        picAdapter = new OtherPhotoAdapter(getSelf(), picList, messageHandler);
        photoList.setAdapter(picAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        photoList.setLayoutManager(linearLayoutManager);
        photoList.setItemAnimator(new DefaultItemAnimator());
        photoList.addItemDecoration(new IIRecyclerView.SpaceItemDecoration(CommonUtils.dpToPx(this, 3.0F), LinearLayout.HORIZONTAL));
        photoList.setHasFixedSize(true);
        photoList.setNestedScrollingEnabled(false);
    }

    /**
     * Every button except back goes through a DebouncedClickListener that forwards to onClick; the
     * voice intro passes 500 and the others 1000.
     */
    private void bindListeners() {
        backBtn.setOnClickListener(this);
        voiceIntroLayout.setOnClickListener(new DebouncedClickListener(this, 500));
        nextRightLayout.setOnClickListener(new DebouncedClickListener(this, 1000));
        sayHelloBtn.setOnClickListener(new DebouncedClickListener(this, 1000));
        talkBtn.setOnClickListener(new DebouncedClickListener(this, 1000));
        audioPlayer.setListener(this);
        voicePlayer.setListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo(long userId) {
        // Sends three requests in a row, each tagged with its own code so onResponse can tell the
        // replies apart: 111 for the profile, 112 for photos with type 0, and 110 for the next
        // user. Each reply dismisses the progress dialog.
        showLoadingDialog(StringDecrypter.decrypt(""));
        RequestBuilder.buildPersonalHomeRequest(userId).dispatchWithTag(getSelf(), 111, StringDecrypter.decrypt(""));

        showLoadingDialog(StringDecrypter.decrypt(""));
        RequestBuilder.buildTypedIdRequest(userId, 0).dispatchWithTag(getSelf(), 112, StringDecrypter.decrypt(""));
        // A new suggestion is requested as well, so each loaded page gets its own next user.
        requestNextUser();
    }

    /**
     * Hides the next-user entry while waiting, and the 110 reply shows it again whatever its
     * result. Without a network only a toast appears and no request is sent.
     */
    private void requestNextUser() {
        if (NetworkUtils.isNetworkAvailable(getSelf())) {
            showLoadingDialog(null);
            nextRightLayout.setVisibility(View.GONE);

            RequestBuilder.buildNextUserRequest().dispatchDefault(getSelf(), 110);
        } else {
            showToast(StringDecrypter.decrypt(""));
        }
    }

    /**
     * Registered for the life of the activity and unregistered in onDestroy; a matching action
     * stops any playing audio.
     */
    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REFRESH);
        registerReceiver(refreshReceiver, intentFilter);
    }

    @Override
    public void onStatusChanged() {
    }

    /**
     * Branches that play sound, open a chat or load another user call stopMedia first, so neither
     * player keeps sounding over what comes next.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_other_user_homepage_back_btn:
                finish();
                break;
            case R.id.yh_other_user_homepage_voice_intro_btn:
                stopMedia();
                // Plays the voice intro from the getLocation value, the same value that decided
                // whether the row is visible.
                voicePlayer.play(v, Uri.parse(personalHome.getUser().getLocation()), null);
                break;
            case R.id.yh_other_user_homepage_talk_btn:
                EventShortcuts.trackOtherHomePageTalkClick();
                if (personalHome != null && personalHome.getUser() != null) {
                    stopMedia();
                    // Saves the name and portrait locally as a chat UserInfo before opening the
                    // private chat, then launches the call screen with a User built from the
                    // profile; this local user shadows the field, which stays unchanged.
                    UserInfoDao.saveUserInfo(new io.rong.imlib.model.UserInfo("" + personalHome.getUser().getId(), personalHome.getUser().getNickName(), Uri.parse(personalHome.getUser().getHeadUrl())));
                    RongIM.getInstance().startPrivateChat(getSelf(), personalHome.getUser().getId() + "", personalHome.getUser().getNickName());
                    User user = new User();
                    user.setStatus(1);
                    user.setUserId(personalHome.getUser().getId());
                    user.setNickname(personalHome.getUser().getNickName());
                    user.setUserType(personalHome.getUser().getUserType());
                    user.setAge(personalHome.getUser().getAge());
                    user.setAvatar(personalHome.getUser().getHeadUrl());
                    user.setCity(MyApplication.getCachedPhone());
                    launchActivityWithThreeExtras(ChatSingleCallActivity.class, StringDecrypter.decrypt(""), user, StringDecrypter.decrypt(""), false, StringDecrypter.decrypt(""), 1002);
                } else {
                    showToast(StringDecrypter.decrypt(""));
                }
                break;
            case R.id.yh_other_user_homepage_next_right_ll:
                // Loads the suggested next user in place rather than opening a new screen.
                reloadPage();
                break;
            case R.id.yh_other_user_homepage_say_hello_btn:
                if (personalHome != null && personalHome.getUser() != null) {
                    stopMedia();
                    UserInfoDao.saveUserInfo(new io.rong.imlib.model.UserInfo("" + personalHome.getUser().getId(), personalHome.getUser().getNickName(), Uri.parse(personalHome.getUser().getHeadUrl())));
                    // The tag set by updateSayHelloButton chooses the action: one value opens the
                    // private chat, another reports a page view and sends a greeting request, and
                    // any other tag does nothing.
                    if (StringDecrypter.decrypt("").equals(sayHelloBtn.getTag())) {
                        RongIM.getInstance().startPrivateChat(getSelf(), personalHome.getUser().getId() + "", personalHome.getUser().getNickName());
                    } else if (StringDecrypter.decrypt("").equals(sayHelloBtn.getTag())) {
                        AnalyticsReporter.reportPageView();
                        sendGreet();
                    }
                } else {
                    showToast(StringDecrypter.decrypt(""));
                }
                break;
        }
    }

    /**
     * Sends the greeting request as code 118 with the user's id, type and role; onResponse handles
     * the reply.
     */
    private void sendGreet() {
        showLoadingDialog(null);
        RequestBuilder.buildSendGreetRequest("" + personalHome.getUser().getId(), "" + personalHome.getUser().getUserType(), personalHome.getUser().getRole())
                .dispatchWithTag(getSelf(), 118, StringDecrypter.decrypt(""));
    }

    /**
     * Created while the activity is being built, so it runs on the main thread and can update
     * views directly.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Case 1 toggles call audio, where play state 1 means playing and 0 stopped, and arg1
            // is the row to redraw. Tapping the current record flips it between playing and
            // paused. Tapping another record stops everything, starts its audio, resets the old
            // record to 0 and redraws all rows, because two rows changed.
            switch (msg.what) {
                case 1:
                    TalkHistory history = (TalkHistory) msg.obj;

                    // A record without an audio address gets only a toast and leaves currentTalk
                    // unchanged.
                    if (history == null || TextUtils.isEmpty(history.getAudioUrl())) {
                        showToast(StringDecrypter.decrypt(""));
                    } else {
                        if (currentTalk == null) {
                            if (!TextUtils.isEmpty(history.getAudioUrl())) {
                                stopMedia();
                                audioPlayer.play(Uri.parse(history.getAudioUrl()));
                                history.setPlayState(1);
                                currentTalk = history;
                                talkAdapter.refreshItem(msg.arg1);
                            }
                        } else {
                            if (currentTalk == history) {
                                // A record at state 0 goes through stopMedia and play again, then
                                // only its own row is redrawn.
                                if (history.getPlayState() == 0) {
                                    stopMedia();
                                    audioPlayer.play(Uri.parse(history.getAudioUrl()));
                                    history.setPlayState(1);
                                    talkAdapter.refreshItem(msg.arg1);
                                } else {
                                    audioPlayer.pause();
                                    history.setPlayState(0);
                                    talkAdapter.refreshItem(msg.arg1);
                                }
                            } else {
                                stopMedia();
                                audioPlayer.play(Uri.parse(history.getAudioUrl()));
                                currentTalk.setPlayState(0);
                                history.setPlayState(1);
                                currentTalk = history;
                                talkAdapter.refreshAll();
                            }
                        }
                    }
                    break;
                // Case 2 opens photo detail at the tapped index with a User built from the
                // profile; before any profile has loaded nothing happens.
                case 2:

                    // obj must be a boxed Integer here; the cast unboxes it.
                    int currentIndex = (int) msg.obj;
                    if (personalHome != null && personalHome.getUser() != null) {
                        User parcelUser = new User();
                        parcelUser.setStatus(1);
                        parcelUser.setUserId(personalHome.getUser().getId());
                        parcelUser.setNickname(personalHome.getUser().getNickName());
                        parcelUser.setAvatar(personalHome.getUser().getHeadUrl());
                        parcelUser.setAge(personalHome.getUser().getAge());
                        parcelUser.setCity(personalHome.getUser().getCity());
                        parcelUser.setUserType(personalHome.getUser().getUserType());
                        parcelUser.setReportCount(personalHome.getUser().getReportCount());

                        launchActivityWithThreeExtras(PhotoDetailActivity.class, StringDecrypter.decrypt(""), parcelUser, StringDecrypter.decrypt(""), currentIndex, StringDecrypter.decrypt(""), false);
                    }
                    break;
            }
        }
    };

    /**
     * Stops both players; the null checks let this run even when a player has not been created.
     */
    private void stopMedia() {
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
    }

    @Override
    public void onVoicePlayStart(View view, AnimationDrawable drawable) {
    }

    /**
     * While the intro plays, the intro image switches to a self-starting animated image at a fixed
     * address, and onVoicePaused does the same with its own fixed address. Passing the old
     * controller lets Fresco reuse it rather than build everything afresh.
     */
    @Override
    public void onVoicePlaying(View view, AnimationDrawable drawable) {
        Uri uri = Uri.parse(StringDecrypter.decrypt(""));
        com.facebook.drawee.controller.AbstractDraweeController controller = (
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setUri(uri).setAutoPlayAnimations(true))
                .setOldController(voiceIntroImage.getController())
                .build();
        voiceIntroImage.setController(controller);
    }

    @Override
    public void onVoicePaused(View view, AnimationDrawable drawable) {
        Uri uri = Uri.parse(StringDecrypter.decrypt(""));
        com.facebook.drawee.controller.AbstractDraweeController controller = (
                com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                        .setUri(uri).setAutoPlayAnimations(true))
                .setOldController(voiceIntroImage.getController())
                .build();
        voiceIntroImage.setController(controller);
    }

    /**
     * Points a drawee at a new address, reusing its current controller; the banner and all three
     * portraits load through here.
     */
    private void loadImage(SimpleDraweeView imageView, String url) {
        imageView.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setOldController(imageView.getController())
                .build());
    }

    /**
     * Compares the received action with a fixed string and stops playback on a match; any other
     * action is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(StringDecrypter.decrypt(""))) {
                stopMedia();
            }
        }
    };

    /**
     * Maps a birthday string to a zodiac name. Two more formats pull the month and day from the
     * parsed date. A day before that month's boundary in zodiacBoundaryDays picks index month
     * minus one, otherwise index month. For month 3 with boundary b, a day under b gives index 2
     * and any later day gives 3; December past its boundary gives 12, which the 13 entries of
     * zodiacNames cover.
     */
    public static String getZodiacSign(String birthday) {

        SimpleDateFormat monthFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
        SimpleDateFormat dayFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
        Date date = null;

        int month;
        int day;
        int index;
        String zodiac;

        try {
            date = dateFormat.parse(birthday);
            month = Integer.valueOf(monthFormat.format(date));
            day = Integer.valueOf(dayFormat.format(date));
            if (day < zodiacBoundaryDays[month - 1]) {
                index = month - 1;
                zodiac = zodiacNames[index];
            } else {
                index = month;
                zodiac = zodiacNames[index];
            }
        } catch (ParseException e) {
            // A string that does not parse yields an empty name, so the intro line ends without a
            // sign.
            e.printStackTrace();
            zodiac = "";
        }

        return zodiac;
    }

    /**
     * Runs once per reply and dismisses the progress dialog first. A result field of 0 marks
     * success; otherwise the reply's message field is shown as a toast.
     */
    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        super.onResponse(response, requestCode);
        dismissProgress();

        JSONObject json = response.getJson();
        final int result = json.optInt(StringDecrypter.decrypt(""));
        switch (requestCode) {

            case 110:
                // Shown again whether or not the suggestion succeeded, undoing the hiding done in
                // requestNextUser.
                nextRightLayout.setVisibility(View.VISIBLE);
                if (result == 0) {
                    showNextUser(json);
                } else {
                    showToast(json.optString(StringDecrypter.decrypt("")));
                }
                break;
            case 111:
                if (result == 0) {
                    // The first profile binds at once; later ones come from reloads and are bound
                    // halfway through a banner flip.
                    if (personalHome == null) {
                        personalHome = JsonParser.parseOtherPersonalHome(json);
                        user = personalHome.getUser();
                        UserInfoDao.saveUserInfo(new io.rong.imlib.model.UserInfo("" + userId, user.getNickName(), Uri.parse("" + user.getHeadUrl())));
                        bindHomePage(personalHome);
                    } else {
                        if (flipAnimation == null) {
                            // The pivot is measured here because the banner has no size until it
                            // is laid out; it is taken once and reused for every later flip.
                            flipCenterX = topBgImage.getWidth() / 2;
                            flipCenterY = topBgImage.getHeight() / 2;
                            initFlipAnimation();
                        }

                        // Rebinding in onAnimationEnd of the first half swaps the content while
                        // the banner stands edge-on at 90 degrees; startFlip then turns it back
                        // from 270 to 360.
                        startFlip(topBgImage, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                personalHome = JsonParser.parseOtherPersonalHome(json);
                                // userId now follows the profile on screen, so the saved chat
                                // identity and later comparisons use the new user.
                                userId = personalHome.getUser().getId();
                                user = personalHome.getUser();
                                UserInfoDao.saveUserInfo(new io.rong.imlib.model.UserInfo("" + String.valueOf(userId), user.getNickName(), Uri.parse("" + user.getHeadUrl())));
                                bindHomePage(personalHome);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                } else {
                    showToast(json.optString(StringDecrypter.decrypt("")));
                }
                // Ends the refresh spinner on both success and failure, since a pull refresh also
                // arrives here.
                swipeRefreshLayout.finishRefresh();
                break;
            case 112:
                if (result == 0) {
                    // Null or empty photo lists clear the strip, so a previous user's photos do
                    // not remain.
                    List<Pic> pics = JsonParser.parsePicList(json);
                    if (pics != null && !pics.isEmpty()) {
                        picAdapter.setItems(pics);
                    } else {
                        picAdapter.clearItems();
                    }
                } else {
                    showToast(json.optString(StringDecrypter.decrypt("")));
                }
                break;
            case 118:
                if (result == 0) {
                    showToast(StringDecrypter.decrypt(""));
                    // Setting role to 0 makes updateSayHelloButton use the chat-history result
                    // from now on; the parsed greeting is then sent as a chat message.
                    user.setRole(Integer.valueOf(0));
                    Greet greet = JsonParser.parseGreet(json);
                    sendGreetMessage(greet);
                    EventShortcuts.trackOtherHomePageGreetSent();
                } else {
                    showToast(json.optString(StringDecrypter.decrypt("")));
                }
                break;
        }
    }

    /**
     * Any failed request also stops the refresh spinner.
     */
    @Override
    public void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);
        swipeRefreshLayout.finishRefresh();
    }

    /**
     * Sends the greeting text and its extra data into the private conversation. On success it
     * records a flag and saves or updates this user's conversation state with the greeting's
     * duration. It then sets the initial count to 1 and checks the history: one message or fewer
     * means only the greeting exists, so the conversation is removed and the button shows its
     * not-started state.
     */
    protected void sendGreetMessage(Greet greet) {
        // Captured as final for use inside the callback; a null duration is stored as a fixed
        // default string.
        final Integer duration = greet.getDuration();
        TextMessage textMessage = TextMessage.obtain(greet.getContent());
        textMessage.setExtra(greet.getExtra());
        RongIM.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, user.getId() + "", textMessage, null, null, new RongIMClient.SendMessageCallback() {
            @Override
            public void onSuccess(Object messageId) {
                handleSendResult((Integer) messageId);
            }

            public void handleSendResult(Integer messageId) {
                frame.util.NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);

                cacheMap = ChatMessageHelper.getConversationState("" + user.getId());
                // With no saved state, a new map is filled with education, a fixed value,
                // duration, a true flag and user type, and each null value falls back to a fixed
                // string. Otherwise those fields are updated through saveConversationState.
                if (cacheMap == null) {
                    cacheMap = new ConcurrentHashMap<String, Object>();
                    cacheMap.put(StringDecrypter.decrypt(""), user.getEducation() == null ? StringDecrypter.decrypt("") : "" + user.getEducation().intValue());
                    cacheMap.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    cacheMap.put(StringDecrypter.decrypt(""), duration == null ? StringDecrypter.decrypt("") : "" + duration);
                    cacheMap.put(StringDecrypter.decrypt(""), true);
                    cacheMap.put(StringDecrypter.decrypt(""), user.getUserType() == null ? StringDecrypter.decrypt("") : "" + user.getUserType().intValue());
                    ChatMessageHelper.saveConversationMap("" + user.getId(), cacheMap);
                } else {
                    ChatMessageHelper.saveConversationState("" + user.getId(), null, duration == null ? StringDecrypter.decrypt("") : "" + duration.intValue(), true, user.getEducation() == null ? StringDecrypter.decrypt("") : "" + user.getEducation().intValue(), user.getUserType() == null ? StringDecrypter.decrypt("") : "" + user.getUserType().intValue(), null, null, null);
                }

                ChatMessageHelper.saveInitialCount("" + user.getId(), Integer.valueOf(1));

                RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "" + user.getId(), 2, new RongIMClient.ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        handleLatestMessages((List<io.rong.imlib.model.Message>) result);
                    }

                    public void handleLatestMessages(List<io.rong.imlib.model.Message> messages) {
                        boolean hasConversation = true;
                        if (messages == null || messages.size() <= 1) {
                            hasConversation = false;
                            // The removal is posted to the main thread through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "" + user.getId(), null);
                                }
                            });
                        }
                        updateSayHelloButton(hasConversation);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                        updateSayHelloButton(true);
                    }
                });
            }

            @Override
            public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
                // A failed send only shows a toast; the role set in onResponse stays 0.
                showToast(StringDecrypter.decrypt(""));
            }
        }, null);
    }

    /**
     * Sets the greeting button's label, background and tag. With role 0, a started chat gets
     * btn_enter and an unstarted one btn_enter_normal, each with its own label and tag. Any other
     * role, or no user at all, gets btn_enter with a third label and tag.
     */
    private void updateSayHelloButton(boolean hasConversation) {
        if (user != null && user.getRole() != null &&
                user.getRole().intValue() == 0) {
            if (hasConversation) {
                sayHelloBtn.setText(StringDecrypter.decrypt(""));
                sayHelloBtn.setBackgroundResource(R.drawable.btn_enter);
                sayHelloBtn.setTag(StringDecrypter.decrypt(""));
            } else {
                sayHelloBtn.setText(StringDecrypter.decrypt(""));
                sayHelloBtn.setBackgroundResource(R.drawable.btn_enter_normal);
                sayHelloBtn.setTag(StringDecrypter.decrypt(""));
            }
        } else {
            sayHelloBtn.setText(StringDecrypter.decrypt(""));
            sayHelloBtn.setBackgroundResource(R.drawable.btn_enter);
            sayHelloBtn.setTag(StringDecrypter.decrypt(""));
        }
    }

    /**
     * First half of the flip: 0 to 90 degrees around the banner centre, accelerating, with
     * fillAfter keeping the view edge-on until the second half begins.
     */
    private void initFlipAnimation() {
        flipAnimation = new Rotate3dAnimation(0, 90, flipCenterX, flipCenterY, cameraDepth, true);
        flipAnimation.setDuration(flipDuration);
        flipAnimation.setFillAfter(true);
        flipAnimation.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * Each call replaces the listener on the shared first-half animation. When that half ends, the
     * caller's listener runs first. A fresh 270 to 360 half then decelerates the view back to
     * face-on, so new content is already bound as it turns into view.
     */
    private void startFlip(final View view, final Animation.AnimationListener listener) {
        flipAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }

                Rotate3dAnimation flipAnimation = new Rotate3dAnimation(270, 360, flipCenterX, flipCenterY, cameraDepth, false);
                flipAnimation.setDuration(flipDuration);
                flipAnimation.setFillAfter(true);
                flipAnimation.setInterpolator(new DecelerateInterpolator());

                view.startAnimation(flipAnimation);
            }
        });
        view.startAnimation(flipAnimation);
    }

    @Override
    public void onLoadMoreIdle() {
    }

    /**
     * Pulling down loads the suggested next user rather than refreshing the current one; with no
     * suggestion yet, the spinner is simply stopped.
     */
    @Override
    public void onPullRefresh() {
        if (nextUserId != 0) {
            reloadPage();
        } else {
            swipeRefreshLayout.finishRefresh();
        }
    }

    /**
     * Stops audio, scrolls back to the top and loads nextUserId, which also requests a newer
     * suggestion.
     */
    private void reloadPage() {
        stopMedia();
        scrollView.scrollTo(0, 0);
        loadUserInfo(nextUserId);
    }

    /**
     * Stops both players and unregisters the receiver registered in onCreate before the base class
     * tears down.
     */
    @Override
    protected void onDestroy() {
        stopMedia();
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    /**
     * Called back by the audio player through its listener; marks the current record stopped and
     * redraws every row. It relies on currentTalk having been set by an earlier play in
     * messageHandler.
     */
    @Override
    public void resetTalkState() {
        currentTalk.setPlayState(0);
        talkAdapter.refreshAll();
    }
}
