/*
 * Lets the user enter a phone number and submit it as an exchange request. A submit click
 * validates the trimmed input, shows a loading dialog and dispatches a request tagged 100, and
 * onResponse dismisses the dialog and branches on the returned code. The activity is its own click
 * listener for both buttons. Tag 100 is the only link between the click path and the response
 * path.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.pay.view.CoinPopDialog;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;

import org.json.JSONObject;

public class ExchangeBillActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView backButton, submitButton;
    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_bill);
        initViews();
    }

    private void initViews() {
        backButton = findViewById(R.id.exchange_bill_back_btn);
        phoneEdit = findViewById(R.id.exchange_bill_phone_et);
        submitButton = findViewById(R.id.exchange_bill_submit_btn);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_bill_back_btn:
                finish();
                break;

            case R.id.exchange_bill_submit_btn:
                // Trimming first means input made only of spaces counts as empty, so it takes the
                // first toast branch rather than reaching the phone format check.
                String phoneString = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneString)) {
                    showToast(StringDecrypter.decrypt(""));
                } else if (!CommonUtils.isPhoneNumber(phoneString)) {
                    showToast(StringDecrypter.decrypt(""));
                } else {
                    // The loading dialog shown here is dismissed by dismissProgress at the start
                    // of onResponse, before the tag is examined.
                    showLoadingDialog(null);
                    RequestBuilder.buildContentRequest(phoneString).dispatchWithTag(getSelf(), 100, StringDecrypter.decrypt(""));
                }
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response, int tag) {
        dismissProgress();
        JSONObject json = response.getJson();
        // The code is read before the tag check, and optInt yields 0 when the key is absent. A tag
        // 100 response without that field is therefore handled like code 0.
        int retCode = json.optInt(StringDecrypter.decrypt(""));
        if (tag == 100) {
            switch (retCode) {
                // Code 0 shows the server's message, passes a number read from the response to
                // MyApplication.updateLocation, and closes the screen.
                case 0:
                    showToast(json.optString(StringDecrypter.decrypt("")));
                    MyApplication.updateLocation(
                            null,
                            json.optDouble(StringDecrypter.decrypt(""))
                    );
                    finish();
                    break;

                // Codes 4 and 5 keep the screen open and show a CoinPopDialog, each with its own
                // image and text.
                case 4:
                    new CoinPopDialog(this).setContent(R.drawable.coin_pop_pic3, StringDecrypter.decrypt("")).show();
                    break;

                case 5:
                    new CoinPopDialog(this).setContent(R.drawable.coin_pop_pic2, StringDecrypter.decrypt("")).show();
                    break;

                // Any other code only shows the server's message. The entered number stays in the
                // field for another attempt.
                default:
                    showToast(json.optString(StringDecrypter.decrypt("")));
                    break;
            }
        }
    }
}
