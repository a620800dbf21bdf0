/*
 * Phone binding screen: the user enters a number, a verification code and a password, and the
 * screen either binds the number to the account or logs in with it. onResponse tells requests
 * apart by code: 111 asks for a verification code and drives a 60-second Timer countdown on the
 * code button through handler messages 144 and 145, and 222 binds the phone. Code 333 logs in and
 * then chains a 444 user-info request. The login path writes MyApplication.currentUser and
 * cachedUser, stores settings through NetworkUtils and ends on BindInvitationCodeActivity, while
 * the bind path returns to MyApplication.launchClass or finishes. The timer is cancelled on
 * request failure, on an error response to 111 and in onDestroy.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.AnalyticsReporter;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class PhoneBoundActivity extends BaseActivity {

    private LinearLayout backLayout ;
    private EditText phoneEdit ;
    private EditText codeEdit ;
    private EditText passwordEdit ;
    private Button codeButton ;
    private Button completeButton ;
    private LinearLayout codeLayout;

    /**
     * Read with a default of false, so it is never null. It is consulted only after a successful
     * bind (code 222), to decide whether to return to MyApplication.launchClass.
     */
    private Boolean returnAfterBind ;
    /**
     * When the intent supplies a User, the complete button logs in (code 333) instead of binding.
     * This object is also passed to the follow-up user-info request.
     */
    private User user;

    /**
     * Seconds left on the code button. The Timer thread decrements it and the handler reads it on
     * the main thread.
     */
    private int countdownSeconds;
    private Timer timer = null;
    /**
     * Captured when the complete button is pressed. The 222 and 333 responses store this value, so
     * it reflects the field's content at submit time, not later edits.
     */
    private String phoneNumber ;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bound_main);
		initViews() ;

        Intent intent = this.getIntent() ;
        returnAfterBind = intent.getBooleanExtra(StringDecrypter.decrypt(""), false);
        user = (User) intent.getSerializableExtra(StringDecrypter.decrypt("")) ;
	}

	private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.phone_bound_back_ly);
        backLayout.setOnClickListener(clickListener);
        phoneEdit = (EditText) findViewById(R.id.phone_bound_phone_edt) ;
        codeEdit = (EditText) findViewById(R.id.phone_bound_verification_edt) ;
        passwordEdit = (EditText) findViewById(R.id.phone_bound_password_edt) ;
        codeButton = (Button) findViewById(R.id.phone_bound_verification_btn) ;
        codeButton.setOnClickListener(clickListener);
        completeButton = (Button) findViewById(R.id.phone_bound_complete_btn) ;
        completeButton.setOnClickListener(clickListener);
        codeLayout = (LinearLayout) findViewById(R.id.phone_bound_verification_ll);


        // For users whose type is 1 the code row is hidden. The complete button's validation then
        // skips the empty-code check, because that check tests this row's visibility.
        if(MyApplication.currentUser != null && MyApplication.currentUser.getUserType() == 1){
            codeLayout.setVisibility(View.GONE);
        }

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
                case R.id.phone_bound_back_ly:
                    finish();
                    break;
				case R.id.phone_bound_verification_btn:
					String phone = phoneEdit.getText().toString() ;
					// Empty or malformed numbers show a toast and break before any request is sent
					// or the button is disabled.
					if(TextUtils.isEmpty(phone)){
						showToast(StringDecrypter.decrypt(""));
						break ;
					}
					if(!CommonUtils.isPhoneNumber(phone)){
						showToast(StringDecrypter.decrypt(""));
						break ;
					}
					RequestBuilder.buildBindCodeRequest(phone).dispatchDefault(getSelf(), 111);
                    // 61 is used because the first timer tick runs immediately and decrements
                    // first. The button therefore shows 60 down to 1, and the tick that reaches 0
                    // re-enables it, about 60 seconds after the tap.
                    countdownSeconds = 61;
                    codeButton.setEnabled(false);
                    startCountdown();
					break ;
                case R.id.phone_bound_complete_btn:
                    phoneNumber = phoneEdit.getText().toString() ;
                    String code = codeEdit.getText().toString() ;
                    String password = passwordEdit.getText().toString() ;

                    // Checks run in this order and only the first one that fails shows a toast:
                    // empty number, malformed number, empty code while the code row is visible,
                    // then empty password.
                    if(phoneNumber.length()==0){
                        showToast(StringDecrypter.decrypt(""));
                    }
                    else if(!CommonUtils.isPhoneNumber(phoneNumber)){
                        showToast(StringDecrypter.decrypt(""));
                    }
                    else if(codeLayout.getVisibility() == View.VISIBLE && code.length() == 0){
                        showToast(StringDecrypter.decrypt(""));
                    } else if(password.length() == 0){
                        showToast(StringDecrypter.decrypt(""));
                    } else {
                        showLoadingDialog(null);
                        // A User from the intent selects the login request. The two builders take
                        // the code and the password in different argument orders.
                        if(user != null){
                            RequestBuilder.buildLoginRequest(phoneNumber, password, code).dispatchDefault(getSelf(), 333);
                        } else {
                            RequestBuilder.buildBindPhoneRequest(phoneNumber, code, password).dispatchDefault(getSelf(), 222);
                        }

                    }
                    break ;
			}
		}
	};

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        JSONObject json = response.getJson() ;
        switch (requestCode){
            case 111:
                showToast(response.getString(StringDecrypter.decrypt(""))) ;
                // The message toast is shown for any status. A non-zero status field also stops
                // the countdown and restores the button's enabled text and background at once,
                // instead of waiting for the timer.
                if(json.optInt(StringDecrypter.decrypt("")) != 0){
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                        codeButton.setEnabled(true);
                        codeButton.setText(StringDecrypter.decrypt(""));
                        codeButton.setBackgroundResource(R.drawable.yh_color_subject_maximum_bg);
                }
                break;
            case 333:
                dismissProgress();
                // On success, the parsed user gets the mobile and email fields from the response,
                // becomes currentUser and is saved, and two broadcasts go to Receiver. It is also
                // kept in cachedUser, because the 444 branch copies the id and mobile from there.
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    String phone = json.optString(StringDecrypter.decrypt(""));
                    String email = json.optString(StringDecrypter.decrypt(""));
                    User loggedInUser = JsonParser.parseUser(json);
                    loggedInUser.setMobile(phone);
                    loggedInUser.setEmail(email);

                    MyApplication.currentUser = loggedInUser;
                    MyApplication.saveUserData();
                    MyApplication.initRongListeners();
                    Intent intent = new Intent(this, Receiver.class);
                    intent.setAction(StringDecrypter.decrypt(""));
                    sendBroadcast(intent);

                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

                    Intent intent2 = new Intent(this, Receiver.class);
                    intent2.setAction(StringDecrypter.decrypt(""));
                    sendBroadcast(intent2);

                    MyApplication.cachedUser = loggedInUser;
                    NetworkUtils.putString(StringDecrypter.decrypt(""), phoneNumber);
                    NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);

                    // Runs before the user-info request is sent, so the timestamps and analytics
                    // are recorded whatever that request returns.
                    initStartupState();

                    showLoadingDialog(null);
                    // Shows a second loading dialog for the chained request; the 444 branch
                    // dismisses it.
                    RequestBuilder.buildUserInfoRequest(loggedInUser.getId(), phone, this.user).dispatchDefault(getSelf(), 444);
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;
            case 222:
                dismissProgress();
                if(json.optInt(StringDecrypter.decrypt("")) == 0){
                    showToast(StringDecrypter.decrypt(""));
                    NetworkUtils.putString(StringDecrypter.decrypt(""), phoneNumber);
                    // Returns to launchClass only when the intent asked for it and a class is
                    // recorded. launchClass is then cleared so a later bind does not reuse it.
                    // With no target, the screen simply finishes.
                    if(returnAfterBind && MyApplication.launchClass != null){
                        Intent intent = new Intent(getSelf(), MyApplication.launchClass) ;
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ; //清除跳转后一个页面之上的页面
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP) ; //如果要返回后页面不再执行onCreate函数，还要加上一句
                        getSelf().startActivity(intent) ;
                        MyApplication.launchClass = null;
                    }else {
                        finish() ;
                    }

                }else{
                    showToast(response.getString(StringDecrypter.decrypt(""))) ;
                }
                break;
            case 444:
                dismissProgress();
                if(json.optInt(StringDecrypter.decrypt("")) == 0){
                          showToast(StringDecrypter.decrypt(""));
                          // The refreshed user replaces currentUser, but its id and mobile are
                          // overwritten with the values cachedUser got in the 333 branch, so that
                          // branch must run first. cachedUser is cleared once it has been used.
                          MyApplication.currentUser = JsonParser.parseUser(json);
                          MyApplication.currentUser.setUserId(MyApplication.cachedUser.getId());
                          MyApplication.currentUser.setMobile(MyApplication.cachedUser.getMobile());
                          MyApplication.currentUser.setEmail(json.optString(StringDecrypter.decrypt("")));
                          MyApplication.saveUserData();
                    MyApplication.initRongListeners();

                          MyApplication.cachedUser = null;
                }else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                // This line sits outside the status check, so any 444 response, success or error,
                // ends on the invitation-code screen.
                launchClearTopWithExtra(BindInvitationCodeActivity.class, StringDecrypter.decrypt(""), true) ;
                break;
        }
    }

    /**
     * Formats the current time with a pattern and stores the same string under two keys. It then
     * turns on MyApplication.debugMode and reports startup and level analytics events.
     */
    private void initStartupState()
    {
        String now = new SimpleDateFormat(StringDecrypter.decrypt(""), Locale.getDefault()).format(new Date());
        NetworkUtils.putString(StringDecrypter.decrypt(""), now);
        NetworkUtils.putString(StringDecrypter.decrypt(""), now);

        MyApplication.debugMode = true;
        AnalyticsReporter.reportStartupEvents();
        AnalyticsReporter.reportLevelEvents();
    }

    @Override
    public void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);
        // Only the code request needs cleanup here: the button is re-enabled and the timer
        // cancelled so the user can ask again. Other codes get only the base handling.
        if (requestCode == 111) {
            codeButton.setEnabled(true);
            codeButton.setText(StringDecrypter.decrypt(""));
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from posting messages whose handling touches views of a
        // destroyed activity.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may change views, which the
     * Timer thread may not. Message 144 updates the remaining-seconds label and 145 ends the
     * countdown.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 144:
                    if (countdownSeconds > 0) {
                        codeButton.setText(StringDecrypter.decrypt("") + countdownSeconds + StringDecrypter.decrypt(""));
                        codeButton.setBackgroundResource(R.drawable.yh_color_gray_maximum_bg);
                    } else {
                        codeButton.setText(StringDecrypter.decrypt(""));
                        codeButton.setBackgroundResource(R.drawable.yh_color_subject_maximum_bg);
                    }
                    break;
                case 145:
                    codeButton.setEnabled(true);
                    codeButton.setText(StringDecrypter.decrypt(""));
                    codeButton.setBackgroundResource(R.drawable.yh_color_subject_maximum_bg);
                    break;
            }
        }
    };

    public void startCountdown() {
        // Any earlier timer is cancelled first, so only one countdown decrements countdownSeconds
        // at a time.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();

        timer.schedule(new TimerTask() {
            public void run() {
                countdownSeconds--;

                // The tick that takes the count below 1 cancels its own timer and posts 145.
                // Earlier ticks post 144 so the label shows the new value.
                if (countdownSeconds < 1) {
                    timer.cancel();
                    handler.sendEmptyMessage(145);
                } else {
                    handler.sendEmptyMessage(144);
                }
            }
        }, 0, 1000);
    }
}
