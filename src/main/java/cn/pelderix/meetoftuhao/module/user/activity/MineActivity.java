/*
 * Profile hub reached from the bottom bar. It shows the signed-in user's avatar, nickname, id and
 * coin balance, and sends taps on its rows to the personal page, top-up, coin, VIP and settings
 * screens. With no current user, onCreate hands off to LoginRouter and finishes before any view
 * exists. Otherwise initViews binds the views once, and onResume refreshes the user data and sends
 * an auth request each time the screen comes back. Paid-feature rows are hidden for a restricted
 * user config, and key-down handling goes to the double-back exit.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseWithRedActivity;
import cn.pelderix.meetoftuhao.module.base.view.BottomCallBar;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.setting.SettingMainActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.DecimalFormat;
import java.text.Format;

public class MineActivity extends BaseWithRedActivity implements View.OnClickListener{

	private SimpleDraweeView headImage ;
	private TextView nameText ;
	private TextView userIdText ;
	private RelativeLayout personalLayout ;

	private LinearLayout prepaidLayout ;
	private TextView fcoinText ;
	private TextView gainFcoinNewsText ;
	private RelativeLayout gainFcoinLayout ;
	private TextView vipNewsText ;
	private RelativeLayout vipLayout ;
	private RelativeLayout settingLayout ;


    /** 数字显示多少位小数 */
    private Format moneyFormat = new DecimalFormat(StringDecrypter.decrypt("")) ;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // initViews is skipped on this path, so every view field stays null. onResume repeats the
        // same currentUser check before touching them.
        if(MyApplication.currentUser == null){
            LoginRouter.startActivityIfLoggedIn(getSelf(), MineActivity.class);
            finish();
        }else {
            setContentView(R.layout.yh_user_main_layout);
            initViews();
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // redDotView is the inherited field that initViews assigns, so this line relies on
        // onCreate having taken the logged-in branch.
        redDotView.selectTab(BottomCallBar.TAB_MINE);
        if(MyApplication.currentUser != null) {
            headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(MyApplication.currentUser.getHeadUrl())));
            nameText.setText(MyApplication.currentUser.getNickName());
            userIdText.setText(StringDecrypter.decrypt("") + MyApplication.currentUser.getId());

            // The balance shown is the value from getLongitude(), capped for display. A value of
            // 2,500,000 shows as moneyFormat.format(1000000) plus a suffix. Exactly 1,000,000 or
            // less takes the else branch and is formatted as it is, with no suffix.
            if (MyApplication.currentUser.getLongitude() > 1000000) {
                fcoinText.setText(moneyFormat.format(1000000) + StringDecrypter.decrypt(""));
            } else {
                fcoinText.setText("" + moneyFormat.format(MyApplication.currentUser.getLongitude()));
            }

            RequestBuilder.buildAuthRequest().dispatchWithTag(getSelf(), 111, StringDecrypter.decrypt(""));
        }
    }

	@Override
	public void onUnreadUpdated() { }

    private void initViews() {

        // The bottom bar wraps the included layout and is stored in the inherited redDotView field
        // that onResume uses.
        redDotView = new BottomCallBar(getSelf(), findViewById(R.id.yh_bottom_call_bar_layout));

        headImage = (SimpleDraweeView) findViewById(R.id.yh_user_mine_head_img_iv);
        nameText = (TextView) findViewById(R.id.yh_user_mine_name_tv);
        userIdText = (TextView) findViewById(R.id.yh_user_mine_user_id_tv);
        personalLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_personal_rl);

        prepaidLayout = (LinearLayout) findViewById(R.id.yh_user_mine_prepaid_ll);
        fcoinText = (TextView) findViewById(R.id.yh_user_mine_fcoin_tv);
        gainFcoinNewsText = (TextView) findViewById(R.id.yh_user_mine_gain_fcoin_news_tv);
        gainFcoinLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_gain_fcion_rl);
        vipNewsText = (TextView) findViewById(R.id.yh_user_mine_vip_news_tv);
        vipLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_vip_rl);
        settingLayout = (RelativeLayout) findViewById(R.id.yh_user_mine_setting_rl);

        personalLayout.setOnClickListener(this);
        prepaidLayout.setOnClickListener(this);
        gainFcoinLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);

        // These three rows are hidden only when a user config exists and reports restricted. If no
        // config is loaded they stay visible.
        if(MyApplication.userConfig != null && MyApplication.userConfig.isRestricted()) {
            prepaidLayout.setVisibility(View.GONE);
            gainFcoinLayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
        }

        // The coin news badge is hidden in every case, and nothing in this class shows it again.
        gainFcoinNewsText.setVisibility(View.GONE);

    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.yh_user_mine_personal_rl:
				// currentUser can be read without a check here, because the click listeners are
				// attached only when onCreate found a current user.
				launchClearTopWithExtra(HomePageActivity.class, StringDecrypter.decrypt(""),
				             MyApplication.currentUser.getId());
				break ;
			case R.id.yh_user_mine_prepaid_ll:
				launchActivity(PrepaidActivity.class);
				break ;
			case R.id.yh_user_mine_gain_fcion_rl:
				launchClearTop(MineFcoinActivity.class);
				break ;
			case R.id.yh_user_mine_vip_rl:
                // PhoneBoundActivity's bind response returns to launchClass whenever it is set.
                // Clearing it first keeps that flow from jumping back to a class left over from an
                // earlier screen.
                MyApplication.launchClass = null;
                launchActivityWithExtra(NewVipActivity.class, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
				break ;
			case R.id.yh_user_mine_setting_rl:
				launchClearTop(SettingMainActivity.class);
				break ;
		}
	}

	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Whatever key arrives, the double-back exit logic runs and true is returned, so the key
		// is reported as consumed.
		exitOnDoubleBack() ;
		return true ;
	}



}
