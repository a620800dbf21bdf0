/*
 * Shows the withdrawal-account settings screen. The password row opens ChangePasswordActivity and
 * the back row closes the screen. A bound-phone row is filled from a stored string in onResume and
 * again from the JSON result with id 111. That result decides which of two rows shows: the row
 * with the bound number when the response carries one, or the row that opens PhoneBoundActivity
 * when it does not. Both phone rows start hidden in initViews, so nothing about the phone shows
 * until onResume runs.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;

import frame.util.NetworkUtils;

import org.json.JSONObject;

/**
 * 提现账户设置
 */
public class CashSetActivity extends BaseActivity {
    //提现账户
    private RelativeLayout accountLayout;
    private RelativeLayout passwordLayout;
    private RelativeLayout bindPhoneLayout;
    private TextView bindPhoneText;
    private String boundPhone;
    private RelativeLayout newBindPhoneLayout;
    private LinearLayout returnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_pay_cash_account_set);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the number from the locally stored string each time the screen returns to the
        // front, so a number bound in PhoneBoundActivity appears without waiting for a server
        // reply.
        bindPhoneText.setText(NetworkUtils.getString(StringDecrypter.decrypt("")));
        bindPhoneLayout.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        returnLayout = (LinearLayout) findViewById(R.id.pay_account_set_return_ll);
        returnLayout.setOnClickListener(clickListener);

        accountLayout = (RelativeLayout) findViewById(R.id.pay_account_set_account_rl);
        accountLayout.setOnClickListener(clickListener);

        passwordLayout = (RelativeLayout) findViewById(R.id.pay_account_set_password_rl);
        passwordLayout.setOnClickListener(clickListener);

        bindPhoneLayout = (RelativeLayout) findViewById(R.id.pay_account_bind_phone_rl);
        // Hidden until onResume or a result decides which phone row applies.
        bindPhoneLayout.setVisibility(View.GONE);

        bindPhoneText = (TextView) findViewById(R.id.pay_account_bind_phone_tx);

        newBindPhoneLayout = (RelativeLayout) findViewById(R.id.pay_bind_phone_new_rl);
        newBindPhoneLayout.setVisibility(View.GONE);
        newBindPhoneLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onJsonResult(JSONObject json, int rc, int id) {
        super.onJsonResult(json, rc, id);
        switch (id) {
            case 111: {
                dismissProgress();
                if (rc == 0) {
                    // The null fallback makes a missing key yield null rather than an empty
                    // string, and null is what selects the "no phone bound" branch below.
                    boundPhone = json.optString(StringDecrypter.decrypt(""), null);
                    if (boundPhone == null) {
                        bindPhoneLayout.setVisibility(View.GONE);
                        newBindPhoneLayout.setVisibility(View.VISIBLE);
                    } else {
                        newBindPhoneLayout.setVisibility(View.GONE);
                        bindPhoneLayout.setVisibility(View.VISIBLE);
                        bindPhoneText.setText("" + boundPhone);
                    }
                }
                break;
            }
        }
    }

    /**
     * Shared by the clickable rows and dispatched on view id; a tapped view whose id has no case
     * does nothing.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pay_account_set_return_ll:
                    finish();
                    break;
                case R.id.pay_account_set_password_rl:
                    launchActivity(ChangePasswordActivity.class);
                    break;
                case R.id.pay_bind_phone_new_rl:
                    launchActivity(PhoneBoundActivity.class);
                    break;
            }
        }
    };
}
