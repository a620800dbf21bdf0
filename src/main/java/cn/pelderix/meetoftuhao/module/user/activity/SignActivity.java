/*
 * Daily check-in page. A guest is sent to login with this page as the target, and the page closes.
 * Otherwise the page shows the F-coin balance and loads this month's records with wallet status 0
 * (request 111). The button sends status 1 (request 112); after a success the balance is updated
 * and the records are reloaded, which also resets the button.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.user.adapter.SignAdapter;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;

import java.text.DecimalFormat;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 每日签到：本月签到记录（5列日历，状态0取记录、1签到），签到后奖励计入F币
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

    private TextView fcoinText;
    private Button signButton;
    private SignAdapter signAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView leaves the views null; no request is sent in that case,
        // so no response handler touches them.
        if (MyApplication.currentUser == null) {
            LoginRouter.startActivityIfLoggedIn(getSelf(), SignActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.yh_user_sign_layout);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.user_sign_back_ly);
        fcoinText = (TextView) findViewById(R.id.user_sign_fcoin_tv);
        GridView signGrid = (GridView) findViewById(R.id.user_sign_grid);
        signButton = (Button) findViewById(R.id.user_sign_btn);
        backLayout.setOnClickListener(this);
        signButton.setOnClickListener(this);

        // Starts with no records; setSignLogs fills it when request 111 answers.
        signAdapter = new SignAdapter(this, null);
        signGrid.setAdapter(signAdapter);
        showBalance();
        loadSignLogs();
    }

    private void loadSignLogs() {
        showLoadingDialog(null);
        RequestBuilder.buildWalletStatusRequest(0).dispatchDefault(getSelf(), 111);
    }

    private void showBalance() {
        Double fcoin = MyApplication.currentUser.getLongitude();
        // DecimalFormat("0") rounds to a whole number, half to even: 12.5 shows 12 and 13.5 shows
        // 14; a null balance shows 0.
        fcoinText.setText(new DecimalFormat("0").format(fcoin == null ? 0 : fcoin));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_sign_back_ly:
                finish();
                break;
            case R.id.user_sign_btn:
                showLoadingDialog(null);
                RequestBuilder.buildWalletStatusRequest(1).dispatchDefault(getSelf(), 112);
                break;
        }
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        // Dismisses the loading dialog for both request codes before the result is examined.
        dismissProgress();
        JSONObject json = response.getJson();
        boolean ok = json.optInt(StringDecrypter.decrypt("")) == 0;
        switch (requestCode) {
            case 111:
                if (ok) {
                    Vector<SignLog> logs = JsonParser.parseSignLogs(json);
                    signAdapter.setSignLogs(logs);
                    boolean signedToday = false;
                    // The button counts as used when any record is today's and has state 1;
                    // records for other days do not matter.
                    for (SignLog log : logs) {
                        if (log.isToday() && log.getSignState() == 1) {
                            signedToday = true;
                        }
                    }
                    // Disabled and relabelled once signed, so no second check-in can be sent from
                    // this button today.
                    signButton.setEnabled(!signedToday);
                    signButton.setText(signedToday ? R.string.user_toast_already_signed : R.string.user_sign);
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;
            case 112:
                if (ok) {
                    showToast(getString(R.string.user_toast_signed));
                    // Balances from the reply go to MyApplication before showBalance redraws, and
                    // the reload refreshes the grid and the button.
                    MyApplication.updateLocation(json.optDouble("coin"), json.optDouble("fcoin"));
                    showBalance();
                    loadSignLogs();
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;
        }
    }
}
