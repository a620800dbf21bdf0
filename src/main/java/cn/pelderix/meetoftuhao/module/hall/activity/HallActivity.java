/*
 * The hall screen. With no current user it hands off to LoginRouter and finishes. Otherwise it
 * inflates the layout and either shows a region dialog or posts message 50, which builds the
 * one-page pager and fills the balance text. On each resume it selects the hall tab and, at most
 * once per date and user, sends a daily status request with code 88. onResponse stores a
 * date-plus-user-id marker for that request when the result is 0 or 2. Submitting the region
 * dialog saves province, city and region codes through NetworkUtils, then also posts message 50.
 * The back key in the activity or the dialog goes to exitOnDoubleBack.
 */
package cn.pelderix.meetoftuhao.module.hall.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.base.view.BottomCallBar;
import cn.pelderix.meetoftuhao.module.hall.adapter.HallPagerAdapter;
import cn.pelderix.meetoftuhao.module.hall.fragment.HallFragment;
import cn.pelderix.meetoftuhao.module.user.dialog.UserInfoDialog;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;
import frame.util.NetworkUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 大厅
 */
public class HallActivity extends BaseWithRedActivity {

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;

    private HallFragment hallFragment;

    private boolean forceLogin;
    private TextView balanceText;

    private String[] regionCodes;
    private UserInfoDialog userDialog;

    /**
     * Message 50 is the only code handled. It is posted both from onCreate and from the dialog's
     * submit, so the pager and balance text are set up by either path.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //得到数据
                case 50:
                    initPager();//初始化适配器
                    updateBalance();
                    break;
                default:
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling finish inside onCreate skips onStart and onResume, so this branch never reaches
        // the resume code that uses redDotView.
        if(MyApplication.currentUser == null) {
            LoginRouter.startActivityIfLoggedIn(getSelf(), HallActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_hall_main_layout);


            initViews();

            forceLogin = getIntent().getBooleanExtra(StringDecrypter.decrypt(""), false);
            // && binds tighter than ||, so this reads as not forceLogin AND ((no token AND no
            // nickname) OR no phone). For example, with forceLogin false, a stored token and an
            // empty phone, the dialog is shown. When forceLogin is true, the dialog is never shown
            // here.
            if(!forceLogin && (TextUtils.isEmpty(MyApplication.getCachedToken()) && TextUtils.isEmpty(MyApplication.getCachedNick()) || TextUtils.isEmpty(MyApplication.getCachedPhone()))) {
                showLoginDialog();
            } else {
                // Posting to the handler instead of calling directly runs initPager and
                // updateBalance on a later pass of the message loop, after onCreate returns.
                handler.obtainMessage(50).sendToTarget();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // redDotView is created in initViews. Selecting the tab on each resume keeps the bottom
        // bar on the hall entry after returning from other screens.
        redDotView.selectTab(redDotView.TAB_HALL);
        if (isDailyCheckDue()) requestDailyStatus();
    }

    /**
     * The key is today's date in the decrypted pattern followed by the user id. A check is due
     * whenever the stored value differs, for example when it was saved on an earlier date or by
     * another user. With no user, it returns false.
     */
    private Boolean isDailyCheckDue() {
        if (MyApplication.currentUser == null) return false;
        String dateStr = new SimpleDateFormat(StringDecrypter.decrypt("")).format(new Date()) + MyApplication.currentUser.getId();
        String recorded = NetworkUtils.getString(StringDecrypter.decrypt(""));
        return !dateStr.equals(recorded);
    }

    private void requestDailyStatus() {
        if (MyApplication.currentUser != null) {
            // Code 88 routes the reply to the matching case in onResponse.
            RequestBuilder.buildDailyStatusRequest().dispatchDefault(getSelf(), 88);
        }
    }

    /**
     * Unread-count updates are ignored on this screen.
     */
    @Override
    public void onUnreadUpdated() {

    }

    private void initViews() {
        balanceText = (TextView) findViewById(R.id.yh_hall_main_top_right_tv);
        pager = (ViewPager) findViewById(R.id.yh_hall_main_pager);
        redDotView = new BottomCallBar(getSelf(), findViewById(R.id.yh_bottom_call_bar_layout));
    }

    private void updateBalance() {
        // The formatted price and duration are shown only when Agora is ready and canStartCall is
        // false. Otherwise a fixed string is shown.
        if(AgoraCallUtils.isAgoraReady() && !AgoraCallUtils.canStartCall()) {
            DecimalFormat df = new DecimalFormat(StringDecrypter.decrypt(""));
            balanceText.setText(df.format(MyApplication.userConfig.getCallPrice()) + StringDecrypter.decrypt("") + formatCallDuration());
        } else {
            balanceText.setText(StringDecrypter.decrypt(""));
        }
    }

    /**
     * Whole-minute values above one minute give the minute count plus a suffix: 180 gives 3
     * followed by that suffix. Exactly 60 gives only the suffix, because 1 is not above 1. Any
     * value that is not a multiple of 60 replaces the text with the full value plus the other
     * suffix: 150 gives 150 followed by it.
     */
    private String formatCallDuration() {
        String duration = "";
        int minutes = MyApplication.userConfig.getCallDuration() / 60;
        if(minutes > 1)
            duration += MyApplication.userConfig.getCallDuration() / 60;

        if(MyApplication.userConfig.getCallDuration() % 60 == 0)
            duration += StringDecrypter.decrypt("");
        else
            duration = MyApplication.userConfig.getCallDuration() + StringDecrypter.decrypt("");
        return duration;
    }

    private void initPager() {
        fragments = new ArrayList<>();

        hallFragment = new HallFragment();
        fragments.add(hallFragment);

        // There is only one fragment, so the pager always has a single page, and item 0 is
        // selected.
        pagerAdapter = new HallPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);//绑定
        pager.setCurrentItem(0);//默认首页
    }

    private void showLoginDialog() {
        // The return value is not used here. regionCodeMap is read directly in onSubmit below.
        MyApplication.getRegionCodeMap();

        userDialog = new UserInfoDialog(this, R.style.Dialog, StringDecrypter.decrypt(""));
        userDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true on ACTION_UP consumes the back release, so the dialog stays open
                // and exitOnDoubleBack handles it. The key-down event returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        exitOnDoubleBack();
                        return true;
                    }
                }
                return false;
            }
        });
        userDialog.setOnUserInfoSubmitListener(new UserInfoDialog.OnUserInfoSubmitListener() {
            @Override
            public void onSubmit(String province, String city) {
                /*设置用户信息*/
                if (province.equals(StringDecrypter.decrypt("")) || province.equals(StringDecrypter.decrypt(""))) {
                    // When the province equals either of the two decrypted names, the lookup key
                    // and the saved name are the city. Otherwise they are the province.
                    regionCodes = MyApplication.regionCodeMap.get(city);
                    NetworkUtils.putString(StringDecrypter.decrypt(""), city);
                } else {
                    regionCodes = MyApplication.regionCodeMap.get(province);
                    NetworkUtils.putString(StringDecrypter.decrypt(""), province);
                }
                // Needs a looked-up array of at least two entries. If the map has no entry for the
                // key, regionCodes is null and this line throws a NullPointerException. Entries 1
                // and 0 are saved under separate keys.
                NetworkUtils.putString(StringDecrypter.decrypt(""), regionCodes[1]);
                NetworkUtils.putString(StringDecrypter.decrypt(""), regionCodes[0]);
                // The suffix is appended only when it is missing, so a city that already ends with
                // it is not doubled.
                if (!city.endsWith(StringDecrypter.decrypt(""))) {
                    city = city + StringDecrypter.decrypt("");
                }
                // The same normalized city is stored under two keys, and the key between them is
                // set to an empty string.
                NetworkUtils.putString(StringDecrypter.decrypt(""), city);
                NetworkUtils.putString(StringDecrypter.decrypt(""), "");
                NetworkUtils.putString(StringDecrypter.decrypt(""), city);


                if (MyApplication.getCurrentUserId() != null) {
                    // onResponse has no case for code 666, so its reply falls into the default
                    // branch and is ignored.
                    RequestBuilder.buildCommonRequest().dispatchDefault(getSelf(), 666);
                }
                // Builds the pager after the region is chosen, the same way the no-dialog path
                // does in onCreate.
                handler.obtainMessage(50).sendToTarget();
            }
        });
        userDialog.show();
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        response.getJson();

        switch (requestCode) {
            case 88:
                // Hides any progress indicator before the result is read.
                dismissProgress();
                // Results 0 and 2 both store today's date plus the user id, so isDailyCheckDue
                // returns false until the date or the user changes. Any other result shows the
                // response message and leaves the marker unchanged, so the next resume sends the
                // request again.
                if (response.getJson().optInt(StringDecrypter.decrypt("")) == 0) {
                    String datePrefix = new SimpleDateFormat(StringDecrypter.decrypt("")).format(new Date());
                    NetworkUtils.putString(StringDecrypter.decrypt(""), datePrefix + MyApplication.currentUser.getId());
                } else if (response.getJson().optInt(StringDecrypter.decrypt("")) == 2) {
                    String datePrefix = new SimpleDateFormat(StringDecrypter.decrypt("")).format(new Date());
                    NetworkUtils.putString(StringDecrypter.decrypt(""), datePrefix + MyApplication.currentUser.getId());
                } else {
                    showToast(response.getJson().optString(StringDecrypter.decrypt("")));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Every key the base class passes here goes to exitOnDoubleBack, and returning true
        // reports it as handled.
        exitOnDoubleBack();
        return true;
    }

}
