/*
 * Screen for claiming phone credit. Every onResume asks the server for the claim state (request
 * 111), and onResponse lays out the views for states 1 to 5. The bill button checks the typed
 * number, confirms it in a dialog and submits it (request 222); a successful reply stores the
 * number and closes the screen. Both replies arrive in onResponse, which shares the phone field
 * and the views bound in initViews. Other taps move to the coin, VIP or event-details screens.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MineFcoinActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;

import org.json.JSONObject;

public class PrepaidActivity extends BaseActivity{
	private LinearLayout returnLayout,belowLayout,aboveLayout,noReceiveLayout;
	private EditText phoneEdit;
	private TextView statusText,priceText,timeText,detailsText,repeatText,proportionText;//话费状态
	private ImageView proportionImage;//话费进度条
	private RelativeLayout proportionLayout;//话费进度底部布局
	private Button billButton,vipButton;
	/**
	 * Number last taken from the edit box on a bill tap; onResponse reads it again after request
	 * 222 succeeds, to store it under a per-user key.
	 */
	private String phone;
	/**
	 * Its level, from 0 to 10000, sets how much of the progress image is drawn in state 3.
	 */
	ClipDrawable proportionDrawable;
	/**
	 * Created lazily on the first valid bill tap and reused afterwards.
	 */
	private ConfirmDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prepaid_main);
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreate re-reads the claim state every time the user
		// returns to the screen; a confirm dialog left open is dismissed so it does not sit over
		// the refreshed layout.
		showLoadingDialog("");
		RequestBuilder.buildRefreshRequest().dispatchDefault(getSelf(), 111);
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
	private void initViews(){
		returnLayout=(LinearLayout) findViewById(R.id.prepaid_return_ll);
		returnLayout.setOnClickListener(clickListener);
		aboveLayout=(LinearLayout) findViewById(R.id.prepaid_above_ll);
		belowLayout=(LinearLayout) findViewById(R.id.prepaid_below_ll);
		belowLayout.setOnClickListener(clickListener);
		noReceiveLayout=(LinearLayout) findViewById(R.id.prepaid_noreceive_ll);
		repeatText=(TextView) findViewById(R.id.prepaid_repeat_tx);
		phoneEdit=(EditText) findViewById(R.id.prepaid_phone_et);
		billButton=(Button) findViewById(R.id.prepaid_bill_btn);
		billButton.setOnClickListener(clickListener);
		vipButton=(Button) findViewById(R.id.prepaid_vip_btn);
		vipButton.setOnClickListener(clickListener);
		proportionImage=(ImageView) findViewById(R.id.prepaid_proportion_img);
		statusText=(TextView) findViewById(R.id.prepaid_status_tx);
		priceText=(TextView) findViewById(R.id.prepaid_price_tx);
		timeText=(TextView) findViewById(R.id.prepaid_time_tx);
		proportionLayout=(RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
		proportionText=(TextView) findViewById(R.id.prepaid_proportion_tx);
		detailsText=(TextView) findViewById(R.id.prepaid_details_tx);
		detailsText.setOnClickListener(clickListener);
		// The cast requires the drawable of prepaid_proportion_img to be a ClipDrawable; any other
		// drawable throws ClassCastException here.
		proportionDrawable=(ClipDrawable) proportionImage.getDrawable();
	}
	View.OnClickListener clickListener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.prepaid_return_ll:
				finish();
				break;
			case R.id.prepaid_bill_btn:
				// Checks run in order: empty text shows one toast, a badly formed number shows
				// another, and only a valid number opens the dialog.
				phone=getTrimmedText(phoneEdit);
				if(TextUtils.isEmpty(phone)){
					showToast(StringDecrypter.decrypt(""));
				}else{
					if(!CommonUtils.isPhoneNumber(phone)){
						showToast(StringDecrypter.decrypt(""));
					}else{
						// The cancel listener is attached once, at creation; the message and
						// confirm listener are replaced on every tap so they always use the
						// current number.
						if(dialog==null){
							dialog=new ConfirmDialog(PrepaidActivity.this, R.style.Dialog);
							dialog.cancelButton.setText(StringDecrypter.decrypt(""));
							dialog.confirmButton.setText(StringDecrypter.decrypt(""));
							dialog.cancelButton.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.dismiss();
								}
							});
						}
						dialog.setMessage(phone+StringDecrypter.decrypt(""));
						dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm() {
								showLoadingDialog("");
								// The reply comes back to onResponse as request code 222.
								RequestBuilder.buildStringAuthRequest(phone).dispatchDefault(getSelf(), 222);
							}
						});
						dialog.show();
					}
				}
				break;
			case R.id.prepaid_below_ll:
				launchActivity(MineFcoinActivity.class);
				break;
			case R.id.prepaid_vip_btn:
				// Users who already hold coins go to the renew screen; others go to the VIP screen
				// with extras that name this class. In both cases this screen closes.
				if(MyApplication.hasCoins()){
					launchActivity(NewVipRenewActivity.class);
				}else{
					launchActivityWithExtras(NewVipActivity.class, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), PrepaidActivity.class);
				}
				finish();
				break;
			case R.id.prepaid_details_tx:
				launchActivity(EventDetailsActivity.class);
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		// The progress dialog is closed before any branching; a nonzero top-level code only shows
		// the server's message and changes no views.
		super.onResponse(response, requestCode);
		JSONObject json=response.getJson();
		dismissProgress();
		if (json.optInt(StringDecrypter.decrypt(""))==0){
			switch (requestCode) {
			case 111:
				// State 1 shows both layouts, hides the progress bar and fills fixed status and
				// price texts plus a time range built from two fields.
				if(json.optInt(StringDecrypter.decrypt(""))==1){
					aboveLayout.setVisibility(View.VISIBLE);
					belowLayout.setVisibility(View.VISIBLE);
					proportionLayout.setVisibility(View.GONE);
					statusText.setText(StringDecrypter.decrypt(""));
					priceText.setText(StringDecrypter.decrypt(""));
					timeText.setText(StringDecrypter.decrypt("")+json.optString(StringDecrypter.decrypt(""))+StringDecrypter.decrypt("")+json.optString(StringDecrypter.decrypt("")));
					// The phone box is cleared when the stored number equals one particular value;
					// otherwise it is filled with that number.
					if (json.optString(StringDecrypter.decrypt("")).equals(StringDecrypter.decrypt(""))){
						phoneEdit.setText("");
					}else {
						phoneEdit.setText(json.optString(StringDecrypter.decrypt("")));
					}
					detailsText.setVisibility(View.VISIBLE);
				}else if(json.optInt(StringDecrypter.decrypt(""))==2){
					aboveLayout.setVisibility(View.VISIBLE);
					statusText.setText(StringDecrypter.decrypt(""));
					priceText.setVisibility(View.GONE);
					timeText.setText(StringDecrypter.decrypt("")+json.optString(StringDecrypter.decrypt(""))+StringDecrypter.decrypt("")+json.optString(StringDecrypter.decrypt("")));
					billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
					billButton.setEnabled(false);
					if (json.optString(StringDecrypter.decrypt("")).equals(StringDecrypter.decrypt(""))){
						phoneEdit.setText("");
					}else {
						phoneEdit.setText(json.optString(StringDecrypter.decrypt("")));
					}
					detailsText.setVisibility(View.VISIBLE);
				}else if(json.optInt(StringDecrypter.decrypt(""))==3){
					aboveLayout.setVisibility(View.VISIBLE);
					belowLayout.setVisibility(View.VISIBLE);
					statusText.setText(StringDecrypter.decrypt(""));
					priceText.setText(StringDecrypter.decrypt(""));
					proportionText.setText(json.optInt(StringDecrypter.decrypt(""))+StringDecrypter.decrypt("")+json.optInt(StringDecrypter.decrypt("")));
					timeText.setText(StringDecrypter.decrypt("")+json.optString(StringDecrypter.decrypt(""))+StringDecrypter.decrypt("")+json.optString(StringDecrypter.decrypt("")));
					proportionDrawable.setLevel(json.optInt(StringDecrypter.decrypt(""))*10000/json.optInt(StringDecrypter.decrypt("")));
					billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
					billButton.setEnabled(false);
					if(json.optString(StringDecrypter.decrypt("")).equals(StringDecrypter.decrypt(""))){
						phoneEdit.setText("");
					}else{
						phoneEdit.setText(json.optString(StringDecrypter.decrypt("")));
					}
					detailsText.setVisibility(View.VISIBLE);
				}else if(json.optInt(StringDecrypter.decrypt(""))==4){
					noReceiveLayout.setVisibility(View.VISIBLE);
					vipButton.setVisibility(View.VISIBLE);
					detailsText.setVisibility(View.GONE);
				}else if(json.optInt(StringDecrypter.decrypt(""))==5){
					noReceiveLayout.setVisibility(View.VISIBLE);
					vipButton.setVisibility(View.VISIBLE);
					detailsText.setVisibility(View.GONE);
				}
				break;
			case 222:
				// On success the server's message is shown, the number is saved under a key made
				// from the current user's nick, and the screen closes.
				showToast(json.optString(StringDecrypter.decrypt("")));
				NetworkUtils.putString(StringDecrypter.decrypt("")+ MyApplication.currentUser.getNick(), phone);
				finish();
				break;
			default:
				break;
			}
		}else{
			showToast(json.optString(StringDecrypter.decrypt("")));
		}
	}
}
