/*
 * Shows the membership purchase screen. onCreate stores intent extras, loads the layout and
 * requests the package list with tag 123, and onResponse fills the package list and, when phone
 * bill entries exist, a phone list that scrolls itself on a timer. A tapped package reaches
 * messageHandler, which copies the chosen VipTag into a PayTag and opens PayActivity1.
 * refreshVipView runs from initViews and on every onResume, switching between member and
 * non-member layouts on MyApplication.hasCoins(). While that is false, the back area and key
 * presses show PayExitDialog instead of closing, and responses tagged 114 to 117 share the one
 * dispatch method.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.PhoneAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.VipTagAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.AnalyticsReporter;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.analytics.EventShortcuts;
import frame.http.request.ApiResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NewVipActivity extends BaseActivity {
    private ListView packageListView, privilegesListView, phoneListView;
    private VipTagAdapter packageAdapter;
    private PhoneAdapter phoneAdapter;
    private Vip vip;
    private SimpleDraweeView headImage;
    private ImageView renewImage;
    private TextView nameText, endTimeText;
    /**
     * Boxed so that a message whose obj is null can be detected and skipped by messageHandler.
     */
    private Integer selectedIndex;
    private PayTag payTag;
    private VipTag vipTag;
    private RelativeLayout isVipLayout;
    private LinearLayout noVipLayout, backLayout, phoneLayout,phoneBillLayout;
    /**
     * Default phone bill type. readIntentExtras replaces it with a non-empty extra, and initViews
     * compares it to decide whether the phone bill section is shown.
     */
    private String phoneBillType = StringDecrypter.decrypt("");
    private boolean  fromPayFlow;
    /**
     * The phone list auto-scroll advances from this index. The first tick raises it to 5, so a
     * list of five or fewer entries wraps straight to 0.
     */
    int scrollPosition = 4;
    private Boolean isRecurring = false;
    /**
     * Created only when phone bill entries arrive, and cancelled in onDestroy.
     */
    Timer scrollTimer ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsReporter.reportHomeEvents();
        // readIntentExtras must run before initViews, because initViews reads phoneBillType, which
        // the extras may replace.
        readIntentExtras();
        setContentView(R.layout.yh_pay_new_vip_main);
        initViews();
        showLoadingDialog("");
        // The reply arrives in onResponse under tag 123, where dismissProgress closes the dialog
        // shown just above.
        RequestBuilder.buildIntRequest(1).dispatchDefault(getSelf(), 123);
        EventShortcuts.trackVipPageShown();
    }

    private void readIntentExtras() {
        // A missing extra yields null for the class and strings and false for the flag. Each null
        // or empty value leaves the existing field or MyApplication static unchanged.
        Class postBackClass= (Class) getIntent().getSerializableExtra(StringDecrypter.decrypt(""));
        String version=getIntent().getStringExtra(StringDecrypter.decrypt(""));
        String phoneBillTypeExtra=getIntent().getStringExtra(StringDecrypter.decrypt(""));
        fromPayFlow=getIntent().getBooleanExtra(StringDecrypter.decrypt(""),false);
        if(!TextUtils.isEmpty(phoneBillTypeExtra)){
            phoneBillType=phoneBillTypeExtra;
        }
        if(!TextUtils.isEmpty(version))
        {
            MyApplication.cachedVersion=version;
        }
        if(postBackClass!=null){
            MyApplication.launchClass=postBackClass;
        }
        if(fromPayFlow){
            AnalyticsReporter.reportTabSelectH();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // readIntentExtras is called only from onCreate, so extras carried by an intent delivered
        // here are not copied into the fields.
        super.onNewIntent(intent);
        // 重新设置新的Intent
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on each resume so the layout follows any change in MyApplication.hasCoins() while
        // another screen, such as PayActivity1, was in front.
        refreshVipView();
    }

    /**
     * Returns whole days from now until the given date, truncated toward zero by integer division.
     * A date 36 hours ahead gives 1 and one 12 hours past gives 0. A parse failure is swallowed
     * and leaves the result at 0.
     */
    private long daysUntil(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecrypter.decrypt(""));
        Date beforeDate, afterDate;
        long days = 0;

        try {
            beforeDate = new Date(System.currentTimeMillis());
            afterDate = dateFormat.parse(dateString);
            long time = afterDate.getTime() - beforeDate.getTime();
            days = time / (1000 * 60 * 60 * 24);

        } catch (Exception e) {
        }

        return days;
    }

    @Override
    public void onResponse(ApiResponse response, int tag) {
        dismissProgress();
        JSONObject json = response.getJson();

        switch (tag) {
            case 123:
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    // The parsed Vip is kept because messageHandler later indexes its VipTag list
                    // with the tapped row.
                    vip = JsonParser.parseVip(json);
                    packageAdapter = new VipTagAdapter(getSelf(), vip.getVipTags(), messageHandler);
                    packageListView.setAdapter(packageAdapter);
                    // Gives the package list the combined height of all its rows instead of
                    // letting it scroll within itself.
                    fixListViewHeight(packageListView);
                    privilegesListView.setVisibility(View.GONE);
                    // The phone list and its timer are set up only when at least one phone bill
                    // entry exists; otherwise scrollTimer stays null.
                    if (vip.getPhoneBills() != null && vip.getPhoneBills().size() > 0) {
                        phoneAdapter = new PhoneAdapter(getSelf(), vip.getPhoneBills(), messageHandler);
                        phoneListView.setAdapter(phoneAdapter);
                        // 每两秒滚动到下一项，到末尾后回到开头
                        scrollTimer = new Timer();
                        // The first run has no delay and then repeats every 2000 ms. The timer
                        // thread must not touch views, so each tick posts its work to the UI
                        // thread.
                        scrollTimer.schedule(new TimerTask() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    // UI thread
                                    @Override
                                    public void run() {
                                        scrollPosition++;
                                        // Example with 3 entries: the first tick moves to 5, which
                                        // wraps to 0, and later ticks give 1, 2, then 3, which
                                        // wraps to 0 again.
                                        if (scrollPosition >= phoneListView.getCount()) {
                                            scrollPosition = 0;
                                        }
                                        phoneListView.smoothScrollToPosition(scrollPosition);
                                    }
                                });
                            }
                        }, 0, 2000);
                    }
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;

            // Tags 114 and 117 take the same path: a string from a nested object is parsed as a
            // Uri and started as an intent action. Any exception, such as a missing nested object
            // giving null or no activity able to handle the intent, ends in a toast instead.
            case 114:
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    try {
                        JSONObject data = json.optJSONObject(StringDecrypter.decrypt(""));
                        Uri uri = Uri.parse(data.optString(StringDecrypter.decrypt("")));
                        Intent intent = new Intent(StringDecrypter.decrypt(""), uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast(StringDecrypter.decrypt(""));
                    }
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }

                break;

            case 115:
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    // Tag 115 shows a ConfirmDialog with its title hidden. Its message is a server
                    // string joined with a fixed suffix.
                    ConfirmDialog dialog = new ConfirmDialog(NewVipActivity.this, R.style.Dialog);
                    dialog.setMessage(response.getString(StringDecrypter.decrypt("")) + StringDecrypter.decrypt(""));
                    dialog.titleView.setVisibility(View.GONE);
                    dialog.contentText.setText(StringDecrypter.decrypt(""));
                    dialog.show();
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;

            case 116:
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    showToast(StringDecrypter.decrypt(""));
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }
                break;

            case 117:
                if (json.optInt(StringDecrypter.decrypt("")) == 0) {
                    try {
                        JSONObject data = json.optJSONObject(StringDecrypter.decrypt(""));
                        Uri uri = Uri.parse(data.optString(StringDecrypter.decrypt("")));
                        Intent intent = new Intent(StringDecrypter.decrypt(""), uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        showToast(StringDecrypter.decrypt(""));
                    }
                } else {
                    showToast(response.getString(StringDecrypter.decrypt("")));
                }

                break;
        }
    }

    /**
     * Measures every adapter row unconstrained and sets the height to the sum plus one divider
     * between each pair of rows. Three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304.
     * Only the height in the existing layout params changes, so this must run after the adapter is
     * set.
     */
    public static void fixListViewHeight(ListView listView) {
        // 如果没有设置数据适配器，则ListView没有子项，返回。
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int index = 0, len = listAdapter.getCount(); index < len; index++) {

            // A null convertView gives the adapter no recycled view to reuse, so each row is
            // measured from its own view.
            View listViewItem = listAdapter.getView(index, null, listView);
            // 计算子项View 的宽高
            listViewItem.measure(0, 0);
            // 计算所有子项的高度和
            totalHeight += listViewItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * This handler is given to both VipTagAdapter and PhoneAdapter. Only what 123 is acted on,
     * with a row index in obj; other messages fall through.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    selectedIndex = (Integer) msg.obj;
                    if (selectedIndex != null) {
                        // Indexes the Vip parsed in onResponse, so a selection is only usable
                        // after the tag 123 response has succeeded.
                        vipTag = vip.getVipTags().get(selectedIndex);
                        payTag = new PayTag();
                        payTag.setTitle(vipTag.getTitle());
                        payTag.setMonth(vipTag.getMonth());
                        // Concatenating with an empty string turns the numeric price into its text
                        // form for PayTag.
                        payTag.setPrice("" + vipTag.getPrice());
                        payTag.setSubtitle(vipTag.getSubtitle());
                        payTag.setPayType(StringDecrypter.decrypt(""));
                        payTag.setProductId(vipTag.getProductId());
                        // Any non-zero recurring flag marks the order as recurring; only 0 means a
                        // single payment.
                        if (vipTag.getRecurringFlag() == 0) {
                            isRecurring = false;
                        } else {
                            isRecurring = true;
                        }
                        payTag.setRecurring(isRecurring);
                        AnalyticsReporter.reportPackageSelected();
                        Intent intent = new Intent();
                        intent.setClass(NewVipActivity.this, PayActivity1.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(StringDecrypter.decrypt(""), payTag);
                        // fromPayFlow is forwarded so PayActivity1 gets the same flag this screen
                        // was opened with. It also gates the extra analytics report below.
                        bundle.putBoolean(StringDecrypter.decrypt(""),fromPayFlow);
                        intent.putExtras(bundle);
                        NewVipActivity.this.startActivity(intent);
                        if(fromPayFlow){
                            AnalyticsReporter.reportWithValue("" + payTag.getProductId());
                        }
                    }
                    break;
            }
        }
    };

    private void initViews() {
        phoneBillLayout= (LinearLayout) findViewById(R.id.yh_pay_new_vip_phone_bill_ll);
        phoneLayout = (LinearLayout) findViewById(R.id.yh_pay_new_vip_phone_ll);
        isVipLayout = (RelativeLayout) findViewById(R.id.yh_pay_new_vip_isvip_rl);
        noVipLayout = (LinearLayout) findViewById(R.id.yh_pay_new_vip_novip_ll);
        packageListView = (ListView) findViewById(R.id.yh_pay_new_vip_package_lv);
        phoneListView = (ListView) findViewById(R.id.yh_pay_new_vip_phone_lv);
        privilegesListView = (ListView) findViewById(R.id.yh_pay_new_vip_privileges_lv);
        headImage = (SimpleDraweeView) findViewById(R.id.yh_pay_new_vip_head_img);
        nameText = (TextView) findViewById(R.id.yh_pay_new_vip_name_tx);
        renewImage = (ImageView) findViewById(R.id.yh_pay_new_vip_renew_img);
        renewImage.setOnClickListener(clickListener);
        endTimeText = (TextView) findViewById(R.id.yh_pay_new_vip_endtime_tx);
        backLayout = (LinearLayout) findViewById(R.id.yh_pay_new_vip_back_ly);
        backLayout.setOnClickListener(clickListener);
        refreshVipView();
        // The phone bill section is hidden only when phoneBillType equals the value compared here.
        // Any other value, including one taken from the intent, shows it.
        if(TextUtils.equals(phoneBillType,StringDecrypter.decrypt("")))
        {
            phoneBillLayout.setVisibility(View.GONE);
        }else{
            phoneBillLayout.setVisibility(View.VISIBLE);
        }
        privilegesListView.setVisibility(View.GONE);
    }

    private void refreshVipView() {
        // Each branch sets the visibility of all three layouts, so repeated calls from onResume
        // always match the current hasCoins() result. The member branch also fills nickname,
        // avatar and days left from currentUser.
        if (MyApplication.hasCoins()) {
            isVipLayout.setVisibility(View.VISIBLE);
            noVipLayout.setVisibility(View.GONE);
            phoneLayout.setVisibility(View.GONE);
            // 设置用户头像.昵称
            nameText.setText(MyApplication.currentUser.getNickname());
            headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(MyApplication.currentUser.getAvatar())));
            // 设置时间.
            endTimeText.setText(StringDecrypter.decrypt("") + daysUntil(MyApplication.currentUser.getVipEndTime()) + StringDecrypter.decrypt(""));
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            isVipLayout.setVisibility(View.GONE);
            noVipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks, so nothing more is posted to this screen's list. The
        // null check covers screens that never received phone bill entries.
        if(scrollTimer!=null){
            scrollTimer.cancel();
            scrollTimer = null;
        }

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_pay_new_vip_renew_img:
                    launchActivity(NewVipRenewActivity.class);
                    break;
                case R.id.yh_pay_new_vip_back_ly:
                    // Non-members see the exit confirmation instead of an immediate finish; return
                    // skips the finish below.
                    if(!MyApplication.hasCoins()){
                        showExitDialog();
                        return;
                    }
                    finish();
                    break;

                default:
                    break;
            }
        }
    };
    private void showExitDialog(){
        PayExitDialog dialog = new PayExitDialog(NewVipActivity.this,1);
        // The screen closes only through onConfirm; onCancel leaves it open.
        dialog.setOnPayExitListener(new PayExitDialog.OnPayExitListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }
   @Override
    public boolean handleKeyDown(int keyCode,KeyEvent keyEvent){
        // While hasCoins() is false, any key code is consumed, not only back. Returning true
        // without calling super skips the default handling.
        if(!MyApplication.hasCoins()){
            showExitDialog();
            return true;
        }
       return super.handleKeyDown(keyCode,keyEvent);
   }
}
