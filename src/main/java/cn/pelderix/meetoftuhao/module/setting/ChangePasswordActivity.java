/*
 * Lets a logged-in user change their password. The change button validates the old and new values,
 * then sends them through RequestBuilder with request id 111. onResponse matches that id and
 * either closes the screen on success or shows the server's message. With no current user the
 * screen builds no views and hands control to LoginRouter instead. An eye icon toggles masking of
 * the new password and keeps its state in the icon's view tag.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;

//设置 --> 修改密码
public class ChangePasswordActivity extends BaseActivity {

    private EditText newPasswordEdit;
    private EditText oldPasswordEdit;
    private Button backButton;
    private Button changeButton;
    private ImageView toggleImage;
    private LinearLayout backLayout;
    private TextView forgetPasswordText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user check runs before setContentView. On the null branch initViews is skipped, so
        // no view field is set, and the activity routes through LoginRouter with its own class and
        // finishes at once.
        if (MyApplication.currentUser == null) {//user is null
            LoginRouter.startActivityIfLoggedIn(getSelf(), ChangePasswordActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_setting_changepassword);
            initViews();
        }
    }

    void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_changepassword_back_ly);
        backLayout.setOnClickListener(clickListener);

        toggleImage = (ImageView) findViewById(R.id.change_pass_new_img);
        newPasswordEdit = (EditText) findViewById(R.id.change_pass_new_et);
        oldPasswordEdit = (EditText) findViewById(R.id.change_pass_old_et);
        //控制显示密码
        toggleImage.setOnClickListener(clickListener);

        backButton = (Button) findViewById(R.id.setting_changepassword_back_btn);
        backButton.setOnClickListener(clickListener);

        changeButton = (Button) findViewById(R.id.setting_changepassword_change_btn);
        changeButton.setOnClickListener(clickListener);

        forgetPasswordText = (TextView) findViewById(R.id.setting_changepassword_forgetpaw_tx);
        forgetPasswordText.setOnClickListener(clickListener);
    }

    @Override
    public void onResponse(ApiResponse response, int id) {
        dismissProgress();
        if (id == 111) {
            // A result code of 0 in the JSON counts as success; any other code shows the message
            // text the server sent back.
            if (response.getJson().optInt(StringDecrypter.decrypt("")) == 0) {
                showToast(StringDecrypter.decrypt(""));
                finish();
            } else {
                showToast(response.getJson().optString(StringDecrypter.decrypt("")));
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting_changepassword_back_ly://返回
                    finish();
                    break;
                case R.id.change_pass_new_img://更改新密码可见性
                    // The tag is null until the first tap, so that tap takes the else branch: it
                    // sets the tag to true and masks the text. After that, taps alternate: with a
                    // true tag the text becomes plain and the tag becomes false, and with a false
                    // tag the text is masked again and the tag becomes true.
                    Boolean tag = (Boolean) toggleImage.getTag();
                    if (tag != null && tag) {
                        toggleImage.setTag(false);
                        newPasswordEdit.setTransformationMethod(
                                HideReturnsTransformationMethod.getInstance());
                    } else {
                        toggleImage.setTag(true);
                        newPasswordEdit.setTransformationMethod(
                                PasswordTransformationMethod.getInstance());

                    }
                    // Changing the transformation method moves the cursor, so it is put back at
                    // the end of the typed text.
                    newPasswordEdit.setSelection(newPasswordEdit.getText().length());
                    break;
                case R.id.setting_changepassword_forgetpaw_tx://忘记密码
                    // Opens FindPassActivity with clear-top and then finishes, so this screen is
                    // not left underneath it.
                    launchClearTop(FindPassActivity.class);
                    finish();
                    break;
                case R.id.setting_changepassword_back_btn://返回
                    finish();
                    break;
                case R.id.setting_changepassword_change_btn: {//改变
                    String newPassword = newPasswordEdit.getText().toString().trim();
                    String oldPassword = oldPasswordEdit.getText().toString().trim();
                    // The checks run in order: old password, new password, then the new-password
                    // format. Each failure shows a toast and returns before any loading dialog or
                    // request.
                    if (oldPassword.equals("")) {
                        showToast(StringDecrypter.decrypt(""));
                        return;
                    }
                    if (newPassword.equals("")) {
                        showToast(StringDecrypter.decrypt(""));
                        return;
                    }
                    if (!CommonUtils.isPhoneNumber(newPassword)) {
                        showToast(StringDecrypter.decrypt(""));
                        return;
                    }
                    showLoading(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    // The id 111 passed here is the one onResponse checks for. The fields are read
                    // and trimmed again here, giving the same strings as the locals above.
                    RequestBuilder.buildChangePasswordRequest(oldPasswordEdit.getText().toString().trim(), newPasswordEdit.getText().toString().trim()).dispatchWithTag(getSelf(), 111, StringDecrypter.decrypt(""));
                    break;
                }
            }
        }
    };
}
