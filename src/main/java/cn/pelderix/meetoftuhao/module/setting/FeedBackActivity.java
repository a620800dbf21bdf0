/*
 * Collects a free-text suggestion from a logged-in user and submits it. The submit row rejects
 * blank input, shows a loading dialog and dispatches a feedback request with id 111. onResponse
 * closes the screen when the JSON result code is 0, or shows the server's message otherwise. With
 * no current user the activity routes through LoginRouter and finishes before building any view.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;

import org.json.JSONObject;

//设置 --> 意见反馈
public class FeedBackActivity extends BaseActivity {
    private LinearLayout backLayout;
    private LinearLayout submitLayout;
    private EditText suggestionEdit;
    private TextView tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.currentUser == null) {
            LoginRouter.startActivityIfLoggedIn(getSelf(), FeedBackActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_setting_feedback);
            initViews();
        }
    }

    void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.setting_feedback_back_ly);
        backLayout.setOnClickListener(clickListener);

        submitLayout = (LinearLayout) findViewById(R.id.setting_feedback_submit_ly);
        submitLayout.setOnClickListener(clickListener);

        suggestionEdit = (EditText) findViewById(R.id.setting_feedback_suggestion_et);

        tipsText = (TextView) findViewById(R.id.setting_feedback_tips_tv);

        // The tip is a fixed prefix followed by one of two endings, chosen by
        // MyApplication.hasCoins() at the moment the screen is built; it is not refreshed later.
        tipsText.setText(StringDecrypter.decrypt("") + (MyApplication.hasCoins() ? StringDecrypter.decrypt("") :
                StringDecrypter.decrypt("")));
    }

    @Override
    public void onResponse(ApiResponse response, int id) {
        JSONObject data = response.getJson();
        dismissProgress();
        if (id == 111) {
            // Only id 111, the id used when submitting, is handled; for any other id the progress
            // dialog is still dismissed above.
            if (data.optInt(StringDecrypter.decrypt("")) == 0) {
                showToast(StringDecrypter.decrypt(""));
                FeedBackActivity.this.finish();
            } else {
                showToast(data.optString(StringDecrypter.decrypt("")));
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting_feedback_back_ly://返回
                    FeedBackActivity.this.finish();
                    break;
                case R.id.setting_feedback_submit_ly://提交
                    // Trimming first means input made only of spaces counts as empty and is
                    // rejected with a toast.
                    if (suggestionEdit.getText().toString().trim().equals("")) {
                        showToast(StringDecrypter.decrypt(""));
                        return;
                    }
                    showLoadingDialog(StringDecrypter.decrypt(""));
                    RequestBuilder.buildFeedbackRequest(suggestionEdit.getText().toString().trim()).dispatchDefault(getSelf(), 111);
                    break;
            }
        }
    };
}
