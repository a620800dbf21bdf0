/*
 * Entry screen that shows a register button and a login button over a full-screen background image
 * loaded through Fresco. Either button starts the matching screen and hands on a serializable
 * extra taken from the intent that opened this one. The back key can also send the app back to its
 * loading flow when the incoming intent carries a boolean flag.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.util.Logger;
import frame.image.FrescoHelper;

public class LoginEnterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView registerView, loginView;
    private SimpleDraweeView backgroundView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login_enter);
        initViews();
    }

    private void initViews() {
        backgroundView = (SimpleDraweeView)findViewById(R.id.login_enter_background_iv);
        registerView = (ImageView)findViewById(R.id.login_enter_register_iv);
        loginView = (ImageView)findViewById(R.id.login_enter_login_iv);

        // The image request is built for half the screen width and height. It reads
        // MyApplication.screenInfo, so that field must be filled in before this screen is created.
        com.facebook.drawee.interfaces.DraweeController controller = FrescoHelper.buildController(backgroundView, Uri.parse(StringDecrypter.decrypt("")), MyApplication.screenInfo.width / 2, MyApplication.screenInfo.height / 2);
        backgroundView.setController(controller);

        registerView.setOnClickListener(this);
        loginView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_enter_register_iv:
                // The incoming intent's serializable extra is passed on unchanged under a new key.
                // When the incoming intent lacks it, the value read here is null.
                launchActivityWithExtra(RegistActivity.class,
                        StringDecrypter.decrypt(""),
                        getIntent().getSerializableExtra(StringDecrypter.decrypt("")));
                break;
            case R.id.login_enter_login_iv:
                launchActivityWithExtra(LoginActivity.class,
                        StringDecrypter.decrypt(""),
                        getIntent().getSerializableExtra(StringDecrypter.decrypt("")));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.log(StringDecrypter.decrypt(""), "" + getIntent().getBooleanExtra(StringDecrypter.decrypt(""), false));
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back calls restartToLoading only when the incoming boolean flag is true. In
                // every case super.onKeyDown still runs afterwards, so the default back handling
                // is not suppressed.
                if (getIntent().getBooleanExtra(StringDecrypter.decrypt(""), false)) {
                    MyApplication.restartToLoading(getSelf());
                }
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
