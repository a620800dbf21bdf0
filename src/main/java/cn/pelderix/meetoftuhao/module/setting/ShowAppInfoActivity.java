/*
 * Settings screen that shows the channel id, lets the user choose a location index that is saved
 * through NetworkUtils, and offers restart and logout actions behind confirmation dialogs.
 * onCreate inflates the layout, binds the views and listeners, then restores the saved location by
 * checking the matching radio button. Because the change listener is attached before the restore
 * runs, restoring also fires onCheckedChanged, which writes the index back. restoreLocation and
 * onCheckedChanged keep the same mapping between indexes 0–12 and radio buttons.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.constants.AppConstants;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog2;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.NetworkUtils;

public class ShowAppInfoActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private TextView channelTv, restartTv, quitTv;
	private RadioGroup locationGroup;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_setting_show_appinfo_layout);
		//初始化控件
		initViews();
		//恢复切换地区
		restoreLocation();
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.setting_show_appinfo_back_ly);
		channelTv = (TextView) findViewById(R.id.setting_show_appinfo_channel_tv);
		locationGroup = (RadioGroup) findViewById(R.id.setting_show_appinfo_location_rg);
		restartTv = (TextView) findViewById(R.id.setting_show_appinfo_restart_tv);
		quitTv = (TextView) findViewById(R.id.setting_show_appinfo_quit_tv);
		
		// Appending an empty string passes a CharSequence; a bare numeric value given to setText
		// would be treated as a string resource id.
		channelTv.setText(AppConstants.channelId + "");
		backLayout.setOnClickListener(this);
		restartTv.setOnClickListener(this);
		quitTv.setOnClickListener(this);
		// Registered before restoreLocation runs, so the check() made there triggers
		// onCheckedChanged and stores the index again.
		locationGroup.setOnCheckedChangeListener(this);
	}
	
	
	/**
	 * 恢复切换地区
	 */
	private void restoreLocation() {
		// Defaults to 0 when nothing is stored yet, which selects the default button.
		int locationIndex = NetworkUtils.getInt(StringDecrypter.decrypt(""),0);
		
		// Each index 1–12 maps to the button that onCheckedChanged turns back into the same
		// number. For example, stored 3 checks the guangz button, and the listener then stores 3
		// again.
		switch (locationIndex) {
		case 1:
			locationGroup.check(R.id.setting_show_appinfo_location_beij_rb);
			break;
		case 2:
			locationGroup.check(R.id.setting_show_appinfo_location_shangh_rb);
			break;
		case 3:
			locationGroup.check(R.id.setting_show_appinfo_location_guangz_rb);
			break;
		case 4:
			locationGroup.check(R.id.setting_show_appinfo_location_shenz_rb);
			break;
		case 5:
			locationGroup.check(R.id.setting_show_appinfo_location_tianj_rb);
			break;
		case 6:
			locationGroup.check(R.id.setting_show_appinfo_location_chengd_rb);
			break;
		case 7:
			locationGroup.check(R.id.setting_show_appinfo_location_hangz_rb);
			break;
		case 8:
			locationGroup.check(R.id.setting_show_appinfo_location_qingd_rb);
			break;
		case 9:
			locationGroup.check(R.id.setting_show_appinfo_location_wuh_rb);
			break;
		case 10:
			locationGroup.check(R.id.setting_show_appinfo_location_baod_rb);
			break;
		case 11:
			locationGroup.check(R.id.setting_show_appinfo_location_kaif_rb);
			break;
		case 12:
			locationGroup.check(R.id.setting_show_appinfo_location_dat_rb);
			break;
		default:
			// Any other value, such as 0, a negative number or anything above 12, checks the
			// default button; through the listener this then stores 0 over the unknown value.
			locationGroup.check(R.id.setting_show_appinfo_location_default_rb);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_show_appinfo_restart_tv:
			showRestartDialog();
			break;
		case R.id.setting_show_appinfo_quit_tv:
			showQuitDialog();
			break;
		case R.id.setting_show_appinfo_back_ly:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 重新启动当前App
	 */
	private void showRestartDialog() {
		ConfirmDialog2 dialog = new ConfirmDialog2(getSelf());
		dialog.setContent(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), null);
		dialog.setCallback(new ConfirmDialog2.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// Builds this app's launcher intent from its own package name; CLEAR_TOP removes
				// activities above an existing instance of that entry activity.
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				// The launcher is started first, then every activity tracked by MyApplication is
				// finished.
				MyApplication.finishAllActivities();
			}
			@Override
			public void onCancel() {}
		});
		dialog.show();
	}
	
	/**
	 * 注销用户
	 */
	private void showQuitDialog() {
		ConfirmDialog2 dialog = new ConfirmDialog2(getSelf());
		dialog.setContent(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), null);
		dialog.setCallback(new ConfirmDialog2.ConfirmCallback() {
			@Override
			public void onConfirm() {
				// Logout runs before the relaunch, and a stored boolean is then set to false.
				// Unlike restart, only this activity is finished afterward.
				MyApplication.logoutUser();
				//重启当前APP
				Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				
				NetworkUtils.putBoolean(StringDecrypter.decrypt(""), false);
				
				finish();
			}
			@Override
			public void onCancel() {}
		});
		dialog.show();
	}

	/**
	 * 切换地区
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Turns the checked button back into the index that restoreLocation reads, from 0 for
		// default to 12 for dat.
		switch (checkedId) {
		case R.id.setting_show_appinfo_location_default_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 0);
			break;
		case R.id.setting_show_appinfo_location_beij_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 1);
			break;
		case R.id.setting_show_appinfo_location_shangh_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 2);
			break;
		case R.id.setting_show_appinfo_location_guangz_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 3);
			break;
		case R.id.setting_show_appinfo_location_shenz_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 4);
			break;
		case R.id.setting_show_appinfo_location_tianj_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 5);
			break;
		case R.id.setting_show_appinfo_location_chengd_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 6);
			break;
		case R.id.setting_show_appinfo_location_hangz_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 7);
			break;
		case R.id.setting_show_appinfo_location_qingd_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 8);
			break;
		case R.id.setting_show_appinfo_location_wuh_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 9);
			break;
		case R.id.setting_show_appinfo_location_baod_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 10);
			break;
		case R.id.setting_show_appinfo_location_kaif_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 11);
			break;
		case R.id.setting_show_appinfo_location_dat_rb:
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 12);
			break;
		default:
			// An unknown button id is saved as 0, the same value as the default button.
			NetworkUtils.putInt(StringDecrypter.decrypt(""), 0);
			break;
		}

	}
}
