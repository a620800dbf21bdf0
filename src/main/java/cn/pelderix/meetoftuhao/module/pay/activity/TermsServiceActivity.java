/*
 * Shows a title and body taken from two extras of the launching intent, and closes when the back
 * area is tapped. The activity itself is the click listener, and setupViews needs the views bound
 * by initViews first.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

public class TermsServiceActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout;
	private TextView titleText,contentText;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_service_main);
		initViews();
		setupViews();
	}
	private void initViews(){
		backLayout=(LinearLayout) findViewById(R.id.terms_service_back_ly);
		titleText=(TextView) findViewById(R.id.terms_service_title_tv);
		contentText=(TextView) findViewById(R.id.terms_service_content_tv);
	}
	private void setupViews() {
		backLayout.setOnClickListener(this);
		String titleString=getIntent().getStringExtra(StringDecrypter.decrypt(""));
		String contentString=getIntent().getStringExtra(StringDecrypter.decrypt(""));

		// A missing or empty extra leaves the layout's own text in place instead of blanking it.
		if (!TextUtils.isEmpty(titleString)) {
			titleText.setText(titleString);
		}
		if(!TextUtils.isEmpty(contentString)){
			contentText.setText(contentString);
		}
	}
	@Override
	public void onClick(View v) {
		// Only the back area is registered with this listener, so any other id falls through to
		// default.
		switch (v.getId()) {
		case R.id.terms_service_back_ly:
			finish();
			break;

		default:
			break;
		}
	}
}
