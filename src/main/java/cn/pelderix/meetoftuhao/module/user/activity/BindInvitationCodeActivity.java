/*
 * Takes an invitation code, sends it as request 111 under a loading dialog, and on the reply
 * either enters the hall or shows the server's message. Skipping, a key routed to handleKeyDown,
 * and a successful bind all go through enterHall. enterHall starts the hall activity and finishes
 * this screen.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import frame.http.request.ApiResponse;

/**
 * 注册完成后填写邀请码（可跳过），然后进入大厅
 */
public class BindInvitationCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_bind_invitation_layout);
        codeEdit = (EditText) findViewById(R.id.user_bind_invitation_code_edt);
        Button bindButton = (Button) findViewById(R.id.user_bind_invitation_btn);
        TextView skipText = (TextView) findViewById(R.id.user_bind_invitation_skip_tv);
        bindButton.setOnClickListener(this);
        skipText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_bind_invitation_btn:
                // The text is trimmed, so input made only of whitespace counts as empty.
                String code = getTrimmedText(codeEdit);
                if (code.length() == 0) {
                    showToast(getString(R.string.user_toast_invitation_empty));
                } else {
                    // The loading dialog stays up until onResponse dismisses it.
                    showLoadingDialog(null);
                    RequestBuilder.buildBindInvitationCodeRequest(code).dispatchDefault(getSelf(), 111);
                }
                break;
            case R.id.user_bind_invitation_skip_tv:
                enterHall();
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Replies for other request codes are ignored and leave the loading dialog as is.
        if (requestCode != 111) {
            return;
        }
        dismissProgress();
        // An int field equal to 0 counts as success; any other value shows the message text taken
        // from the response.
        if (response.getJson().optInt(StringDecrypter.decrypt("")) == 0) {
            showToast(getString(R.string.user_toast_invitation_bound));
            enterHall();
        } else {
            showToast(response.getString(StringDecrypter.decrypt("")));
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Every key routed here goes to the hall, and returning true marks the key as consumed.
        enterHall();
        return true;
    }

    private void enterHall() {
        launchClearTop(HallActivity.class);
        // finish removes this screen, so going back from the hall does not return here.
        finish();
    }
}
