package cn.pelderix.meetoftuhao.module.message.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.http.request.ApiResponse;

import io.rong.imkit.RongIM;

import java.io.IOException;

/**
 * Full-screen alert for an incoming message from another user. It wakes the screen, vibrates,
 * plays a sound and loads the sender's info. It shows one of two layouts, chosen by
 * fromLockScreen, and finishes if the load fails.
 */
public class RecallActivity extends BaseActivity implements View.OnClickListener {

	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	/**
	 * 通知默认布局
	 */
	private RelativeLayout notificationLayout;
	private SimpleDraweeView headImage;
	private TextView nicknameView;
	private TextView womanAgeView;
	private LinearLayout womanLayout;
	private TextView manAgeView;
	private LinearLayout manLayout;
	private TextView distanceView;
	private TextView contentView;
	private TextView closeView;
	private TextView responseView;
	/**
	 * 锁屏通知默认布局
	 */
	private RelativeLayout lockLayout;
	private ImageView lockIconView;
	private TextView lockTitleView;
	private TextView lockNicknameView;
	private TextView lockContentView;
	private RelativeLayout lockCloseLayout;
	/**
	 * default layout stub
	 */
	private ViewStub notificationStub;
	private ViewStub lockStub;

	private Long userId;
	private String content;
	private boolean fromLockScreen;

	private PersonalHome personalHome = new PersonalHome();
	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first, because fromLockScreen decides which window flags are added below and
		// which stub initViews inflates.
		this.parseIntent(this.getIntent());
		if (fromLockScreen) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Over the keyguard the system wallpaper becomes the window background, so the alert
			// looks like part of the lock screen.
			Drawable drawable = WallpaperManager.getInstance(this).getDrawable();
			this.getWindow().setBackgroundDrawable(drawable);
		} else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		this.vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		this.vibrate();
		// Plays once. Passing false for neverStop turns looping off, and no listeners are
		// attached.
		this.playSound("Tejat.amr", false, null, null);
		// Request code 111 is the one onResponse and onRequestFailed test. The last argument mixes
		// in the current user's id, so different accounts do not share it.
		RequestBuilder.buildPersonalHomeRequest(userId).dispatchWithTag(this.getSelf(), 111, "others_user_info" + MyApplication.getCurrentUserId());
		this.setContentView(R.layout.yh_message_recall);
		this.initViews();
	}

	/**
	 * 播放音乐
	 */
	private void playSound(String fileName, boolean neverStop, MediaPlayer.OnCompletionListener listener, MediaPlayer.OnErrorListener errorListener) {
		// Stops and releases any earlier player before a new one is made, so only one is ever
		// held.
		this.releasePlayer();

		mediaPlayer = new MediaPlayer();
		try {
			AssetFileDescriptor descriptor = this.getAssets().openFd(fileName);
			mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mediaPlayer.setLooping(neverStop);
			mediaPlayer.setOnCompletionListener(listener);
			mediaPlayer.setOnErrorListener(errorListener);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			// 先停掉并释放当前的播放器
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void vibrate() {
		// hasVibrator exists only from API 11, so older devices vibrate without the check. Both
		// branches vibrate for 200 ms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (this.vibrator.hasVibrator()) {
				this.vibrator.vibrate(200);
			}
		} else {
			this.vibrator.vibrate(200);
		}
	}

	private void cancelVibrator() {
		if (vibrator != null) {
			vibrator.cancel();
			// Cleared so that a second call does nothing.
			vibrator = null;
		}
	}

	private void parseIntent(Intent intent) {
		try {
			// A missing or non-numeric user_id leaves userId null. This covers a null extra too,
			// since Long.valueOf(null) also throws NumberFormatException. onClick then skips
			// opening the chat.
			userId = Long.valueOf(intent.getStringExtra(StringDecrypter.decrypt("")));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		content = intent.getStringExtra(StringDecrypter.decrypt(""));
		fromLockScreen = intent.getBooleanExtra(StringDecrypter.decrypt(""), false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		boolean isScreenOn = pm.isScreenOn();
		if (!isScreenOn) {
			// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. Releasing it at
			// once keeps only that wake-up, and the normal screen timeout then applies.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					this.getClass().getCanonicalName());
			wl.acquire();
			wl.release();
		}
	}

	private void initViews() {
		// Only one stub is inflated, so the other branch's view fields stay null. showNotification
		// and showLockNotification must be called to match fromLockScreen.
		if (fromLockScreen) {
			lockStub = (ViewStub) findViewById(R.id.yh_message_recall_notification_lock_stub);
			lockStub.inflate();
			lockIconView = (ImageView) this.findViewById(R.id.message_notification_lock_title_icon_iv);
			lockTitleView = (TextView) this.findViewById(R.id.message_notification_lock_title_tv);
			lockNicknameView = (TextView) this.findViewById(R.id.message_notification_lock_nickname_tv);
			lockContentView = (TextView) this.findViewById(R.id.message_notification_lock_content_tv);
			lockCloseLayout = (RelativeLayout) this.findViewById(R.id.message_notification_lock_close_rl);
			lockCloseLayout.setOnClickListener(this);
			lockLayout = (RelativeLayout) this.findViewById(R.id.yh_message_recall_notification_lock);
			lockLayout.setOnClickListener(this);
		} else {
			notificationStub = (ViewStub) this.findViewById(R.id.yh_message_recall_notification_stub);
			notificationStub.inflate();
			headImage = (SimpleDraweeView) this.findViewById(R.id.message_notification_head_img);
			nicknameView = (TextView) this.findViewById(R.id.message_notification_nickname_tv);
			womanAgeView = (TextView) this.findViewById(R.id.message_notification_woman_age_tx);
			womanLayout = (LinearLayout) this.findViewById(R.id.message_notification_woman_ly);
			manAgeView = (TextView) this.findViewById(R.id.message_notification_man_age_tx);
			manLayout = (LinearLayout) this.findViewById(R.id.message_notification_man_ly);
			distanceView = (TextView) this.findViewById(R.id.message_notification_distance_tv);
			contentView = (TextView) this.findViewById(R.id.message_notification_content_tv);
			closeView = (TextView) this.findViewById(R.id.message_notification_close_tv);
			closeView.setOnClickListener(this);
			responseView = (TextView) this.findViewById(R.id.message_notification_response_tv);
			responseView.setOnClickListener(this);
			notificationLayout = (RelativeLayout) this.findViewById(R.id.yh_message_recall_notification);
			notificationLayout.setOnClickListener(this);
		}
	}

	private void showNotification(User user) {
		notificationLayout.setVisibility(View.VISIBLE);
		headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(user.getAvatar())));
		nicknameView.setText(user.getNickName());
		if (user.getUserType() == 0) { // 女
			womanLayout.setVisibility(View.VISIBLE);
			manLayout.setVisibility(View.GONE);
			womanAgeView.setText(user.getAge() + "");
		} else {
			womanLayout.setVisibility(View.GONE);
			manLayout.setVisibility(View.VISIBLE);
			manAgeView.setText(user.getAge() + "");
		}
		// Divides by 1000 before adding "km", e.g. 2350 / 1000.0 = 2.35 before formatting.
		distanceView.setText(CommonUtils.formatDouble(user.getDistance().doubleValue() / 1000.0) + "km");
		contentView.setText(content);
	}

	private void showLockNotification(User user) {
		lockLayout.setVisibility(View.VISIBLE);
		lockIconView.setImageResource(this.getApplicationInfo().icon);
		lockTitleView.setText(this.getPackageManager().getApplicationLabel(this.getApplicationInfo()));
		lockNicknameView.setText(user.getNickName());
		lockContentView.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_notification_close_tv:
		case R.id.message_notification_lock_close_rl:
			this.finish();
			break;
		case R.id.message_notification_response_tv:
		case R.id.yh_message_recall_notification:
		case R.id.yh_message_recall_notification_lock:
			// user is set only after a successful response. A tap before that just closes the
			// alert.
			if (userId != null && user != null) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Opens the conversation list first, then the private chat on top of it, so
				// leaving the chat lands on the list.
				Uri.Builder builder = Uri.parse("rong://" + this.getSelf().getPackageName()).buildUpon();
				builder.appendPath("conversationlist");
				intent.setData(builder.build());
				this.getSelf().startActivity(intent);
				RongIM.getInstance().startPrivateChat(getSelf(), "" + userId, user.getNickName() /* 将昵称记为会话的标题 */);
			}
			this.finish();
			break;
		}
	}

	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		this.dismissProgress();
		if (requestCode == 111) {
			this.finish();
		}
	}

	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		super.onResponse(response, requestCode);
		this.dismissProgress();
		int ret = response.getJson().optInt("ret");
		switch (requestCode) {
		case 111:
			if (ret == 0) {
				personalHome = JsonParser.parsePersonalHome(response.getJson());
				user = personalHome.getUser();
				if (user != null) {
					if (fromLockScreen) {
						showLockNotification(user);
					} else {
						showNotification(user);
						// Only the non-lock alert closes itself, 10 s after it appears, through
						// message 110 below.
						handler.sendEmptyMessageDelayed(110, 10000);
					}
				} else {
					this.finish();
				}
			} else {
				this.finish();
			}
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				RecallActivity.this.finish();
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		// Keep both flag sets identical to those added in onCreate.
		if (this.fromLockScreen) {
			// remove the flags added on create
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		this.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the vibration and releases the player when the alert goes away by any path.
		this.cancelVibrator();
		this.releasePlayer();
	}

}
