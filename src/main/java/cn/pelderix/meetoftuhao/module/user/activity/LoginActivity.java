/*
 * Logs in with an account and a password. The button checks both fields and sends one login
 * request tagged 333. The response handler stores the returned user, fires two broadcasts to
 * Receiver, records the account and opens the target page. The target is an optional Class passed
 * in the intent, and it is carried on to registration too, so either path ends at the same page;
 * without a target the hall opens.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;
import frame.util.NetworkUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 账号密码登录：成功后保存用户、连接IM，再进入要去的页面（没有则进大厅）
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    /**
     * Page to open after login; it stays null when the extra is missing or is not a Class, and
     * HallActivity is used then.
     */
    private Class<?> targetClass;
    /**
     * Trimmed account of the last login attempt, kept until the response so it can be stored after
     * a success.
     */
    private String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_login_layout);
        Serializable target = getIntent().getSerializableExtra(StringDecrypter.decrypt(""));
        // instanceof also rejects null, so a missing extra leaves targetClass null.
        if (target instanceof Class) {
            targetClass = (Class<?>) target;
        }

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.user_login_back_ly);
        accountEdit = (EditText) findViewById(R.id.user_login_account_edt);
        passwordEdit = (EditText) findViewById(R.id.user_login_password_edt);
        Button loginButton = (Button) findViewById(R.id.user_login_btn);
        TextView findPassText = (TextView) findViewById(R.id.user_login_find_pass_tv);
        TextView registText = (TextView) findViewById(R.id.user_login_regist_tv);
        backLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findPassText.setOnClickListener(this);
        registText.setOnClickListener(this);

        // Prefills the account with the cached phone when there is one; an empty value leaves the
        // field blank.
        String cachedPhone = MyApplication.getCachedPhone();
        if (!TextUtils.isEmpty(cachedPhone)) {
            accountEdit.setText(cachedPhone);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_login_back_ly:
                finish();
                break;
            case R.id.user_login_btn:
                // The account is trimmed but the password is not, so a password of spaces passes
                // the empty check and is sent as it is.
                account = getTrimmedText(accountEdit);
                String password = passwordEdit.getText().toString();
                if (account.length() == 0) {
                    showToast(getString(R.string.user_toast_phone_empty));
                } else if (password.length() == 0) {
                    showToast(getString(R.string.user_toast_password_empty));
                } else {
                    showLoadingDialog(null);
                    // 333 ties this request to onResponse, which ignores every other code.
                    RequestBuilder.buildAccountLoginRequest(account, password).dispatchDefault(getSelf(), 333);
                }
                break;
            case R.id.user_login_find_pass_tv:
                launchActivity(FindPassActivity.class);
                break;
            case R.id.user_login_regist_tv:
                // Registration gets the same target, and this page finishes so it is no longer on
                // the back stack behind registration.
                launchActivityWithExtra(RegistActivity.class, StringDecrypter.decrypt(""), targetClass);
                finish();
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        if (requestCode != 333) {
            return;
        }
        dismissProgress();
        JSONObject json = response.getJson();
        // A non-zero code is a failure: the server's message is toasted and nothing is saved.
        if (json.optInt(StringDecrypter.decrypt("")) != 0) {
            showToast(response.getString(StringDecrypter.decrypt("")));
            return;
        }
        User user = JsonParser.parseUser(json);
        // The user is set on MyApplication before the save and the IM listener setup that follow.
        MyApplication.currentUser = user;
        MyApplication.saveUserData();
        MyApplication.initRongListeners();

        // Two explicit broadcasts to Receiver; each one's action is forwarded to NewsService.
        Intent intent = new Intent(this, Receiver.class);
        intent.setAction(StringDecrypter.decrypt(""));
        sendBroadcast(intent);
        Intent intent2 = new Intent(this, Receiver.class);
        intent2.setAction(StringDecrypter.decrypt(""));
        sendBroadcast(intent2);

        NetworkUtils.putString(StringDecrypter.decrypt(""), account);

        // Clear-top launch of the target, or of HallActivity when none was given; this page then
        // finishes.
        launchClearTop(targetClass != null ? targetClass : HallActivity.class);
        finish();
    }
}
