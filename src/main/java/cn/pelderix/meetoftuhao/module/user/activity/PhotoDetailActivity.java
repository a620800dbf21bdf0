/*
 * Shows a user's photos full-width in a dialog-style window, one pager page per photo. onCreate
 * reads the user, start index and fromTalk flag from the intent, wires the views, attaches an
 * adapter over a still-empty page list, then requests the photo list as request 111 while a
 * progress bar animates. The 111 response fills pics and pageViews, notifies the adapter and
 * re-selects the saved index. Each page loads through Fresco with the thumbnail first; a
 * postprocessor scales the decoded bitmap and posts it to a handler, which moves it into the
 * zoomable PhotoView and hides the drawee and spinner.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.base.view.photoview.HackyViewPager;
import cn.pelderix.meetoftuhao.module.base.view.photoview.PhotoView;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import frame.analytics.EventShortcuts;
import frame.listener.DebouncedClickListener;
import frame.http.request.ApiResponse;
import frame.image.ImageDecoder;
import frame.view.PressButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class PhotoDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private User user;
	/**
	 * Hides the whole talk area and picks which shown-event is tracked in onCreate.
	 */
	private boolean fromTalk;
	/**
	 * Zero-based current page, kept in step by onPageSelected so onResponse can restore it once
	 * pages exist.
	 */
	private int pageIndex;
	private List<Pic> pics = new ArrayList<Pic>();
	private HackyViewPager photoPager;
	private PhotoPagerAdapter pagerAdapter;
	/**
	 * The same list object is handed to the adapter, so refilling it in place changes what
	 * getCount reports.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private LinearLayout closeLayout;
	private TextView titleView;
	private RelativeLayout progressContainer;
	private View progressImage;
	private LinearLayout talkLayout;
	private PressButton talkButton;
	private TextView infoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_user_room_photo_detail);
		Window win = getWindow();
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  
		win.setWindowAnimations(R.style.photo_detail_dialog_style);
		// loadPhotos reads this user's id, so the user extra must be present; the index defaults
		// to 0 and fromTalk to false.
		user = (User) getIntent().getSerializableExtra(StringDecrypter.decrypt(""));//用户数据
		pageIndex = getIntent().getIntExtra(StringDecrypter.decrypt(""), 0);//当前索引
		fromTalk = getIntent().getBooleanExtra(StringDecrypter.decrypt(""), false);
		
		initViews();
		
		// The adapter must exist before the request is sent; selecting pageIndex here has no pages
		// to act on, which is why onResponse selects it again.
		setupPager();
		
		loadPhotos();
		
		if (fromTalk) {
			EventShortcuts.trackChatPhotoDetailShown();
		} else {
			EventShortcuts.trackPhotoDetailShown();
		}
	}
	
	private void initViews() {
		photoPager = (HackyViewPager)findViewById(R.id.yh_user_room_photo_detail_viewpager);
		closeLayout = (LinearLayout)findViewById(R.id.yh_user_room_photo_detail_cancel);
		//头部
		titleView = (TextView)findViewById(R.id.yh_user_room_photo_detail_top_tx);
		
		progressContainer = (RelativeLayout)findViewById(R.id.yh_user_room_photo_detail_progress_rl);
		progressImage = findViewById(R.id.yh_user_room_photo_detail_progress);
		
		talkLayout = (LinearLayout)findViewById(R.id.yh_user_room_photo_detail_talk_ll);
		talkButton = (PressButton)findViewById(R.id.yh_user_room_photo_detail_talk_btn);
		infoView = (TextView)findViewById(R.id.yh_user_room_photo_detail_info_tv);
		
		photoPager.setOnPageChangeListener(this);
		closeLayout.setOnClickListener(this);
		talkButton.setOnClickListener(new DebouncedClickListener(this, 1000));
		refreshTalkState();
	}

	/**
	 * The talk area shows only when not opened with fromTalk; the button needs both
	 * AgoraCallUtils.isAgoraReady and MyApplication.hasCoins, and the price text appears only
	 * while canStartCall is false.
	 */
	private void refreshTalkState() {
		talkLayout.setVisibility(fromTalk ? View.GONE : View.VISIBLE);

		boolean visible = AgoraCallUtils.isAgoraReady()
				&& MyApplication.hasCoins();
		if (!visible) {
			talkButton.setVisibility(View.GONE);
			infoView.setText("");
			return;
		}

		talkButton.setVisibility(View.VISIBLE);
		talkButton.setText(StringDecrypter.decrypt(""));
		if (!AgoraCallUtils.canStartCall()) {
			infoView.setText(new DecimalFormat(StringDecrypter.decrypt("")).format(MyApplication.userConfig.getCallPrice())
					+ StringDecrypter.decrypt("") + getDurationText());
		} else {
			infoView.setText("");
		}
	}

	/**
	 * 计费时长文字（整分钟时按分钟显示，否则按秒显示）
	 */
	private String getDurationText() {
		// The minute count is empty unless the duration is at least 120 s: 120 gives "2", but 60
		// gives "" because 60/60 is 1, not more than 1. A duration of 90 is not a whole minute, so
		// the full 90 seconds is returned with the other suffix.
		String minutes = MyApplication.userConfig.getCallDuration() / 60 > 1 ? "" + MyApplication.userConfig.getCallDuration() / 60 : "";
		return MyApplication.userConfig.getCallDuration() % 60 == 0 ? minutes + StringDecrypter.decrypt("")
				: MyApplication.userConfig.getCallDuration() + StringDecrypter.decrypt("");
	}
	
	/**
	 * 为每张照片创建页面
	 */
	private void buildPageViews(){
		// Clearing first keeps one view per photo, since instantiateItem indexes pics and
		// pageViews with the same position.
		pageViews.clear();
		LayoutInflater li = getLayoutInflater();
		for(int i=0; i<pics.size(); i++){
			// Inflated without a parent; instantiateItem adds it to the pager container.
			View view = li.inflate(R.layout.yh_user_photo_detail_page_item, null);
			pageViews.add(view);
		}
	}
	
	/**
	 * 设置标题
	 */
	private void updateTitle(){
		// Shows a 1-based position, e.g. index 0 of 5 photos gives 1, the separator, then 5.
		titleView.setText((pageIndex+1)+ StringDecrypter.decrypt("") +pics.size());
	}
	
	private void setupPager(){
		photoPager.setOffscreenPageLimit(1);
		photoPager.setPageMargin(1);
		pagerAdapter = new PhotoPagerAdapter(pageViews);
		photoPager.setAdapter(pagerAdapter);
		//初始显示
		photoPager.setCurrentItem(pageIndex);
	}
	
	private void loadPhotos(){
		// Request code 111 is the case handled in onResponse and onRequestFailed.
		RequestBuilder.buildTypedIdRequest(user.getId(), 0).dispatchWithTag(this, 111, StringDecrypter.decrypt(""));
		progressImage.startAnimation(createLoadingAnimation());
	}
	
	/**
	 * Stretches the bar from zero width while sliding it one parent width right, repeating every
	 * 2000 ms with acceleration until the 111 request ends.
	 */
	private Animation createLoadingAnimation(){
		AnimationSet set = new AnimationSet(true);
		TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT ,0);
		translate.setRepeatCount(Animation.INFINITE);
		ScaleAnimation scale = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f);
		scale.setRepeatCount(Animation.INFINITE);
		set.addAnimation(translate);
		set.addAnimation(scale);
		set.setInterpolator(new AccelerateInterpolator());
		set.setDuration(2000);
		return set;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_user_room_photo_detail_cancel:
			finish();
			break;
			case R.id.yh_user_room_photo_detail_talk_btn:
				// Saves the user's id, nickname and avatar and opens a private chat before
				// starting the call screen with this user, false and 1002.
				if (user != null) {
					UserInfoDao.saveUserInfo(new UserInfo(user.getId().longValue() + "",
							user.getNickname(), Uri.parse(user.getAvatar())));
					RongIM.getInstance().startPrivateChat(getSelf(),user.getId().longValue() + "",user.getNickname());
					user.setStatus(1);
					launchActivityWithThreeExtras(
							ChatSingleCallActivity.class,
							StringDecrypter.decrypt(""),
							user,
							StringDecrypter.decrypt(""),
							false,
							StringDecrypter.decrypt(""),
							1002
					);
				} else {
					showToast(StringDecrypter.decrypt(""));
					return;
				}
				break;
		default:
			break;
		}	
	}
	
	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		switch (requestCode) {
		case 111:
			// On failure the spinner stops and the pager stays empty.
			progressImage.clearAnimation();
			progressContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		JSONObject json =response.getJson();
		switch (requestCode) {
		case 111:
			progressImage.clearAnimation();
			progressContainer.setVisibility(View.GONE);
			// Only a result code of 0 is parsed; an empty list leaves the pager empty and the
			// title unset.
			int ret = json.optInt(StringDecrypter.decrypt(""));
			if(ret==0){
				List<Pic> temps = JsonParser.parsePicList(json);
				if(!temps.isEmpty()){
					pics.addAll(temps);
					buildPageViews();
					pagerAdapter.notifyDataSetChanged();
					updateTitle();
					// Now that pages exist the saved index can be selected; ViewPager limits an
					// out-of-range index to the last page.
					photoPager.setCurrentItem(pageIndex);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (photoPager != null) {
			// Redraws the pager on every scroll step.
			photoPager.invalidate();
		}
	}

	@Override
	public void onPageSelected(int index) {
		pageIndex = index;
		updateTitle();
	}
	
	/**
	 * 照片适配器
	 */
	class PhotoPagerAdapter extends PagerAdapter{
		private List<View> views;
		
		public PhotoPagerAdapter(List<View> views) {
			this.views = (views == null) ? new ArrayList<View>() : views;
		}
		
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, as instantiateItem returns the page view.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in pageViews and is reused the next time this position is
			// instantiated.
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println(StringDecrypter.decrypt("") + position);
			View view = pageViews.get(position);
			ImageView loadingView = (ImageView)view.findViewById(R.id.yh_user_photo_detail_item_loading);
			PhotoView photoView = (PhotoView)view.findViewById(R.id.yh_user_photo_detail_item_img);
			SimpleDraweeView draweeView = (SimpleDraweeView)view.findViewById(R.id.yh_user_photo_detail_item_sdvimg);
			// The handler hides the drawee after delivering a bitmap, so a reused page must show
			// it again before reloading.
			draweeView.setVisibility(View.VISIBLE);
			Uri uri = Uri.parse(CommonUtils.normalizeUrl(pics.get(position).getUrl()));
			final int widthIndex = 2;
			final int heightIndex = 2;
			// Decodes at half the screen in each direction, e.g. a 1080×1920 screen asks for
			// 540×960.
			ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
					.setResizeOptions(new ResizeOptions(MyApplication.screenInfo.width/widthIndex,MyApplication.screenInfo.height/heightIndex))  //创建一个requestBuiler，生成request请求对象
					.setPostprocessor(new ScaledBitmapSubscriber(photoView, draweeView, loadingView))
					.build();
			
			// The thumbnail shows first as the low-resolution image; passing the old controller
			// lets Fresco reuse it.
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(new LoadingListener(loadingView, draweeView, uri, photoView))
					.setLowResImageRequest(ImageRequest.fromUri(Uri.parse(CommonUtils.normalizeUrl(pics.get(position).getThumb()))))
					.setImageRequest(request)
					.setOldController(draweeView.getController())
					.build();
			draweeView.setController(controller);
			container.addView(view);
			return view;
		}
	
		/**
		 * Fresco runs process off the main thread, so the scaled bitmap and its views are posted
		 * to imageHandler rather than set here.
		 */
		class ScaledBitmapSubscriber extends BasePostprocessor {
			private PhotoView photoView;
			private SimpleDraweeView sdvImage;
			private ImageView loadingImage;
			
			public ScaledBitmapSubscriber(PhotoView photoView, SimpleDraweeView sdvImage,ImageView loadingImage) {
				this.photoView = photoView;
				this.sdvImage = sdvImage;
				this.loadingImage = loadingImage;
			}

			@Override
			public String getName() {
				return StringDecrypter.decrypt("");
			}
			
			@Override
			public void process(Bitmap bitmap) {
				// Integer division comes first: width 1080 gives 1080/3*2 = 720. If either bitmap
				// side exceeds maxBitmapSize, the target on the wider side becomes maxBitmapSize
				// (height when square or taller).
				int width = MyApplication.screenInfo.width/3*2;
				int height = MyApplication.screenInfo.height/3*2;
				if(bitmap.getWidth()>MyApplication.screenInfo.maxBitmapSize || bitmap.getHeight()>MyApplication.screenInfo.maxBitmapSize){
					if(bitmap.getWidth()>bitmap.getHeight()){
						width = MyApplication.screenInfo.maxBitmapSize;
					}else{
						height = MyApplication.screenInfo.maxBitmapSize;
					}
				}
				Bitmap scaledBitmap = ImageDecoder.scale(bitmap, width, height);
				
				ConcurrentHashMap<String, Object> payload = new ConcurrentHashMap<String, Object>();
				payload.put(StringDecrypter.decrypt(""), photoView);
				payload.put(StringDecrypter.decrypt(""), scaledBitmap);
				payload.put(StringDecrypter.decrypt(""), sdvImage);
				payload.put(StringDecrypter.decrypt(""), loadingImage);
				// Message 100 is the only case imageHandler acts on.
				imageHandler.obtainMessage(100, payload).sendToTarget();
			}
		}
		
		
		/**
		 * Drives the page's frame-animation spinner and retries a failed load once.
		 */
		class LoadingListener extends BaseControllerListener<ImageInfo> {
			private PhotoView photoView;
			private SimpleDraweeView draweeImage;
			private ImageView loadingImage;
			private Uri imageUri;
			private AnimationDrawable loadingAnim;
			
			public LoadingListener(ImageView loadingImage, SimpleDraweeView draweeImage, Uri imageUri, PhotoView photoView) {
				this.loadingImage = loadingImage;
				this.draweeImage = draweeImage;
				this.imageUri = imageUri;
				this.photoView = photoView;
				
				// The loading image's drawable must be an AnimationDrawable or this cast throws.
				loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
				if(loadingImage.getVisibility() ==  View.VISIBLE){
					loadingAnim.start();
				} 
			}
			
			@Override
			public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
				loadingAnim.stop();
				loadingImage.setVisibility(View.GONE);	
			}
		
			@Override
			public void onFailure(String id, Throwable throwable) {
				loadingAnim.stop();
				loadingImage.setVisibility(View.GONE);
				
				final int widthIndex = 2;
				final int heightIndex = 2;
				// The retry uses the same half-screen request and postprocessor, but no
				// low-resolution thumbnail.
				ImageRequest request = ImageRequestBuilder.newBuilderWithSource(imageUri)
							.setResizeOptions(new ResizeOptions(MyApplication.screenInfo.width/widthIndex,MyApplication.screenInfo.height/heightIndex))  //创建一个requestBuiler，生成request请求对象
							.setPostprocessor(new ScaledBitmapSubscriber(this.photoView, draweeImage, loadingImage))
							.build();
				
				// No listener is attached, so a second failure is not retried again.
				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(request)
						.setOldController(this.draweeImage.getController())
						.build();
				this.draweeImage.setController(controller);
			}
		}
		
		/**
		 * 处理位图
		 */
		private Handler imageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					ConcurrentHashMap<String, Object> payload = (ConcurrentHashMap<String, Object>)msg.obj;
					if(payload != null){
						PhotoView photoView = (PhotoView)payload.get(StringDecrypter.decrypt(""));
						Bitmap bitmap = (Bitmap)payload.get(StringDecrypter.decrypt(""));
						if(photoView != null && bitmap != null){
							// Once the PhotoView holds the bitmap, the drawee is cleared and
							// hidden so only the zoomable copy shows.
							photoView.setImageBitmap(bitmap);
							SimpleDraweeView sdvView = (SimpleDraweeView)payload.get(StringDecrypter.decrypt(""));
							if(sdvView != null){
								sdvView.setImageBitmap(null);
								sdvView.setVisibility(View.GONE);
							}
						}
						ImageView loadingView = (ImageView)payload.get(StringDecrypter.decrypt(""));
						if(loadingView != null){
							// Stops the spinner as well, since loading may finish here before or
							// without onFinalImageSet.
							AnimationDrawable animation = (AnimationDrawable)loadingView.getDrawable();
							animation.stop();
							loadingView.setVisibility(View.GONE);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}
}
