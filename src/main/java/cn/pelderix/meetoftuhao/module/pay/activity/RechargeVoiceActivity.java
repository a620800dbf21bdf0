/*
 * Lists coin recharge packages and passes the chosen one on to PayActivity1. onCreate sends a
 * logged-out user to login; otherwise it builds the list and requests the packages (request 111),
 * which onResponse filters before handing them to FcoinRechargeAdapter. The adapter reports a tap
 * through message 33 on handler, which wraps the package in a PayTag and starts the payment
 * screen. On resume, a stored success flag triggers a balance refresh (request 120). Back
 * navigation raises an exit dialog while the balance is unchanged.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.base.view.TitleBar;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.FcoinRechargeAdapter;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.AnalyticsReporter;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 充值
 *
 */
public class RechargeVoiceActivity extends BaseActivity{

	private ListView silverListView;
	private TextView balanceSilverText,limitMoneyText;
	private LinearLayout silverLayout;
	private TextView silverText;
	/**
	 * Balance formatted when the screen opens; the back paths compare the current formatted
	 * balance with it to tell whether anything was bought.
	 */
	private String initialBalance;
	private FcoinRechargeAdapter adapter=null;
	/**
	 * Read from the intent with a default of 0 and passed on to PayActivity1; a value of 1, when
	 * the call engine is ready, also shows the voice price row.
	 */
	private int jumpAfterBuyType;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The class is stored in MyApplication.launchClass only when the extra is present, so a
		// missing extra keeps whatever was stored before.
		Class clazz=(Class)getIntent().getSerializableExtra("jump_class_after_openvip_success");
		jumpAfterBuyType = getIntent().getIntExtra("int_jump_class_after_buy_coin_success", 0);
		// Groups thousands and drops decimals; for example 12345.6 is shown as "12,346".
		DecimalFormat df=new DecimalFormat("#,##0");
		AnalyticsReporter.reportChatEvents();
		AnalyticsReporter.reportVipEvents();
		if(clazz!=null)
		{
			MyApplication.launchClass=clazz;
		}
		// A logged-out user is routed to login with this class named as the target, and this
		// screen closes before any views are bound.
		if(MyApplication.getCurrentUserId()==null)
		{// 没有登录
			LoginRouter.startActivityIfLoggedIn(getSelf(), RechargeVoiceActivity.class);
			finish();
		}
		else
		{
			setContentView(R.layout.yh_pay_finance_voice_recharge);
			initialBalance= "" + df.format(MyApplication.currentUser.getBalance());
			
			silverText = (TextView) findViewById(R.id.yh_pay_voice_silver_tv);
			silverListView= (ListView) findViewById(R.id.yh_pay_voice_silver_lv);
			silverLayout= (LinearLayout) findViewById(R.id.yh_pay_voice_silver_ll);
			balanceSilverText= (TextView) findViewById(R.id.yh_pay_voice_balance_silver_tv);
			limitMoneyText= (TextView) findViewById(R.id.yh_pay_voice_limit_money_tv);

			if (AgoraCallUtils.isAgoraReady()&&jumpAfterBuyType==1){
				silverLayout.setVisibility(View.VISIBLE);
				silverText.setText(df.format(MyApplication.userConfig.getVoicePrice()) + ""+ formatVoiceDuration());
			}else {
				silverLayout.setVisibility(View.GONE);
			}
			balanceSilverText.setText(""+df.format(MyApplication.currentUser.getBalance()));
			TitleBar titleBar=new TitleBar(getSelf(), findViewById(R.id.yh_top));
			titleBar.setLeftButton(R.drawable.x_yh_top_back, "");
			titleBar.backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An unchanged balance means no purchase happened, so leaving must be
					// confirmed; after a purchase the screen closes at once.
					if(initialBalance.equals(""+ new DecimalFormat("#,##0").format(MyApplication.currentUser.getBalance())))
					{
						showExitDialog();
					}
					else
					{
						finish();
					}

				}
			});
			adapter=new FcoinRechargeAdapter(getSelf(), null, handler);
			silverListView.setAdapter(adapter); 
			showLoadingDialog(null);
			RequestBuilder.buildDefaultRequest().dispatchDefault(getSelf(), 111);
		}
	}

	/**
	 * Appends whole minutes only when there are more than one, then replaces everything with the
	 * raw seconds if any remainder exists. For example, 120 gives "2", 90 gives "90", 150 gives
	 * "150" and 60 gives "".
	 */
	private String formatVoiceDuration(){
		String duration="";
		if (MyApplication.userConfig.getVoiceDuration()/60 > 1){
			duration+= MyApplication.userConfig.getVoiceDuration()/60;
		}
		if (MyApplication.userConfig.getVoiceDuration()%60 == 0){
			duration+= "";
		}else {
			duration= MyApplication.userConfig.getVoiceDuration()+"";
		}
		return duration;
	}

	/**
	 * 处理从聊天界面跳转
	 * 
	 */
	private void handleChatReturn()
	{
		// Analytics are reported only when the launch target stored earlier is the chat screen.
		if(MyApplication.launchClass!=null)
		{
			if(MyApplication.launchClass==ChatFragmentActivity.class)
			{
				AnalyticsReporter.reportSearchEvents();
			}
		}
	}

	private PayTagFcoin selectedTag;
	private Handler handler=new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			// Message 33 comes from the adapter with the tapped PayTagFcoin in obj.
			case 33:
				selectedTag=(PayTagFcoin)msg.obj;
				PayTag payTag=new PayTag();
				payTag.setTagName("Recharge");
				payTag.setTagId(selectedTag.getTagId());
				payTag.setDiscount(""+selectedTag.getDiscount());
				payTag.setPrice(""+selectedTag.getPrice());
				handleChatReturn();
				Intent intent = new Intent();
				intent.setClass(RechargeVoiceActivity.this, PayActivity1.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("PayTag", payTag);
				bundle.putInt("int_jump_class_after_buy_coin_success",jumpAfterBuyType);
				intent.putExtras(bundle);
				RechargeVoiceActivity.this.startActivity(intent);
				break;

			default:
				break;
			}
		};
	} ;

	@Override
	protected void onResume() 
	{
		super.onResume();
		// The balance is refreshed only when the stored success flag is set; nothing here clears
		// the flag.
		if (NetworkUtils.getBoolean("jm_charge_success"))
		{
			showLoadingDialog("refresh_balance");
			RequestBuilder.buildSessionRequest().dispatchWithTag(getSelf(), 120,"refresh_balance");  
		} 
	}
	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		dismissProgress();
		JSONObject json = response.getJson();
		int errorcode= json.optInt("");
		// A nonzero code shows the server's msg and skips all per-request handling.
		if (errorcode != 0) {
			showToast(""+ json.optString("msg"));
		}
		if (errorcode == 0 ) {
			switch (requestCode) {
			case 111:
				Vector<PayTagFcoin> items=JsonParser.parsePayTagFcoins(json);
				// Items are removed through the iterator so the Vector can change while it is
				// walked. A count of 0 is dropped for users with coins and a count of 1 for users
				// without. Sort order 3 is dropped as well; the contains check avoids a second
				// remove of an item already removed in the same step, which would throw
				// IllegalStateException.
				for(Iterator<PayTagFcoin> i=items.iterator(); i.hasNext();){
					PayTagFcoin fcoin=i.next();
					if(fcoin.getCount()==(MyApplication.hasCoins()?0:1)){
						i.remove();
					}
                    if(fcoin.getSortOrder()==3&&items.contains(fcoin)){
                        i.remove();
                    }
				}
				adapter.setItems(items);
				// The int cast drops any fraction, and a limit of 0 or less hides the notice.
				int money= (int) json.optDouble("rechargemoney_limit");
				limitMoneyText.setVisibility(money <= 0?View.GONE:View.VISIBLE);
				limitMoneyText.setText("*每个账号限充值"+money+"");
				break;	
			case   120:
				dismissProgress();
				// The coin totals are updated from the reply first, so the redrawn balance
				// reflects the purchase.
				MyApplication.updateLocation(json.optDouble("coin"),json.optDouble("fcoin"));
				balanceSilverText.setText(""+new DecimalFormat("#,##0").format(MyApplication.currentUser.getBalance()));
				break;
			}
		}
	}
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		boolean handled=false;
		if(initialBalance.equals(""+new DecimalFormat("#,##0").format(MyApplication.currentUser.getBalance())))
		{
			showExitDialog();
			handled=true;
		}
		else
		{
			handled=super.handleKeyDown(keyCode, event);
		}
		return handled;
	}

	private void showExitDialog() {
		// Confirm closes the screen; cancel leaves it open.
		PayExitDialog dialog = new PayExitDialog(RechargeVoiceActivity.this, 1);
		dialog.setOnPayExitListener(new PayExitDialog.OnPayExitListener() {
			@Override
			public void onConfirm() {
				RechargeVoiceActivity.this.finish();
			}
			@Override
			public void onCancel() {
			}
		});
		dialog.show();
	}
}
