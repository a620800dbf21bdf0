/*
 * Runs the main settings screen for a logged-in user and routes taps to the account, feedback,
 * password-dialog and update features. On creation a background thread measures the cache and
 * posts the size to a main-thread Handler. Clearing the cache reruns that thread's body on a new
 * thread to refresh the figure. onResume reads a stored phone value into phoneBound, which the
 * account row uses to choose its target screen. The version row sends an update check with id 113;
 * onResponse compares versions, stores a marker string, refreshes the version label and opens
 * UpdateDialog when the server build is newer.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.base.view.UpdateDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CacheManager;
import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;

import java.io.File;

import org.json.JSONObject;

//设置--> 主页面
public class SettingMainActivity extends BaseActivity {
    //提现账户设置
    private RelativeLayout accountLayout;
    //清理缓存
    private RelativeLayout cleaningLayout;
    //意见反馈
    private RelativeLayout feedbackLayout;
    //版本更新
    private RelativeLayout versionLayout;

    private ImageView backImage;
    private TextView versionText;
    private TextView latestVersionText;
    private TextView versionNewsText;
    private UpdateDialog updateDialog;
    private UpdateInfo updateInfo;
    private TextView titleText;
    private TextView cacheSizeText;
    private TextView phoneBoundText;
    private Boolean phoneBound = false;//是否绑定过手机
    private View channelView;
    private TextView versionSmText;

    /**
     * The Handler is created while the activity is initialised on the main thread, so it is bound
     * to the main looper and can touch views. Message 0 signals a failed measurement and clears
     * the size text. Message 1 carries the size string in obj, and a null string also clears the
     * text. Both messages dismiss the progress indicator shown while clearing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    dismissProgress();
                    cacheSizeText.setText("");
                    break;
                case 1:
                    dismissProgress();
                    String result = (String) msg.obj;
                    if (result == null)
                        cacheSizeText.setText("");
                    else
                        cacheSizeText.setText(result);
                    break;
            }

        }

    };
    /**
     * A Thread object can be started only once. initViews starts this one, and the cache-clearing
     * click calls run() directly on a fresh thread to repeat the measurement.
     */
    private Thread cacheThread = new Thread() {
        public void run() {
            try {
                String size = CacheManager.calculateCacheSize(SettingMainActivity.this);
                handler.obtainMessage(1, size).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                handler.obtainMessage(0).sendToTarget();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.currentUser == null) {//user is null
            LoginRouter.startActivityIfLoggedIn(getSelf(), SettingMainActivity.class);
            finish();
        } else {
            setContentView(R.layout.yh_setting_main);
            initViews();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value is read on every resume, so binding a phone on another screen updates both the
        // label and the phoneBound flag used by the account row.
        if (!TextUtils.isEmpty(NetworkUtils.getString(StringDecrypter.decrypt("")))) { //已绑定手机
            phoneBound = true;
            phoneBoundText.setText(StringDecrypter.decrypt(""));
        } else {
            phoneBoundText.setText(StringDecrypter.decrypt(""));
            phoneBound = false;
        }
    }

    void initViews() {
        phoneBoundText = (TextView) findViewById(R.id.yh_setting_main_phone_bound_tx);
        cacheSizeText = (TextView) findViewById(R.id.yh_setting_main_cacheSize);

        versionNewsText = (TextView) findViewById(R.id.yh_setting_main_version_news_tx);

        titleText = (TextView) findViewById(R.id.title);

        backImage = (ImageView) findViewById(R.id.yh_setting_main_back_img);
        backImage.setOnClickListener(clickListener);

        cleaningLayout = (RelativeLayout) findViewById(R.id.yh_setting_main_cleaning_rl);
        cleaningLayout.setOnClickListener(clickListener);
        accountLayout = (RelativeLayout) findViewById(R.id.yh_setting_main_accountsettings_rl);
        accountLayout.setOnClickListener(clickListener);
        feedbackLayout = (RelativeLayout) findViewById(R.id.yh_setting_main_feedback_rl);
        feedbackLayout.setOnClickListener(clickListener);

        versionSmText = (TextView) findViewById(R.id.yh_setting_main_version_sm_tx);
        versionText = (TextView) findViewById(R.id.yh_setting_main_version_tx);

        channelView = findViewById(R.id.yh_setting_main_show_channel_v);
        channelView.setOnClickListener(clickListener);

        cacheThread.start();//开始检测缓存大小
        versionText.setText("" + MyApplication.getInstance2().getVersionName());
        latestVersionText = (TextView) findViewById(R.id.yh_setting_main_versionp_tx);
        versionLayout = (RelativeLayout) findViewById(R.id.yh_setting_main_version_rl);
        versionLayout.setOnClickListener(clickListener);

        String newVersion = NetworkUtils.getString(StringDecrypter.decrypt(""), "");
        latestVersionText.setText(newVersion);

        // The badge next to the version label is shown only when the stored string equals one
        // fixed marker string; any other value hides it.
        if (newVersion.equals(StringDecrypter.decrypt(""))) versionNewsText.setVisibility(View.VISIBLE);
        else versionNewsText.setVisibility(View.GONE);

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime > 3000) {
                    lastClickTime = currentTime;
                    clickCount = 0;
                } else {
                    clickCount++;
                    if (clickCount == 10) {
                        Toast.makeText(getSelf(), "" + MyApplication.getChannel(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * lastClickTime starts at 0, so the very first title tap always opens a new burst.
     */
    long lastClickTime;
    int clickCount;

    @Override
    public boolean deleteFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            if (file.isDirectory()) {
                String[] names = file.list();
                for (int i = 0; i < names.length; i++) {
                    File child = new File(file, names[i]);
                    child.delete();
                }
            }
            file.delete();
        }
        return true;
    }

    @Override
    public void onResponse(ApiResponse response, int id) {
        JSONObject data = response.getJson();

        switch (id) {
            case 113: {
                dismissProgress();
                if (data.optInt(StringDecrypter.decrypt("")) == 0) {
                    updateInfo = JsonParser.parseUpdateInfo(response.getJson());
                    Logger.log(StringDecrypter.decrypt(""),
                            updateInfo.getVersion() + StringDecrypter.decrypt("") + MyApplication.getInstance2().getVersionCode());
                    // The server version string is parsed as an integer and compared with the
                    // installed version code. For example, "12" against code 11 counts as newer,
                    // so it stores the marker and opens the dialog; "11" stores the other string
                    // and shows nothing.
                    if (Integer.valueOf(updateInfo.getVersion()) > MyApplication.getInstance2().getVersionCode()) {//有新版本
                        NetworkUtils.putString(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                        showUpdateDialog();
                    } else {
                        NetworkUtils.putString(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    }
                    // Reads back the string just stored, so the label and badge follow the same
                    // rule as in initViews.
                    String newVersion = NetworkUtils.getString(StringDecrypter.decrypt(""), "");

                    latestVersionText.setText(newVersion);
                    if (newVersion.equals(StringDecrypter.decrypt(""))) versionNewsText.setVisibility(View.VISIBLE);
                    else versionNewsText.setVisibility(View.GONE);
                } else {
                    showToast(data.optString(StringDecrypter.decrypt("")));
                }
                break;
            }
        }
    }

    //更新版本
    void showUpdateDialog() {
        updateDialog = new UpdateDialog(getSelf(), R.style.Dialog);
        updateDialog.contentText.setText(updateInfo.getContent());//内容
        updateDialog.titleText.setText(StringDecrypter.decrypt(""));
        updateDialog.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a forced update, cancelling first calls MyApplication.restartToLoading and
                // only then dismisses the dialog.
                if (updateInfo.isForce()) {//强制更新
                    MyApplication.restartToLoading(getSelf());
                    updateDialog.dismiss();
                } else {
                    updateDialog.dismiss();
                }
            }
        });
        updateDialog.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download URL with an intent; any exception while parsing or starting
                // it is swallowed, and the dialog closes in either case.
                try {
                    Uri uri = Uri.parse(updateInfo.getUrl());
                    Intent intent = new Intent(StringDecrypter.decrypt(""), uri);
                    startActivity(intent);
                } catch (Exception e) {

                }
                updateDialog.dismiss();
            }
        });

        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Returning true consumes every key event, Back included, so a forced-update
                // dialog cannot be closed by a key; for an optional update, keys get the default
                // handling.
                return updateInfo.isForce();
            }
        });

        updateDialog.show();
    }

    //点击监听
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_setting_main_back_img://返回
                    finish();
                    break;
                case R.id.yh_setting_main_show_channel_v:
                    PasswordDialog dialog = new PasswordDialog(SettingMainActivity.this);
                    dialog.show();
                    break;
                case R.id.yh_setting_main_accountsettings_rl://账户设置
                    // phoneBound reflects the last onResume: a bound phone leads to
                    // CashSetActivity, an unbound one to PhoneBoundActivity.
                    if (phoneBound) {
                        launchActivity(CashSetActivity.class);
                    } else {
                        launchActivity(PhoneBoundActivity.class);
                    }
                    break;
                case R.id.yh_setting_main_cleaning_rl://清理缓存
                    // The new thread clears the cache, then runs cacheThread's body itself. That
                    // posts the fresh size and dismisses this indicator through the handler.
                    showSimpleLoading(StringDecrypter.decrypt(""));
                    new Thread() {
                        public void run() {
                            CacheManager.clearCache(SettingMainActivity.this);
                            cacheThread.run();
                        }
                    }.start();
                    break;
                case R.id.yh_setting_main_feedback_rl://意见反馈
                    launchActivity(FeedBackActivity.class);
                    break;
                case R.id.yh_setting_main_version_rl://软件升级
                    showLoadingDialog(StringDecrypter.decrypt(""));
                    RequestBuilder.buildCheckUpdateRequest(StringDecrypter.decrypt("")).dispatchWithTag(getSelf(), 113, StringDecrypter.decrypt(""));
                    break;
                default:
            }
        }
    };
}
