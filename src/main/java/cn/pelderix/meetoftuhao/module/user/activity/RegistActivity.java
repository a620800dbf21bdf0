/*
 * First registration step. It collects a nickname, a sex and a birthday and hands them in a User
 * to PhoneBoundActivity. A TonalityDialog opens at once: cancelling it closes the page, and
 * confirming only dismisses it. The latest birthday that can be picked is today's date, taken
 * first from the device clock and then from the server if request 121 returns one, and it is
 * passed to BirthdayDialog each time the dialog opens.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.dialog.BirthdayDialog;
import cn.pelderix.meetoftuhao.module.user.dialog.TonalityDialog;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import frame.http.request.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 注册第一步：先同意须知，再填昵称、性别、生日，交给手机绑定页完成注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private EditText nicknameEdit;
    private TextView manText, womanText, birthdayText;
    /**
     * 1 for man, 0 for woman; it stays null until a choice is made, and the next button checks for
     * that.
     */
    private Integer sex;
    /**
     * Date string from BirthdayDialog; null until one is picked.
     */
    private String birthday;
    /** 服务器的今天，生日只能选满18岁 */
    private String today;
    private TonalityDialog tonalityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_regist_layout);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.user_regist_back_ly);
        nicknameEdit = (EditText) findViewById(R.id.user_regist_nickname_edt);
        manText = (TextView) findViewById(R.id.user_regist_man_tv);
        womanText = (TextView) findViewById(R.id.user_regist_woman_tv);
        RelativeLayout birthdayLayout = (RelativeLayout) findViewById(R.id.user_regist_birthday_rl);
        birthdayText = (TextView) findViewById(R.id.user_regist_birthday_tv);
        Button nextButton = (Button) findViewById(R.id.user_regist_next_btn);
        backLayout.setOnClickListener(this);
        manText.setOnClickListener(this);
        womanText.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Local date as a fallback, so the birthday dialog has a limit even if request 121 fails
        // or returns nothing.
        today = new SimpleDateFormat(StringDecrypter.decrypt("")).format(new Date());
        RequestBuilder.requestBirthday().dispatchDefault(getSelf(), 121);

        tonalityDialog = new TonalityDialog(this);
        tonalityDialog.setListener(new TonalityDialog.TonalityListener() {
            @Override
            public void onCancel() {
                tonalityDialog.dismiss();
                finish();
            }

            @Override
            public void onConfirm() {
                tonalityDialog.dismiss();
            }
        });
        tonalityDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_regist_back_ly:
                finish();
                break;
            case R.id.user_regist_man_tv:
                selectSex(1);
                break;
            case R.id.user_regist_woman_tv:
                selectSex(0);
                break;
            case R.id.user_regist_birthday_rl:
                // The dialog gets today as its bound and starts on the chosen birthday, or on
                // today when none has been picked yet.
                BirthdayDialog dialog = new BirthdayDialog(this, R.style.Dialog, today, birthday != null ? birthday : today);
                dialog.setListener(new BirthdayDialog.BirthdayListener() {
                    @Override
                    public void onBirthdaySelected(StringBuffer date) {
                        birthday = date.toString();
                        birthdayText.setText(birthday);
                    }
                });
                dialog.show();
                break;
            case R.id.user_regist_next_btn:
                // Checks run in the order nickname, sex, birthday, and only the first missing one
                // is toasted.
                String nickname = getTrimmedText(nicknameEdit);
                if (nickname.length() == 0) {
                    showToast(getString(R.string.user_toast_nickname_empty));
                } else if (sex == null) {
                    showToast(getString(R.string.user_toast_sex_empty));
                } else if (TextUtils.isEmpty(birthday)) {
                    showToast(getString(R.string.user_toast_birthday_empty));
                } else {
                    User user = new User();
                    user.setNickname(nickname);
                    // Sex travels in userType and the birthday in intro, so PhoneBoundActivity
                    // receives them in those fields.
                    user.setUserType(sex);
                    user.setIntro(birthday);
                    launchActivityWithExtra(PhoneBoundActivity.class, StringDecrypter.decrypt(""), user);
                }
                break;
        }
    }

    private void selectSex(int value) {
        sex = value;
        // Each tap repaints both choices, so exactly one of them shows the green background.
        manText.setBackgroundResource(value == 1 ? R.drawable.five_green_corner : R.drawable.five_corner);
        womanText.setBackgroundResource(value == 0 ? R.drawable.five_green_corner : R.drawable.five_corner);
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        if (requestCode == 121) {
            // An empty or missing value keeps the local date already held in today.
            String serverDay = response.getJson().optString(StringDecrypter.decrypt(""));
            if (!TextUtils.isEmpty(serverDay)) {
                today = serverDay;
            }
        }
    }

    @Override
    public void onRequestFailed(int requestCode) {
        // Failures of the date request are dropped quietly and the local date stays; other codes
        // get the default handling.
        if (requestCode != 121) {
            super.onRequestFailed(requestCode);
        }
    }
}
