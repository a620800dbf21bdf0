/*
 * Runs the launch screen: it checks launch conditions, shows a splash image, requests a location
 * and moves on to HallActivity. onCreate finishes at once when the task was only brought to the
 * front or when checkLaunchState or redirectToHallIfLoggedIn already handled the launch. Otherwise
 * it binds views, loads the splash, and on the next handler turn stores a timestamp, calls
 * requestLocation and starts the timeout timer. Depending on a stored flag, the splash either
 * scales, and its end or the timer's message 333 leads to enterHall, or a register/login bar
 * slides in for the user to choose. The location callback normalizes and stores province, city and
 * district and sets located. A broadcast receiver calls requestLocation again when the stored
 * timestamp is more than ten minutes old.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.PathConfig;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.b.a.c;
import com.tencent.b.a.d;
import com.tencent.b.a.e;

import frame.image.FrescoHelper;
import frame.util.FileHelper;
import frame.util.Logger;
import frame.util.NetworkUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LoadingActivity extends BaseActivity implements d {

    // 启动页面有上限
    private Timer timer = null;
    /**
     * Set to true by the timer thread when the countdown runs out or located is true; it is read
     * on the main thread in handleMessage and onAnimationEnd.
     */
    private Boolean timeoutReached = false;
    /**
     * The timer ticks first at 5000 ms and then every 1000 ms, taking countdown from 2 to 1, 0 and
     * -1; the third tick, at about 7000 ms, ends the wait unless located became true on an earlier
     * tick.
     */
    private int countdown = 2;
    private LoadingActivity.TimeCheckReceiver timeReceiver;
    private LinearLayout bottomLayout;
    private ImageView registImage;
    private ImageView loginImage;
    private SimpleDraweeView splashImage;
    private e locationManager;
    /**
     * True only after a location result with error 0 that is not rejected by the name checks.
     */
    private boolean located;
    /**
     * Set only when the scale animation ends, so it stays false in the branch of loadSplashImage
     * that shows the register/login bar.
     */
    private boolean animationEnded = false;

    /**
     * Handles message 333 from the timer. It enters the hall only when the wait has timed out, the
     * animation has ended and a stored flag is true. The animation lasts 2000 ms and the first
     * tick comes at 5000 ms, so in the animated branch animationEnded is normally already true.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333:
                    if (timeoutReached && animationEnded) {
                        if (NetworkUtils.getBoolean(StringDecrypter.decrypt(""))) {
                            locationManager.a((d) LoadingActivity.this);
                            enterHall();
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Serves the two bottom buttons, which are shown only when loadSplashImage takes its
     * non-animated branch.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loading_bottom_regist_img:
                    launchActivity(RegistActivity.class);
                    break;
                case R.id.loading_bottom_login_img:
                    launchActivity(LoginActivity.class);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was brought forward, so this copy
        // closes before setting any layout.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Short-circuit order: redirectToHallIfLoggedIn runs only when checkLaunchState returned
        // false, and each returns true after it has started its own exit or navigation.
        if (checkLaunchState() || redirectToHallIfLoggedIn()){
            finish();
            return;
        }
        setContentView(R.layout.yh_base_loading);
        bindViews();
        loadSplashImage();
        scheduleStartup();
    }

    private void loadSplashImage() {
        // A stored flag picks the path. In one, the splash scales and its end can call enterHall.
        // In the other, the register/login bar slides up and nothing here sets animationEnded.
        // Both decode the image at half the screen width and height.
        if (NetworkUtils.getBoolean(StringDecrypter.decrypt(""))) {
            ScaleAnimation animation = createScaleAnimation();
            DraweeController controller = FrescoHelper.buildController(splashImage, Uri.parse(
                    StringDecrypter.decrypt("")), MyApplication.screenInfo.screenWidth / 2, MyApplication.screenInfo.screenHeight / 2);
            splashImage.setController(controller);
            splashImage.startAnimation(animation);
        } else {
            DraweeController controller = FrescoHelper.buildController(splashImage, Uri.parse(
                    StringDecrypter.decrypt("")), MyApplication.screenInfo.screenWidth / 2, MyApplication.screenInfo.screenHeight / 2);
            splashImage.setController(controller);
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(createSlideAnimation());
        }
    }

    private void bindViews() {
        splashImage = (SimpleDraweeView) findViewById(R.id.start_id_img);
        bottomLayout = (LinearLayout) findViewById(R.id.loading_bottom_ll);
        registImage = (ImageView) findViewById(R.id.loading_bottom_regist_img);
        loginImage = (ImageView) findViewById(R.id.loading_bottom_login_img);
        registImage.setOnClickListener(clickListener);
        loginImage.setOnClickListener(clickListener);
    }

    private void scheduleStartup() {
        // A zero delay still defers the work to a later turn of the main looper, after onCreate
        // has set the layout and returned.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                NetworkUtils.putLong(StringDecrypter.decrypt(""), System.currentTimeMillis());
                requestLocation();
                startTimeoutTimer();
            }
        }, 0);
    }

    private void requestLocation() {
        // Any exception from the call is printed and dropped, leaving located false, so only the
        // timer path can move on.
        locationManager = e.a((Context) this);
        com.tencent.b.a.g request = com.tencent.b.a.g.a();
        request.a(0L);
        request.a(3);
        try {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            locationManager.a(request, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // 设置Loading界面上限
    public void startTimeoutTimer() {
        // Cancelling the earlier Timer keeps two timers from decrementing countdown at the same
        // time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                countdown--;
                if (countdown < 0 || located) {
                    timer.cancel();

                    timeoutReached = true;
                    handler.sendEmptyMessage(333);
                }
            }
        }, 5000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
        // The receiver is registered once, on the first resume, and unregistered only in
        // onDestroy, so it stays active while the screen is paused.
        if(timeReceiver == null) {
            timeReceiver = new LoadingActivity.TimeCheckReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(StringDecrypter.decrypt(""));
            registerReceiver(timeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (locationManager != null) {
            locationManager.a((d) this);
        }
        if(timeReceiver != null) {
            Logger.log(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
            unregisterReceiver(timeReceiver);
        }
    }


    @Override
    public void a(String name, int status, String desc) {
    }

    @Override
    public void a(c location, int error, String reason) {
        // Only error 0 is handled as a result; any other value just logs and clears located.
        if (error == 0) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            NetworkUtils.putString(StringDecrypter.decrypt(""), "" + location.b());
            NetworkUtils.putString(StringDecrypter.decrypt(""), "" + location.c());
            String city = location.f();
            String district = location.g();
            String province = location.e();
            // With an empty city the name checks and writes are skipped, but the result is still
            // accepted and located still becomes true.
            if (!TextUtils.isEmpty(city)) {
                // The city gets a fixed suffix appended when it does not already end with it;
                // province and district are swapped for replacement values when they match
                // ignoring case, and a city with a given prefix is replaced whole.
                if (!city.endsWith(StringDecrypter.decrypt(""))) {
                    city = city + StringDecrypter.decrypt("");
                }
                if (province.equalsIgnoreCase(StringDecrypter.decrypt(""))) {
                    province = StringDecrypter.decrypt("");
                }
                if (district.equalsIgnoreCase(StringDecrypter.decrypt(""))) {
                    district = StringDecrypter.decrypt("");
                }
                if (city.startsWith(StringDecrypter.decrypt(""))) {
                    city = StringDecrypter.decrypt("");
                }
                // If any of the three names equals the given marker, the result counts as an
                // error: located is cleared and the method returns before the step presets, the
                // request and located = true.
                if (StringDecrypter.decrypt("").equals(province) || StringDecrypter.decrypt("").equals(district) || StringDecrypter.decrypt("").equals(city)) {// 出错
                    located = false;
                    locationManager.a((d) LoadingActivity.this);
                    return;
                }
                // 正确的返回
                NetworkUtils.putString(StringDecrypter.decrypt(""), province);
                NetworkUtils.putString(StringDecrypter.decrypt(""), city);
                // The same city value is written under two keys.
                NetworkUtils.putString(StringDecrypter.decrypt(""), city);
                NetworkUtils.putString(StringDecrypter.decrypt(""), district);

                Logger.log("", StringDecrypter.decrypt("") + province + StringDecrypter.decrypt("") + city + StringDecrypter.decrypt("") + district + "  " + new Date().toString());

            }
            locationManager.a((d) LoadingActivity.this);
            // A stored step from 1 to 12 picks a preset in saveStepPrefs; 0, the default, skips
            // it, and values above 12 match no case and write nothing.
            int step = NetworkUtils.getInt(StringDecrypter.decrypt(""), 0);
            if (step > 0) {
                saveStepPrefs(step);
            }
            if(MyApplication.getCurrentUserId() != null) {
                // The request with code 666 is sent only when a current user id exists.
                RequestBuilder.buildCommonRequest().dispatchDefault(getSelf(), 666);
            }
            // located is set last, so the timer's check sees it only after the names and presets
            // have been written.
            located = true;
        } else {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            located = false;
        }
    }

    private void saveStepPrefs(int step) {
        switch (step) {
            case 1:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 2:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 3:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 4:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 5:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 6:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 7:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 8:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 9:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 10:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 11:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
            case 12:
                savePrefs(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                break;
        }
    }

    /**
     * Writes six values: appChannelCode goes under two keys and the other four arguments under one
     * each.
     */
    private void savePrefs(String appName, String url, String materialId, String appChannelCode, String randomCode) {
        NetworkUtils.putString(StringDecrypter.decrypt(""), appName);
        NetworkUtils.putString(StringDecrypter.decrypt(""), url);
        NetworkUtils.putString(StringDecrypter.decrypt(""), materialId);
        NetworkUtils.putString(StringDecrypter.decrypt(""), appChannelCode);
        NetworkUtils.putString(StringDecrypter.decrypt(""), appChannelCode);
        NetworkUtils.putString(StringDecrypter.decrypt(""), randomCode);
    }

    private void enterHall() {
        // The cached phone is stored when the location succeeded or a non-empty phone is cached;
        // HallActivity then receives located as an extra, and finish removes this screen from the
        // back stack.
        if(located || !TextUtils.isEmpty(MyApplication.getCachedPhone())) {
            NetworkUtils.putString(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
        }
        launchActivityWithExtra(HallActivity.class, StringDecrypter.decrypt(""), located);
        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
        finish();
    }

    private TranslateAnimation createSlideAnimation() {
        // Slides the bar from one full height of itself below its place (Y from 1 to 0, relative
        // to itself) over 800 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF,
                0f);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setRepeatCount(0);// 动画重复执行的次数
        translateAnimation.setDuration(800);
        return translateAnimation;
    }

    private ScaleAnimation createScaleAnimation() {
        // Grows the splash from 1.0 to 1.2 about its centre over 2000 ms; fillAfter keeps it
        // enlarged after the end.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the location is already known when the animation ends, the timer is stopped
                // (unless it already ran out and cancelled itself) and the hall is entered;
                // otherwise the timer's message 333 does it later.
                animationEnded = true;
                if (located) {
                    if (!timeoutReached) {
                        timer.cancel();
                        timer = null;
                        // 关闭定时
                    }
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    enterHall();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation;
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Every key is consumed and routed to exitOnDoubleBack.
        exitOnDoubleBack();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reruns the same launch checks for a new Intent; the result only ends the method, as each
        // check does its own finishing or navigation.
        if (checkLaunchState() || redirectToHallIfLoggedIn()){
            return;
        }
    }

    private boolean checkLaunchState() {
        // Without a mounted SD card the app shows a toast, finishes this screen and exits.
        if (!CommonUtils.isSdCardMounted()) {
            showToast(StringDecrypter.decrypt(""));
            finish();
            MyApplication.exitApp(getApplicationContext());
            return true;
        }
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        // When a stored flag is set, the directory PathConfig.externalRootDir is deleted before
        // this screen finishes and the app exits.
        if (NetworkUtils.getBoolean(StringDecrypter.decrypt(""))) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            FileHelper.deleteDirectory(PathConfig.externalRootDir);
            finish();
            MyApplication.exitApp(getApplicationContext());
            return true;
        } else {
            return false;
        }
    }

    public boolean redirectToHallIfLoggedIn() {
        if (NetworkUtils.getBoolean(StringDecrypter.decrypt(""))) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            // The flag is cleared before logout so this redirect happens once;
            // LoginRouter.startActivityOrLogin then routes toward HallActivity.
            NetworkUtils.putBoolean(StringDecrypter.decrypt(""), false);
            MyApplication.logoutUser();
            LoginRouter.startActivityOrLogin(getSelf(), HallActivity.class);
            return true;
        }
        return false;
    }

    /**
     * Only one action is acted on. The stored timestamp defaults to 0, and Math.abs also counts a
     * clock set backwards. With a 600000 ms limit, a gap of 540000 ms does nothing, while 660000
     * ms stores the current time and calls requestLocation again.
     */
    class TimeCheckReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            if (intent.getAction().equals(StringDecrypter.decrypt(""))) {
                long currentTs = System.currentTimeMillis();
                long lastTs = NetworkUtils.getLong(StringDecrypter.decrypt(""), 0L);
                if (Math.abs(currentTs - lastTs) > 10 * 60 * 1000) {
                    NetworkUtils.putLong(StringDecrypter.decrypt(""), currentTs);
                    requestLocation();
                }
            }
        }
    }
}
