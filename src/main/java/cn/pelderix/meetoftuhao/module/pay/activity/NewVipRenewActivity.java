/*
 * Lists renewal packages. onCreate requests them with tag 123, and onResponse fills a
 * VipTagAdapter that reports taps through messageHandler. A tapped package is copied into a PayTag
 * and passed to PayActivity1, after which this screen finishes. Unlike NewVipActivity, it requests
 * with argument 0, sizes the list with MineFcoinActivity's helper, and copies neither month nor
 * product id.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.module.user.activity.MineFcoinActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import frame.http.request.ApiResponse;

public class NewVipRenewActivity extends BaseActivity {

    private ListView packageListView;
    private VipTagAdapter packageAdapter;
    private LinearLayout backLayout;
    private Vip vip;
    private Integer selectedIndex;
    private PayTag payTag;
    private VipTag vipTag;
    private Boolean isRecurring = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_new_vip_renew_main);
        initViews();
        showLoadingDialog("");
        // Same request builder as NewVipActivity but with argument 0. The reply arrives in
        // onResponse under tag 123, which also dismisses the loading dialog shown just above.
        RequestBuilder.buildIntRequest(0).dispatchDefault(getSelf(), 123);
    }

    private void initViews() {
        packageListView = (ListView) findViewById(R.id.yh_new_vip_renew_package_lv);
        backLayout = (LinearLayout) findViewById(R.id.yh_new_vip_renew_back_ly);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResponse(ApiResponse response, int tag) {
        dismissProgress();
        switch (tag) {
            case 123:
                if (response.getJson().optInt(StringDecrypter.decrypt("")) == 0) {
                    // vip must be set here before any tap, because messageHandler indexes its
                    // VipTag list with the tapped row.
                    vip = JsonParser.parseVip(response.getJson());
                    packageAdapter = new VipTagAdapter(getSelf(), vip.getVipTags(), messageHandler);
                    packageListView.setAdapter(packageAdapter);
                    // Expands the list to the combined height of its rows so it does not scroll
                    // within itself.
                    MineFcoinActivity.setListViewHeightBasedOnChildren(packageListView);
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;
        }
    }

    /**
     * Only what 123 is handled, with the tapped row index in obj; other messages are ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    selectedIndex = (Integer) msg.obj;
                    // A null obj leaves the screen as it is and starts nothing.
                    if (selectedIndex != null) {
                        vipTag = vip.getVipTags().get(selectedIndex);
                        payTag = new PayTag();
                        payTag.setTitle(vipTag.getTitle());
                        payTag.setPrice("" + vipTag.getPrice());
                        payTag.setSubtitle("" + vipTag.getSubtitle());
                        payTag.setPayType(StringDecrypter.decrypt(""));
                        // Any non-zero recurring flag makes the order recurring; only 0 means a
                        // single payment.
                        if (vipTag.getRecurringFlag() == 0) {
                            isRecurring = false;
                        } else {
                            isRecurring = true;
                        }
                        payTag.setRecurring(isRecurring);
                        Intent intent = new Intent();
                        intent.setClass(NewVipRenewActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(StringDecrypter.decrypt(""), payTag);
                        intent.putExtras(bundle);
                        NewVipRenewActivity.this.startActivity(intent);
                        // Finishing right after starting PayActivity1 drops this list from the
                        // back stack. Leaving the pay screen then returns to whatever opened this
                        // one, such as NewVipActivity's renew image.
                        finish();
                    }
                    break;
            }
        }
    };
}
