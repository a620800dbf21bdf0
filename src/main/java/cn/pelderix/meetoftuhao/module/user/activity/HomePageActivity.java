/*
 * Shows a user's profile page, either the logged-in user's own or another user's. From there the
 * viewer can step to a next user, open a chat and play a voice clip, and on their own page add or
 * delete photos. onCreate decides isSelf from the intent id, builds the views and photo grid, then
 * sends a profile request (tag 111) and a photo request (tag 112). Their answers reach
 * onApiResult, which fills the shared fields personalHome, user and photos before refreshUserInfo
 * redraws the page. When the next user's profile arrives, the header flips halfway, the page is
 * redrawn while it is edge-on, and the flip completes. Button clicks go through onClick, message
 * codes to handler open photo details, the picker, a delete dialog or the voice player, and picked
 * photos go to PublishQueue with progress returning through refreshState.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.PhotoSelectorActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicShowStateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;
import cn.pelderix.meetoftuhao.module.dynamic.publish.PublishQueue;
import cn.pelderix.meetoftuhao.module.user.adapter.PhotoAdapter;
import cn.pelderix.meetoftuhao.module.user.utils.VideoPlayer;
import cn.pelderix.meetoftuhao.network.NetworkUtils;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.Rotate3dAnimation;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import frame.analytics.EventShortcuts;
import frame.http.request.ApiResponse;
import frame.image.ImageDecoder;
import frame.util.ObjectCache;
import frame.view.PressButton;
import frame.view.iirecycler.IIRecyclerView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every view registered in initViews is routed through the
 * one switch in onClick; refreshState is overridden from DynamicShowStateActivity.
 */
public class HomePageActivity extends DynamicShowStateActivity implements View.OnClickListener {
	private ScrollView scrollView;
	private PressButton backButton, editButton;
	private LinearLayout bottomLayout;

	private SimpleDraweeView topBgPhoto;
	
	private PressButton weixinButton, videoButton, realNameButton;
	private LinearLayout approveLayout;

	private TextView nicknameText; // 昵称

	private SimpleDraweeView voiceImage;
	private TextView voiceTimeText; // 声音介绍时间
	private LinearLayout voiceLayout;

	private TextView womanAgeText; // 年龄
	private LinearLayout womanLayout;
	private TextView manAgeText; // 年龄
	private LinearLayout manLayout;
	private TextView temperamentText;
	private RelativeLayout temperamentLayout;

	private RelativeLayout constellationLayout; // 星座
	private TextView constellationText; // 星座

	private SimpleDraweeView headImage; // 头像
	private TextView heightText; // 身高
	private RelativeLayout heightLayout; // 身高
	private TextView weightText; // 体重
	private RelativeLayout weightLayout; // 体重
	private TextView hobbyText; // 爱好
	private RelativeLayout hobbyLayout; // 爱好
	private TextView talkRecordText, talkRecordAgoText; // 聊天记录
	private TextView nullTalkRecordText; // 暂无聊天记录

	private LinearLayout photoTipsLayout; // 空照片提示
	private TextView photoTipsNullText; // 空照片提示
	private TextView photoTipsUploadText; // 空照片上传提示
	private IIRecyclerView photoList;

	private PressButton nextButton, addButton;
	private Drawable addDisabledIcon, addIcon;

	/**
	 * Profile id from the intent, -1 when absent; replaced by the next-user response (110), so
	 * later loads, cache keys and saved chat info follow the new user.
	 */
	private Long userId;
	/**
	 * Fixed once in onCreate by comparing userId with the logged-in user; not recomputed when the
	 * next-user flow changes userId.
	 */
	private boolean isSelf;

	/**
	 * Null until the first profile response (111); refreshUserInfo and loadHeaderBackground test
	 * user rather than personalHome to know whether profile data exist, because personalHome
	 * starts as an empty PersonalHome.
	 */
	private User user;
	private PersonalHome personalHome = new PersonalHome(); // 个人主页
	/**
	 * Replaced as a whole by cache reads and by each photo response; the grid only sees a new list
	 * through photoAdapter.setItems.
	 */
	private List<Pic> photos;
	
	/**
	 * Created only for one's own page, in loadData.
	 */
	private ObjectCache<List<Pic>> photoCache;

	private PhotoAdapter photoAdapter;
	
	private static final int[] zodiacBoundaryDays = new int[] {};
	/**
	 * Thirteen entries, so getZodiacSign can use index month, which reaches 12; zodiacBoundaryDays
	 * is read at index month - 1.
	 */
	private static final String[] zodiacNames = new String[] {StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
		StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
		StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};

	/**
	 * Built lazily on the first change of user, because its pivot needs the header's laid-out
	 * size; isFlipRunning also reads it.
	 */
	private Rotate3dAnimation flipAnimation;

	private int flipCenterX;
	private int flipCenterY;
	/**
	 * Depth passed to both halves of the flip; the duration is milliseconds per half, so a whole
	 * flip lasts 600 ms.
	 */
	private int flipDepth = 400;
	private int flipDuration = 300;
	/**
	 * Reused by buildPublishState, which clears it before each fill.
	 */
	private List<PublishImgFileBean> publishImages = new ArrayList<PublishImgFileBean>();
	private VideoPlayer voicePlayer; // 声音播放
	/**
	 * Set by buildPublishState and cleared by refreshState once its status is 1 or 2; null means
	 * no upload is being followed.
	 */
	private PublishStateBean publishState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_homepage_layout);
		// Without a logged-in user the page can neither decide isSelf nor load data, so it hands
		// off to LoginRouter and closes.
		if (MyApplication.currentUser == null) {
			LoginRouter.startActivityIfLoggedIn(getSelf(), HomePageActivity.class);
			finish();
		} else {
			// The -1 default means a missing extra never matches a real id, so the page is treated
			// as another user's.
			userId = getIntent().getLongExtra(StringDecrypter.decrypt(""), -1);
			if(userId != null && MyApplication.currentUser.getId().longValue() == userId.longValue()){
				isSelf = true;
			}else{
				isSelf = false;
			}
			
			// Order matters: initViews finds photoList before setupPhotoList configures it, and
			// the adapter must exist before any response calls setItems; refreshUserInfo here only
			// applies the isSelf visibility, since user is still null.
			initViews();
			setupPhotoList();
			loadData();
			refreshUserInfo();
			
			if(isSelf){
				EventShortcuts.onViewOwnHomePage();
			}else{
				EventShortcuts.onViewOtherHomePage();
			}
		}
	}

	/**
	 * Also rerun when the editor returns (request 1). On one's own page the header is painted from
	 * cached photos first, so something shows before the network answers; a cache miss leaves
	 * photos null, which loadHeaderBackground tolerates.
	 */
	private void loadData(){
		if(isSelf){
			photoCache = new ObjectCache<List<Pic>>();
			// This replaces the list object handed to the adapter in setupPhotoList; the grid
			// keeps showing its own list until a photo response calls setItems.
			photos = photoCache.get(StringDecrypter.decrypt("") + userId);
			loadHeaderBackground();
		}
		loadUserAndPhotos(userId);
	}
	
	private void initViews(){
		scrollView = (ScrollView) findViewById(R.id.yh_user_homepage_scroll);
		backButton = (PressButton) findViewById(R.id.yh_user_homepage_back_btn);
		editButton = (PressButton) findViewById(R.id.yh_user_homepage_edit_btn);
		topBgPhoto = (SimpleDraweeView) findViewById(R.id.yh_user_homepage_top_photo_bg_iv);
		
		weixinButton = (PressButton) findViewById(R.id.yh_user_homepage_top_approve_weixin);
		videoButton = (PressButton) findViewById(R.id.yh_user_homepage_top_approve_video);
		realNameButton = (PressButton) findViewById(R.id.yh_user_homepage_top_approve_shiming);
		approveLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_top_approve_ll);

		nicknameText = (TextView) findViewById(R.id.yh_user_homepage_nickname_tv); // 昵称

		voiceImage = (SimpleDraweeView) findViewById(R.id.yh_user_homepage_voice_intro_img_iv); // 声音播放
		voiceTimeText = (TextView) findViewById(R.id.yh_user_homepage_voice_intro_time_tv); // 声音介绍时间
		voiceLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_voice_intro_btn); // 声音控件

		womanAgeText = (TextView) findViewById(R.id.yh_user_homepage_woman_age_tv); // 年龄
		womanLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_woman_ly); // 性别年龄控件
		manAgeText = (TextView) findViewById(R.id.yh_user_homepage_man_age_tv); // 年龄
		manLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_man_ly); // 性别年龄控件
		temperamentText = (TextView) findViewById(R.id.yh_user_homepage_temperament_tv);
		temperamentLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_temperament_rl);

		constellationText = (TextView) findViewById(R.id.yh_user_homepage_constellation_tv); // 星座
		constellationLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_constellation_rl);

		headImage = (SimpleDraweeView) findViewById(R.id.yh_user_homepage_personal_detail_head_iv); // 头像
		heightText = (TextView) findViewById(R.id.yh_user_homepage_info_height_tv); // 身高
		heightLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_info_height_rl);
		weightText = (TextView) findViewById(R.id.yh_user_homepage_info_weight_tv); // 体重
		weightLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_info_weight_rl);
		hobbyText = (TextView) findViewById(R.id.yh_user_homepage_info_hobby_tv); // 爱好
		hobbyLayout = (RelativeLayout) findViewById(R.id.yh_user_homepage_info_hobby_rl);
		talkRecordText = (TextView) findViewById(R.id.yh_user_homepage_talk_record_tv); // 聊天记录
		talkRecordAgoText = (TextView) findViewById(R.id.yh_user_homepage_talk_record_ago_tv); // 聊天记录
		nullTalkRecordText = (TextView) findViewById(R.id.yh_user_homepage_null_talk_record_tv); // 暂无聊天记录

		photoTipsLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_photo_tips_ll); // 空照片提示
		photoTipsNullText = (TextView) findViewById(R.id.yh_user_homepage_photo_tips_null_tv); // 空照片提示
		photoTipsUploadText = (TextView) findViewById(R.id.yh_user_homepage_photo_tips_null_upload_tv); // 空照片上传提示
		photoList = (IIRecyclerView) findViewById(R.id.yh_user_homepage_photo_list_rv);

		nextButton = (PressButton) findViewById(R.id.yh_user_homepage_bottom_next_btn);
		addButton = (PressButton) findViewById(R.id.yh_user_homepage_bottom_add_btn);
		bottomLayout = (LinearLayout) findViewById(R.id.yh_user_homepage_bottom_btn_layout);

		backButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		headImage.setOnClickListener(this);
		weixinButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		realNameButton.setOnClickListener(this);
		photoTipsUploadText.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		
		// Start with the empty chat-record text and no voice row; refreshUserInfo switches them
		// once profile data arrive.
		talkRecordText.setVisibility(View.GONE);
		talkRecordAgoText.setVisibility(View.GONE);
		nullTalkRecordText.setVisibility(View.VISIBLE);
		voiceLayout.setVisibility(View.GONE);
		
		// setCompoundDrawables draws with each drawable's current bounds, so both icons are sized
		// here to their minimum size; unsized drawables have zero bounds and would not show.
		addDisabledIcon = getResources().getDrawable(R.drawable.personal_bottom_btn_add_not);
		addIcon = getResources().getDrawable(R.drawable.personal_bottom_btn_add);
		addDisabledIcon.setBounds(0, 0, addDisabledIcon.getMinimumWidth(), addDisabledIcon.getMinimumHeight());
		addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
	}
	
	/**
	 * Both requests are in flight at once and may answer in either order, which is why both the
	 * profile branch and the photo branch of onApiResult can set the header image.
	 */
	private void loadUserAndPhotos(long uid){
		showLoadingDialog(StringDecrypter.decrypt(""));
		RequestBuilder.buildPersonalHomeRequest(uid).dispatchWithTag(getSelf(), 111, StringDecrypter.decrypt(""));
		showLoadingDialog(StringDecrypter.decrypt(""));
		RequestBuilder.buildTypedIdRequest(uid, 0).dispatchWithTag(getSelf(), 112, StringDecrypter.decrypt(""));
	}
	
	private void setupPhotoList(){
		photoList.setHasFixedSize(true);
		// Three-column grid with 7 dp spacing; nested scrolling is turned off on Lollipop and
		// later so the outer ScrollView does the scrolling.
		photoList.setLayoutManager(new GridLayoutManager(getSelf(), 3));
		photoList.setItemAnimator(new DefaultItemAnimator());
		photoList.addItemSpacing(new IIRecyclerView.ItemSpacingDecoration(3, MyApplication.screenInfo.dpToPx(7), true));

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			photoList.setNestedScrollingEnabled(false);
		}

		photos = new ArrayList<Pic>();
		// handler is an instance field initialised at construction, so it already exists when it
		// is passed here.
		photoAdapter = new PhotoAdapter(getSelf(), photos, handler);
		// The header cell is shown only on one's own page.
		photoAdapter.setShowHeader(isSelf);
		photoList.setAdapter(photoAdapter);
	}
	
	/**
	 * Prefers a random photo thumbnail and falls back to the avatar once profile data exist; with
	 * neither, the current image stays. Example: with 4 photos, Math.random() * 4 lies in [0, 4)
	 * and the cast picks an index from 0 to 3.
	 */
	private void loadHeaderBackground(){
		ImageRequest request = null;
		if(photos != null && !photos.isEmpty()){
			request = ImageRequest.fromUri(Uri.parse(CommonUtils.normalizeUrl(photos.get((int) (Math.random() * photos.size())).getThumb()))); 
		}else if(personalHome != null && user != null){
			request = ImageRequest.fromUri(Uri.parse(CommonUtils.normalizeUrl(personalHome.getUser().getHeadUrl()))); 
		}
		if(request != null){
			// Passing the old controller lets Fresco reuse it rather than build a new one for each
			// header change.
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setImageRequest(request)
					.setOldController(topBgPhoto.getController())
					.build();
			topBgPhoto.setController(controller);
		}
	}

	/**
	 * Can run before any profile arrives: the first block depends only on isSelf, and everything
	 * else waits for user to be non-null.
	 */
	private void refreshUserInfo() {
		approveLayout.setVisibility(isSelf ? View.GONE : View.VISIBLE);
		bottomLayout.setVisibility(isSelf ? View.GONE : View.VISIBLE);
		editButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		
		photoTipsUploadText.setVisibility(isSelf ? View.VISIBLE : View.GONE);
		photoTipsNullText.setText(isSelf ? StringDecrypter.decrypt("") : StringDecrypter.decrypt(""));
		
		if (personalHome != null && user != null) {
			loadHeaderBackground();
			
			headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(personalHome.getUser().getHeadUrl())));
			nicknameText.setText(personalHome.getUser().getNickName());

			// A non-empty getLocation is what shows the voice row; the same string is parsed as
			// the clip URI when handler message 112 plays it, and getCashLevel supplies the time
			// text.
			if (!TextUtils.isEmpty(personalHome.getUser().getLocation())) {
				voiceLayout.setVisibility(View.VISIBLE);
				voiceTimeText.setText(personalHome.getUser().getCashLevel() + StringDecrypter.decrypt(""));
				voiceImage.setImageURI(Uri.parse(StringDecrypter.decrypt("")));
			} else {
				voiceLayout.setVisibility(View.GONE);
				voiceTimeText.setText("");
				voiceImage.setImageURI(Uri.parse(StringDecrypter.decrypt("")));
			}

			// userType 0 selects the woman badge; every other value selects the man badge.
			if (personalHome.getUser().getUserType() == 0) {
				womanLayout.setVisibility(View.VISIBLE);
				manLayout.setVisibility(View.GONE);
				womanAgeText.setText(personalHome.getUser().getAge() + "");
			} else {
				womanLayout.setVisibility(View.GONE);
				manLayout.setVisibility(View.VISIBLE);
				manAgeText.setText(personalHome.getUser().getAge() + "");
			}
			
			// getIncome is boxed: null or 0 hides the row, and any other value is used as an index
			// into MyApplication.temperamentNames, so it must lie inside that array.
			if(personalHome.getUser().getIncome() == null || personalHome.getUser().getIncome() == 0){
				temperamentLayout.setVisibility(View.GONE);
				temperamentText.setText("");
			}else{
				temperamentLayout.setVisibility(View.VISIBLE);
				temperamentLayout.setBackgroundResource(R.drawable.yh_user_homepage_temperament_5bg);
				temperamentText.setText(MyApplication.temperamentNames[personalHome.getUser().getIncome()]);
			}
			
			// The intro string is parsed as a date by getZodiacSign; when parsing fails the row
			// shows an empty string.
			if(!TextUtils.isEmpty(personalHome.getUser().getIntro())){
				constellationLayout.setVisibility(View.VISIBLE);
				constellationLayout.setBackgroundResource(R.drawable.yh_user_homepage_constellation_5bg);
				constellationText.setText(getZodiacSign(personalHome.getUser().getIntro()));
			}else{
				constellationLayout.setVisibility(View.GONE);
				constellationText.setText("");
			}
			
			// Each of the three rows below is shown only when its value is present, with fixed
			// text around the value.
			if (user.getWeight() != null) {
				heightLayout.setVisibility(View.VISIBLE);
				heightLayout.setBackgroundResource(R.drawable.yh_user_homepage_height_7bg);
				heightText.setText(StringDecrypter.decrypt("") + CommonUtils.formatDouble(user.getWeight()) + StringDecrypter.decrypt(""));
			} else {
				heightLayout.setVisibility(View.GONE);
			}
			
			if (user.getScore() != null) {
				weightLayout.setVisibility(View.VISIBLE);
				weightLayout.setBackgroundResource(R.drawable.yh_user_homepage_weight_7bg);
				weightText.setText(StringDecrypter.decrypt("") + CommonUtils.formatDouble(user.getScore()) + StringDecrypter.decrypt(""));
			}else{
				weightLayout.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(user.getSchool())) {
				hobbyLayout.setVisibility(View.VISIBLE);
				hobbyLayout.setBackgroundResource(R.drawable.yh_user_homepage_hobby_7bg);
				hobbyText.setText(StringDecrypter.decrypt("") + user.getSchool());
			}else{
				hobbyLayout.setVisibility(View.GONE);
			}
			
			// For another user both chat-record lines get random numbers from 0 to 49. On one's
			// own page an int stored under a key plus the user id is read: 0 shows the empty text,
			// anything else is passed to formatDuration.
			if(!isSelf){
				talkRecordText.setVisibility(View.VISIBLE);
				talkRecordAgoText.setVisibility(View.VISIBLE);
				nullTalkRecordText.setVisibility(View.GONE);

				talkRecordText.setText((int) (Math.random() * 50) + StringDecrypter.decrypt("") + (int) (Math.random() * 50) + StringDecrypter.decrypt(""));
				talkRecordAgoText.setText(StringDecrypter.decrypt("") + (int) (Math.random() * 50) + StringDecrypter.decrypt(""));
			}else{
				if(frame.util.NetworkUtils.getInt(StringDecrypter.decrypt("") + MyApplication.currentUser.getId().longValue()) == 0){
					talkRecordText.setVisibility(View.GONE);
					talkRecordAgoText.setVisibility(View.GONE);
					nullTalkRecordText.setVisibility(View.VISIBLE);
				}else{
					talkRecordText.setVisibility(View.VISIBLE);
					talkRecordAgoText.setVisibility(View.GONE);
					nullTalkRecordText.setVisibility(View.GONE);
					talkRecordText.setText(formatDuration(frame.util.NetworkUtils.getInt(StringDecrypter.decrypt("") + MyApplication.currentUser.getId().longValue())));
				}
			}
			
			// Chat is enabled only when getReportCount is 0; any other count disables the button
			// and swaps in the disabled icon.
			if(personalHome.getUser().getReportCount() == 0){
				addButton.setEnabled(true);
				addButton.setCompoundDrawables(addIcon, null, null, null);
			} else {
				addButton.setEnabled(false);
				addButton.setCompoundDrawables(addDisabledIcon, null, null, null);
			}
		}
	}

	/**
	 * Splits seconds into whole days, then hours, minutes and seconds left after removing the
	 * larger units. Example: 90061 gives days 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1,
	 * seconds 90061 % 60 = 1.
	 */
	protected String formatDuration(long durationSeconds) {
		long days = Math.round(durationSeconds) / (24 * 3600);
		long hours = Math.round(durationSeconds) / 3600 - 24 * days;
		long minutes = Math.round(durationSeconds) / 60 - 24 * 60 * days - 60 * hours;
		long seconds = Math.round(durationSeconds) % 60;

		String duration = "";
		// Exactly one day and more than one day use separate format strings; zero days adds no
		// prefix.
		if (days == 1) {
			duration = String.format(StringDecrypter.decrypt(""), days);
		}
		if (days > 1){
			duration = String.format(StringDecrypter.decrypt(""), days);
		}
		// Under one remaining hour the hours field is dropped and only minutes and seconds are
		// formatted.
		if (hours < 1) {
			duration += String.format(StringDecrypter.decrypt(""), minutes, seconds);
		} else {
			duration += String.format(StringDecrypter.decrypt(""), hours, minutes, seconds);
		}

		return duration;
	}

	@Override
	public void onApiResult(ApiResponse response, int requestCode) {
		// Every response dismisses the progress dialog; the status field is read once, 0 is
		// success in every branch, and any other status shows the server message as a toast.
		super.onApiResult(response, requestCode);
		dismissProgress();

		final JSONObject json = response.getJson();
		int status = json.optInt(StringDecrypter.decrypt(""));

		switch (requestCode) {
			// 110 carries the next user's id: both loads restart for it, and the approve row, chat
			// record and scroll position are reset until the new data arrive.
			case 110:
				if (status == 0) {
					userId = response.getJson().optLong(StringDecrypter.decrypt(""));
					loadUserAndPhotos(userId);
					approveLayout.setVisibility(View.GONE);
					talkRecordText.setVisibility(View.GONE);
					talkRecordAgoText.setVisibility(View.GONE);
					nullTalkRecordText.setVisibility(View.VISIBLE);
					scrollView.scrollTo(0, 0);
				} else
					showToast(response.getJson().optString(StringDecrypter.decrypt("")));
				break;
			case 111:
				if (status == 0) {
					// The same user (first load or a reload) is redrawn at once; a different user,
					// after a next-user step, plays the flip and is parsed and redrawn in
					// onAnimationEnd, while the header is turned 90 degrees.
					if (user == null || userId.equals(user.getId())) {
						personalHome = JsonParser.parsePersonalHome(json);
						user = personalHome.getUser();
						// Records the id, nickname and avatar URI as a RongIM UserInfo.
						UserInfoDao.saveUserInfo(new UserInfo("" + userId, user.getNickName(), Uri.parse("" + user.getHeadUrl())));
						refreshUserInfo();
					} else if (!userId.equals(user.getId())) {
						// The pivot is the header's centre, taken from its laid-out size at first
						// use and kept afterwards.
						if(flipAnimation == null){
							flipCenterX = topBgPhoto.getWidth() / 2;
							flipCenterY = topBgPhoto.getHeight() / 2;
							createFlipAnimation();
						}
						startFlipAnimation(topBgPhoto, new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {}
							@Override
							public void onAnimationEnd(Animation animation) {
								personalHome = JsonParser.parsePersonalHome(json);
								user = personalHome.getUser();
								UserInfoDao.saveUserInfo(new UserInfo("" + userId, user.getNickName(),
										Uri.parse("" + user.getHeadUrl())));
								refreshUserInfo();
							}
							@Override
							public void onAnimationRepeat(Animation animation) {}
						});
					}
				} else
					showToast(response.getJson().optString(StringDecrypter.decrypt("")));
				break;
			case 112:
				if (status == 0) {
					// On one's own page the fresh list is cached under the same key loadData
					// reads, so the next opening can paint the header at once.
					photos = JsonParser.parsePicList(response.getJson());
					if(isSelf){
						ObjectCache.put(StringDecrypter.decrypt("") + userId, photos);
					}
					if(photos != null && !photos.isEmpty()){
						photoAdapter.setItems(photos);
						// A photo sets the header only while no profile has arrived; once it has,
						// refreshUserInfo has already chosen one.
						if(personalHome == null || user == null){
							loadHeaderBackground();
						}
					}
					approveLayout.setVisibility(isSelf ? View.GONE : View.VISIBLE);
					// Tip and grid visibility are opposite: an empty list shows the tip, otherwise
					// the grid.
					photoTipsLayout.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
					photoList.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
				} else
					showToast(response.getJson().optString(StringDecrypter.decrypt("")));
				break;
			case 223:
				// 223 means a delete succeeded; only the photo list is requested again, under tag
				// 112.
				if(status == 0){
					showToast(StringDecrypter.decrypt(""));
					showLoadingDialog(StringDecrypter.decrypt(""));
					RequestBuilder.buildTypedIdRequest(userId, 0).dispatchWithTag(getSelf(), 112, StringDecrypter.decrypt(""));
				}else{
					showToast(response.getJson().optString(StringDecrypter.decrypt("")));
				}
				break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.yh_user_homepage_voice_intro_btn:
				// Playback goes through handler message 112, which creates the player on first
				// use.
				handler.sendEmptyMessage(112);
				break;
			case R.id.yh_user_homepage_personal_detail_head_iv:
				if (personalHome.getUser() != null) {
					Intent intent = new Intent(getSelf(), ImageDetailActivity.class);
					intent.putExtra(StringDecrypter.decrypt(""), Uri.parse(CommonUtils.normalizeUrl(personalHome.getUser().getLargeAvatar())));
					intent.putExtra(StringDecrypter.decrypt(""), Uri.parse(CommonUtils.normalizeUrl(personalHome.getUser().getHeadUrl())));
					startActivity(intent);
				} else {
					showToast(StringDecrypter.decrypt(""));
				}
				break;
			case R.id.yh_user_homepage_photo_tips_null_upload_tv:
				openPhotoSelector();
				break;
			case R.id.yh_user_homepage_bottom_next_btn:
				dismissVoicePlayer();
				// Stops the voice clip first; no request is sent while the first half of a flip
				// runs, so flips do not overlap.
				if(!isFlipRunning()){
					requestNextUser();
				}
				break;
			case R.id.yh_user_homepage_bottom_add_btn:
				EventShortcuts.onHomePageChat();

				// Needs loaded profile data; the user's name and avatar are saved, then a RongIM
				// private chat opens with the id as a string.
				if(personalHome != null && personalHome.getUser() != null){
					dismissVoicePlayer();
					UserInfoDao.saveUserInfo(new UserInfo("" + personalHome.getUser().getId(),
							personalHome.getUser().getNickName(), Uri.parse(personalHome.getUser().getHeadUrl())));
					RongIM.getInstance().startPrivateChat(getSelf(), "" + personalHome.getUser().getId(), personalHome.getUser().getNickName());
				}else{
					showToast(StringDecrypter.decrypt(""));
				}
				break;
			case R.id.yh_user_homepage_back_btn:
				finish();
				break;
			case R.id.yh_user_homepage_edit_btn:
				// Request code 1 makes onActivityResult reload the page on return, whatever the
				// result code.
				startActivityForResult(new Intent(this, PersonalDetailsEditorActivity.class), 1);
				break;
		}
	}
	
	private void dismissVoicePlayer(){
		if (voicePlayer != null){
			voicePlayer.stop();
		}
	}

	private void requestNextUser() {
		// Checks connectivity before sending tag 110; offline it only shows a toast.
		if (NetworkUtils.isNetworkAvailable(getSelf())) {
			showLoadingDialog(null);
			RequestBuilder.buildNextUserRequest().dispatchDefault(getSelf(), 110);
		} else
			showToast(StringDecrypter.decrypt(""));
	}

	/*
	 * @param birthday String型的日期值
     * @return Sting 型星座名称
     */
	public static String getZodiacSign(String birthday) {
		// Three patterns: one parses the whole date, the other two read its month and day back as
		// numbers.
		SimpleDateFormat monthFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
		SimpleDateFormat dayFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
		SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));

		Date date;
		String zodiac = "";
		try {
			date = dateFormat.parse(birthday);
			int month = Integer.valueOf(monthFormat.format(date));

            // A day below the month's boundary keeps index month - 1, otherwise the next sign at
            // index month is used. Example: month 3 with a day below the boundary gives
            // zodiacNames[2], at or above it zodiacNames[3].
            if (Integer.valueOf(dayFormat.format(date)) < zodiacBoundaryDays[month - 1]) {
				zodiac = zodiacNames[month - 1];
			} else {
				zodiac = zodiacNames[month];
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return zodiac;
	}

	private void openPhotoSelector() {
		Intent intent = new Intent(this, PhotoSelectorActivity.class);
		intent.putExtra(StringDecrypter.decrypt(""), true);
		// Request code 3; the chosen file paths are handled in onActivityResult.
		startActivityForResult(intent, 3);
	}
	
	private void createFlipAnimation(){
		// First half of the flip: 0 to 90 degrees around the header centre, accelerating;
		// setFillAfter holds the view at 90 degrees, edge-on, until the second half starts, so the
		// redraw is not seen.
		flipAnimation = new Rotate3dAnimation(0, 90, flipCenterX, flipCenterY, flipDepth, true);
		flipAnimation.setDuration(flipDuration);
		flipAnimation.setFillAfter(true);
		flipAnimation.setInterpolator(new AccelerateInterpolator());
	}
	
	private void startFlipAnimation(final View view, final Animation.AnimationListener listener){
		// The listener is replaced on each call and wraps the caller's; the caller's
		// onAnimationEnd runs first, so the page is redrawn before the 270-to-360 decelerating
		// half turns the view back.
		flipAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if(listener != null){
					listener.onAnimationStart(animation);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				if(listener != null){
					listener.onAnimationRepeat(animation);
				}
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if(listener != null){
					listener.onAnimationEnd(animation);
				}

				final Rotate3dAnimation rotate = new Rotate3dAnimation(270, 360, flipCenterX, flipCenterY, flipDepth, false);
				rotate.setDuration(flipDuration);
				rotate.setFillAfter(true);
				rotate.setInterpolator(new DecelerateInterpolator());
				view.startAnimation(rotate);
			}
		});

		view.startAnimation(flipAnimation);
	}
	
	private boolean isFlipRunning(){
		// Looks only at the first-half animation; the second half is a separate object, so this
		// reports false once the view has passed 90 degrees.
		return flipAnimation != null && flipAnimation.hasStarted() && !flipAnimation.hasEnded();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops any playing clip before the activity is torn down.
		dismissVoicePlayer();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode){
			case 1:
				loadData();
				break;
			case 3:
				// Only an OK result with at least one path builds a publish bean and submits it to
				// PublishQueue; its progress then arrives through refreshState.
				if(resultCode == RESULT_OK){
					ArrayList<String> files = intent.getStringArrayListExtra(StringDecrypter.decrypt(""));
					if(files != null && !files.isEmpty()){
						PublishQueue.submit(buildPublishState(files));
					}
				}
			break;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 116:
					// Delete is offered only on one's own page; msg.obj carries the photo's
					// position in photos as an Integer.
					if (isSelf) {
						int position = (int) msg.obj;
						Pic pic = photos.get(position);
						showDeletePhotoDialog(pic);
					}
					break;
				case 115:
					openPhotoSelector();
					break;
				case 114:
					// Builds a User with the profile's id, avatar, nickname, age, city, type and
					// report count, passed to PhotoDetailActivity together with the tapped index
					// and isSelf; this local user shadows the field.
					int index = (int) msg.obj;
					User user = new User();
					user.setStatus(1);
					user.setUserId(personalHome.getUser().getId());
					user.setAvatar(personalHome.getUser().getHeadUrl());
					user.setNickname(personalHome.getUser().getNickName());
					user.setAge(personalHome.getUser().getAge());
					user.setProvince(personalHome.getUser().getCity());
					user.setUserType(personalHome.getUser().getUserType());
					user.setReportCount(personalHome.getUser().getReportCount());
					launchActivityWithThreeExtras(PhotoDetailActivity.class, StringDecrypter.decrypt(""), user, StringDecrypter.decrypt(""), index, StringDecrypter.decrypt(""), isSelf);
					break;
				case 112:
					// Player and listener are created once and reused; onPlay swaps in an
					// auto-playing animated image, while completion and error restore the still
					// image.
					if (voicePlayer == null) {
						voicePlayer = new VideoPlayer(HomePageActivity.this);
						voicePlayer.setPlayListener(new VideoPlayer.VoicePlayListener() {
							@Override
							public void onComplete(View v, AnimationDrawable anim) {
								if (v != null){
									voiceImage.setImageURI(Uri.parse(StringDecrypter.decrypt("")));
								}
							}
							@Override
							public void onPlay(View v, AnimationDrawable anim) {
								if (v != null){
									DraweeController controller = Fresco.newDraweeControllerBuilder()
											.setUri(Uri.parse(StringDecrypter.decrypt("")))
											.setAutoPlayAnimations(true)
											.build();
									voiceImage.setController(controller);
								}
							}
							@Override
							public void onError(View v, AnimationDrawable anim) {
								if (v != null){
									voiceImage.setImageURI(Uri.parse(StringDecrypter.decrypt("")));
								}
							}
						});
					}
					// The clip URI is the profile's getLocation string, which refreshUserInfo also
					// checks before showing the voice row.
					voicePlayer.play(voiceImage, Uri.parse(personalHome.getUser().getLocation()), null);
					break;
			}
		}
	};

	public PublishStateBean buildPublishState(List<String> files){
		// Kept in publishState so refreshState can follow the status of this bean.
		publishState = new PublishStateBean();

		publishImages.clear();
		for (int i = 0; i < files.size(); i++) {
			PublishImgFileBean imageFile = new PublishImgFileBean();
			imageFile.setImagePath(files.get(i));
			// One image entry per path; width and height come from decodeBounds when it returns
			// options, and stay unset otherwise.
			BitmapFactory.Options opts = ImageDecoder.decodeBounds(files.get(i));
			if (opts != null) {
				imageFile.setWidth(opts.outWidth);
				imageFile.setHeight(opts.outHeight);
			}
			publishImages.add(imageFile);
		}
		publishState.setImages(publishImages);
		// Fixed values: empty tags and content, with state id, privacy and praise count all set to
		// 1.
		publishState.setTags(new ArrayList<String>());
		publishState.setContent("");
		publishState.setStateId(1);
		publishState.setPrivacy(1);
		publishState.setPraiseCount(1);
		return publishState;
	}

	@Override
	protected void refreshState(){
		// Status 1 reloads profile and photos and status 2 closes the progress dialog, both with a
		// toast and both clearing publishState; status 3 only shows the loading dialog and keeps
		// following the bean.
		if(publishState != null){
			switch (publishState.getPublishStatus()) {
				case 1:
					showToast(StringDecrypter.decrypt(""));
					loadUserAndPhotos(userId);
					publishState = null;
					break;
				case 2:
					dismissProgress();
					showToast(StringDecrypter.decrypt(""));
					publishState = null;
					break;
				case 3:
					showLoadingDialog(StringDecrypter.decrypt(""));
					break;
			}
		}
	}

	private void showDeletePhotoDialog(Pic pic) {
		final List<String> keys = new ArrayList<String>();
		final List<String> ids = new ArrayList<String>();
		// Marks the photo selected and sends its timestamp as the only id, with an empty key list;
		// confirming sends tag 223, while cancelling leaves the photo marked.
		pic.setSelected(true);
		ids.add("" + pic.getTimestamp());

		ConfirmDialog2 dialog = new ConfirmDialog2(getSelf());
		dialog.setContent(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), null);
		dialog.setCallback(new ConfirmDialog2.ConfirmCallback() {
			@Override
			public void onConfirm() {
				showLoadingDialog(StringDecrypter.decrypt(""));
				RequestBuilder.buildDeletePhotosRequest(keys, ids).dispatchWithTag(getSelf(), 223, StringDecrypter.decrypt(""));
			}
			@Override
			public void onCancel() {}
		});
		dialog.show();
	}
}
