/*
 * Resets a password with two requests. The code button checks the phone number, sends request 111
 * and starts a one-second Timer countdown that disables the button. The complete button checks
 * phone, code and password, then sends request 222. Timer ticks run off the main thread and only
 * post messages 144 (show the remaining seconds) and 145 (re-enable the button) to a main-thread
 * handler, which is the only place the button is touched.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import frame.http.request.ApiResponse;
import frame.util.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码：手机号取短信验证码，再用验证码设新密码
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEdit, codeEdit, passwordEdit;
    private Button codeButton;
    /**
     * Seconds left. It is written by the timer thread and read on the main thread when message 144
     * is handled.
     */
    private int countdownSeconds;
    /**
     * Current countdown timer, or null when none runs; it is cancelled on restart, on stop and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Phone number used for the reset, kept so it can be saved after success.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_find_pass_layout);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.user_find_pass_back_ly);
        phoneEdit = (EditText) findViewById(R.id.user_find_pass_phone_edt);
        codeEdit = (EditText) findViewById(R.id.user_find_pass_code_edt);
        passwordEdit = (EditText) findViewById(R.id.user_find_pass_password_edt);
        codeButton = (Button) findViewById(R.id.user_find_pass_code_btn);
        Button completeButton = (Button) findViewById(R.id.user_find_pass_complete_btn);
        backLayout.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_find_pass_back_ly:
                finish();
                break;
            case R.id.user_find_pass_code_btn:
                String phone = getTrimmedText(phoneEdit);
                // An empty number or one rejected by CommonUtils.isPhoneNumber shows the same
                // toast and sends nothing.
                if (phone.length() == 0 || !CommonUtils.isPhoneNumber(phone)) {
                    showToast(getString(R.string.user_toast_phone_empty));
                    break;
                }
                RequestBuilder.buildFindPassCodeRequest(phone).dispatchDefault(getSelf(), 111);
                // The countdown starts right after dispatch, before any reply, so repeat taps are
                // blocked at once.
                startCountdown();
                break;
            case R.id.user_find_pass_complete_btn:
                phoneNumber = getTrimmedText(phoneEdit);
                String code = getTrimmedText(codeEdit);
                // The password is not trimmed, so any spaces in it are kept.
                String password = passwordEdit.getText().toString();
                if (phoneNumber.length() == 0 || !CommonUtils.isPhoneNumber(phoneNumber)) {
                    showToast(getString(R.string.user_toast_phone_empty));
                } else if (code.length() == 0) {
                    showToast(getString(R.string.user_toast_code_empty));
                } else if (password.length() == 0) {
                    showToast(getString(R.string.user_toast_password_empty));
                } else {
                    showLoadingDialog(null);
                    RequestBuilder.buildFindPassRequest(phoneNumber, code, password).dispatchDefault(getSelf(), 222);
                }
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        JSONObject json = response.getJson();
        // Success, an int field equal to 0, is computed once and used for both request codes.
        boolean ok = json.optInt(StringDecrypter.decrypt("")) == 0;
        switch (requestCode) {
            case 111:
                // The server's message is shown whether or not the code request succeeded.
                showToast(response.getString(StringDecrypter.decrypt("")));
                if (!ok) {
                    // A rejected code request re-enables the button at once.
                    stopCountdown();
                }
                break;
            case 222:
                dismissProgress();
                if (ok) {
                    showToast(getString(R.string.user_toast_password_reset));
                    // Saves the phone number through NetworkUtils before the screen closes.
                    NetworkUtils.putString(StringDecrypter.decrypt(""), phoneNumber);
                    finish();
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);
        // A transport failure of the code request also ends the countdown; failures of request 222
        // are left to the base class.
        if (requestCode == 111) {
            stopCountdown();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks once the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void startCountdown() {
        // 61 because the first tick runs at once (delay 0) and decrements first. The button shows
        // 60 immediately, then one less each second down to 1; the tick that reaches 0 sends 145.
        countdownSeconds = 61;
        codeButton.setEnabled(false);
        // A previous timer is cancelled so that two timers never decrement the same counter.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                countdownSeconds--;
                // Button updates go through the handler because a TimerTask runs on the Timer's
                // background thread.
                handler.sendEmptyMessage(countdownSeconds < 1 ? 145 : 144);
                if (countdownSeconds < 1) {
                    // This cancels only the task; the Timer object stays until it is replaced or
                    // cancelled.
                    cancel();
                }
            }
        }, 0, 1000);
    }

    private void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Message 145 restores the button even when no timer was running.
        handler.sendEmptyMessage(145);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 144:
                    // Shows the remaining seconds through a format string that takes one integer.
                    codeButton.setText(getString(R.string.user_code_countdown, countdownSeconds));
                    codeButton.setBackgroundResource(R.drawable.yh_color_gray_maximum_bg);
                    break;
                case 145:
                    // Re-enables the button and restores its label and background.
                    codeButton.setEnabled(true);
                    codeButton.setText(R.string.user_get_code);
                    codeButton.setBackgroundResource(R.drawable.yh_color_subject_maximum_bg);
                    break;
            }
        }
    };
}
