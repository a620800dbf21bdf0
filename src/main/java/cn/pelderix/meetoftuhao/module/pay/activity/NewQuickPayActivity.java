/*
 * Runs a purchase screen for either VIP packages or coin packages, picked by a type extra in the
 * launching intent, and places an order through one of several payment channels. onCreate sets up
 * the views, reads the intent, registers payReceiver and asks the server which pay buttons to show
 * (request 87). The list request (110 or 109) then fills a grid and enables the buttons. A button
 * tap goes through payHandler to submitPayOrder, and the server's order reply (111 or 112) starts
 * an Alipay, WeChat, web-pay or KWPay flow. Broadcasts and SDK callbacks then lead to follow-up
 * requests (212, 311, 312, 666, 120), and those close the screen through super.finish(), because
 * finish() here only opens an exit dialog.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.dorlera.paysdk.KWPay;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.download.PluginInstaller;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.FcoinAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.QuickPayVipAdapter;
import cn.pelderix.meetoftuhao.module.pay.config.PayConfig;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.analytics.EventShortcuts;
import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.listener.DebouncedClickListener;
import frame.util.NetworkUtils;
import frame.http.request.ApiResponse;
import frame.view.PressButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for both pay buttons and the item listener for both grids. Every
 * server reply arrives in onResponse, keyed by the integer request codes used throughout the
 * class.
 */
public class NewQuickPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**
	 * Compared with payType in handleIntent, submitPayOrder and onRequestFailed paths; a payType
	 * matching neither constant loads no list and submits no order.
	 */
	public final static String TYPE_VIP = StringDecrypter.decrypt("");
	public final static String TYPE_FCOIN = StringDecrypter.decrypt("");
	private ImageView bannerImage;
	private ScrollView scrollView;
	private GridView vipGrid;
	private GridView fcoinGrid;
	private LinearLayout phoneLayout;
	private EditText phoneEdit;
	private PressButton alipayButton;
	private PressButton wechatButton;

	private QuickPayVipAdapter vipAdapter;
	private FcoinAdapter fcoinAdapter;

	/**
	 * Filled from the 111 or 112 order reply; later used by the onResume status query (212) and by
	 * the flag request in payReceiver, which is skipped while it is empty.
	 */
	private String orderNo;

	/**
	 * Read from the intent in handleIntent; it decides which list is loaded and whose price and id
	 * submitPayOrder uses.
	 */
	private String payType;

	private List<VipTag> vipTags;
	private List<PayTagFcoin> fcoinTags;
	/** 微信开放平台api */
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * These two flags are set only after the matching SDK reports a successful init, so later
	 * payments in the same instance skip the init step.
	 */
	private boolean webPayReady = false;
	private boolean kiwiPayReady = false;
	/**
	 * Set to true after a WeChat app or embedded HTML payment is started in the 112 reply. The
	 * next onResume sends one status query and clears it. payReceiver also clears it, so a result
	 * broadcast that arrives first stops that extra query.
	 */
	private boolean needRefresh = false;
	/**
	 * Both stay null until a list reply picks element 0; the pay buttons stay disabled until then,
	 * because submitPayOrder reads them without a null check.
	 */
	private VipTag selectedVip = null;
	private PayTagFcoin selectedFcoin = null;
	// 根据支付渠道提交订单
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111:
					// For example, if this first pair is equal, submitPayOrder(2110100, 111) runs
					// and the later pairs are never compared.
					if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2110100, 111);
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2110200, 111);
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2120100, 111);
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2130100, 111);
					} else {
						submitPayOrder(2110100, 111);
					}
					break;
				case 112:
					if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2210100, 112);
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2210200, 112);
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2220100, 112);
					} else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
						submitPayOrder(2230100, 112);
					} else {
						submitPayOrder(2210100, 112);
					}
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Sizes the window to full width and content height, so the screen shows as a panel. initViews
	 * must run before handleIntent, because the load methods it calls disable buttons that
	 * initViews looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_new_quick_pay_layout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
		initViews();
		handleIntent();
		registerPayReceiver();
		// The reply (code 87) may hide either pay button, depending on flags in the response.
		RequestBuilder.buildStatusRequest().dispatchDefault(getSelf(),87);
	}

	/**
	 * Reads the pay type, an optional launching class and a version string. Non-null or non-empty
	 * values are kept in static MyApplication fields, so that onItemClick can forward them when it
	 * relaunches this screen. onDestroy clears launchClass again.
	 */
	private void handleIntent() {
		payType = getIntent().getStringExtra(StringDecrypter.decrypt(""));
		Class<?> launchClass = (Class<?>) getIntent().getSerializableExtra(StringDecrypter.decrypt(""));
		String showVersion = getIntent().getStringExtra(StringDecrypter.decrypt(""));
		if(!TextUtils.isEmpty(showVersion)){
			MyApplication.cachedVersion = showVersion;
		}
		if(launchClass != null){
			MyApplication.launchClass = launchClass;
		}
		if(TextUtils.equals(TYPE_VIP, payType)){
			loadVipData();
			//VIP页面展示
			EventShortcuts.trackVipPageShown();
			EventShortcuts.trackEvent32();
		}else if(TextUtils.equals(TYPE_FCOIN, payType)){
			loadFcoinData();
			//金币页面展示
			EventShortcuts.trackCoinPageShown();
		}
	}

	/**
	 * setIntent must come before handleIntent, since handleIntent reads getIntent(). A new intent
	 * reloads the list, so one instance can switch between VIP and coin mode.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if(intent != null){
			handleIntent();
		}
	}

	/**
	 * needRefresh is true only after an external WeChat or HTML payment was started. Returning
	 * from it sends one status query (212), and clearing the flag stops later resumes from
	 * repeating it. queryKiwiPayResult runs on every resume, whatever the flag says.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(needRefresh){
			showLoadingDialog(null);
			RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderNo).dispatchDefault(getSelf(),212);
			needRefresh=false;
		}
        queryKiwiPayResult();
	}

	/**
	 * The banner, list container and phone row start hidden; the 110 and 109 replies make the
	 * banner and scroll area visible.
	 */
	private void initViews() {
		bannerImage = (ImageView) findViewById(R.id.yh_new_quick_pay_vip_type_top_iv);
		scrollView = (ScrollView) findViewById(R.id.yh_new_quick_pay_vip_type_sl);
		vipGrid = (GridView)findViewById(R.id.yh_new_quick_pay_vip_type_vip_gv);
		fcoinGrid = (GridView)findViewById(R.id.yh_new_quick_pay_vip_type_ficon_gv);
		phoneLayout = (LinearLayout) findViewById(R.id.yh_new_quick_pay_vip_type_phone_ly);
		phoneEdit = (EditText) findViewById(R.id.yh_new_quick_pay_vip_type_phone_et);
		alipayButton = (PressButton) findViewById(R.id.yh_new_quick_pay_type_alipay_btn);
		wechatButton = (PressButton) findViewById(R.id.yh_new_quick_pay_type_wechatpay_btn);
		vipGrid.setOnItemClickListener(this);
		fcoinGrid.setOnItemClickListener(this);
		// Both pay buttons share one DebouncedClickListener that wraps this activity, created with
		// the value 1500.
		DebouncedClickListener clickListener = new DebouncedClickListener(this,1500);
		alipayButton.setOnClickListener(clickListener);
		wechatButton.setOnClickListener(clickListener);
		phoneLayout.setVisibility(View.GONE);
		bannerImage.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
	}

	/**
	 * Shows a loader, sends request 110 and disables the buttons until the reply picks a default
	 * package. This keeps submitPayOrder from running with selectedVip still null.
	 */
	private void loadVipData() {
		showLoadingDialog(null);
		RequestBuilder.buildIntRequest(0).dispatchDefault(getSelf(),110);
		setPayButtonsEnabled(false);
	}

	/**
	 * Same pattern as loadVipData, for the coin list (request 109).
	 */
	private void loadFcoinData() {
		showLoadingDialog(null);
		RequestBuilder.buildDefaultRequest().dispatchDefault(getSelf(), 109);
		setPayButtonsEnabled(false);
	}

	/**
	 * Turned on again after each list load, after each order reply (111, 112) and after an order
	 * request fails, so the user can retry.
	 */
	private void setPayButtonsEnabled(boolean enabled){
		alipayButton.setEnabled(enabled);
		wechatButton.setEnabled(enabled);
	}

	/**
	 * The WeChat button first checks that the WeChat app is installed; if it is missing, a toast
	 * is shown and no order is created. Posting a handler message means submitPayOrder runs on a
	 * later message-loop pass, not inside the click.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.yh_new_quick_pay_type_alipay_btn:
				payHandler.obtainMessage(111).sendToTarget();
				break;
			case R.id.yh_new_quick_pay_type_wechatpay_btn:
				if(!wxApi.isWXAppInstalled()){
					showToast(StringDecrypter.decrypt(""));
					return;
				}
				payHandler.obtainMessage(112).sendToTarget();
				break;
			default:
				break;
		}
	}

	/**
	 * position indexes the same list that was given to the adapter, so the stored item and the
	 * highlighted cell match. In the coin grid, a user whose VIP value is 0 who picks an item with
	 * count 1 is sent to this same screen in VIP mode. The saved launch class and version are
	 * passed along with it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		switch (parent.getId()) {
			case R.id.yh_new_quick_pay_vip_type_vip_gv:
				selectedVip = vipTags.get(position);
				vipAdapter.setSelectedPosition(position);
				break;
			case R.id.yh_new_quick_pay_vip_type_ficon_gv:
				selectedFcoin = fcoinTags.get(position);
				fcoinAdapter.setSelectedPosition(position);
				if(MyApplication.currentUser != null && MyApplication.currentUser.getVip().intValue() == 0
						&& selectedFcoin.getCount()==1){
					launchActivityWithStringExtra(NewQuickPayActivity.class, StringDecrypter.decrypt(""),MyApplication.launchClass,
							StringDecrypter.decrypt(""), MyApplication.cachedVersion,StringDecrypter.decrypt(""), TYPE_VIP);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * First starts MyBackService with the chosen price as a string. It then sends the order
	 * request, using the handler's code as the request code. In VIP mode with phoneMode 0 the
	 * phone text is empty. Otherwise the phone field is used: an empty value is allowed, and a
	 * non-empty invalid value only shows a toast and sends nothing. For example, "" is submitted
	 * and not stored, while a valid number is also saved under a key ending in the user id.
	 */
	private void submitPayOrder(int payChannel,int requestCode){
		String price = "";
		if(TextUtils.equals(TYPE_VIP, payType)){
			price = selectedVip.getPrice()+"";
		}else if(TextUtils.equals(TYPE_FCOIN, payType)){
			price = selectedFcoin.getPrice()+"";
		}
		startService(new Intent(this, MyBackService.class)
				.setAction(StringDecrypter.decrypt(""))
				.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
				.putExtra(StringDecrypter.decrypt(""), price));
		if(TextUtils.equals(TYPE_VIP, payType)){
			if(selectedVip.getPhoneMode() == 0){
				showLoadingDialog(null);
				RequestBuilder.buildCardRequestWithText(selectedVip.getId(),payChannel,null,-1,"").dispatchDefault(getSelf(),requestCode);
				setPayButtonsEnabled(false);
			}else{
				String phone = getTrimmedText(phoneEdit);
				if(!TextUtils.isEmpty(phone) && !CommonUtils.isPhoneNumber(phone)){
					showToast(StringDecrypter.decrypt(""));
				}else{
					showLoadingDialog(null);
					RequestBuilder.buildCardRequestWithText(selectedVip.getId(),payChannel,null,-1,phone).dispatchDefault(getSelf(),requestCode);
					setPayButtonsEnabled(false);
					if(!TextUtils.isEmpty(phone)){
						NetworkUtils.putString(StringDecrypter.decrypt("")+MyApplication.currentUser.getUserId(),phone);
					}
				}
			}
		}else if(TextUtils.equals(TYPE_FCOIN, payType)){
			// Coin orders never read the phone field; only the event is tracked before the
			// request.
			EventShortcuts.trackCoinOrderSubmitted();
			showLoadingDialog(null);
			RequestBuilder.buildCardRequest(selectedFcoin.getId(),payChannel,null,-1).dispatchDefault(getSelf(),requestCode);
			setPayButtonsEnabled(false);
		}
	}

	/**
	 * A failed order request only re-enables the buttons. A failed list load (109, 110) or a
	 * failed VIP confirmation (666) returns RESULT_OK with an extra and closes through
	 * super.finish(), which skips the exit dialog.
	 */
	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		if (requestCode==111 || requestCode==112) {
			setPayButtonsEnabled(true);
		}else if(requestCode==666 || requestCode==109 || requestCode==110){
			Intent intent = new Intent();
			intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
			setResult(RESULT_OK,intent);
			super.finish();
		}
	}

	/**
	 * The loader is dismissed before any branch runs. optInt returns 0 when the status key is
	 * missing, so a reply without a status is handled like a success.
	 */
	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		dismissProgress();
		JSONObject responseObject = response.getJson();
		int status = responseObject.optInt(StringDecrypter.decrypt(""));
		switch (requestCode) {
			// A button is hidden only when status is 0, the key is present and its value is false;
			// a missing key leaves the button visible.
			case 87:
				if (status == 0) {
					if(responseObject.has(StringDecrypter.decrypt(""))){
						if(!responseObject.optBoolean(StringDecrypter.decrypt(""))){
							wechatButton.setVisibility(View.GONE);
						}
					}
					if(responseObject.has(StringDecrypter.decrypt(""))){
						if(!responseObject.optBoolean(StringDecrypter.decrypt(""))){
							alipayButton.setVisibility(View.GONE);
						}
					}
				}
				break;
			// Makes the VIP grid visible and the coin grid hidden. A null or empty package list,
			// like a non-zero status, shows a toast and closes the screen. Otherwise the first
			// package becomes the default selection and the buttons are enabled.
			case 110:
				if (status == 0) {
					Vip vip = JsonParser.parseVip(responseObject);
					bannerImage.setVisibility(View.VISIBLE);
					bannerImage.setImageResource(R.drawable.pop_vip_banner);
					vipGrid.setVisibility(View.VISIBLE);
					fcoinGrid.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					if(vip != null && (vipTags = vip.getVipTags())!=null && !vipTags.isEmpty()){
						vipAdapter = new QuickPayVipAdapter(this, vipTags);
						vipGrid.setAdapter(vipAdapter);
						selectedVip = vipTags.get(0);
						setPayButtonsEnabled(true);
					}else{
						showToast(StringDecrypter.decrypt(""));
						Intent intent = new Intent();
						intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
						setResult(RESULT_OK,intent);
						super.finish();
					}
				}else{
					showToast(responseObject.optString(StringDecrypter.decrypt("")));
					Intent intent = new Intent();
					intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
					setResult(RESULT_OK,intent);
					super.finish();
				}
				break;
			// The coin list is filtered before the adapter is built, so the adapter, onItemClick
			// positions and the default selection at index 0 all use the same filtered list.
			case 109:
				if (status == 0) {
					bannerImage.setVisibility(View.VISIBLE);
					bannerImage.setImageResource(R.drawable.pop_coin_banner);
					this.vipGrid.setVisibility(View.GONE);
					fcoinGrid.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
					fcoinTags = JsonParser.parsePayTagFcoins(responseObject);
					if(fcoinTags==null || fcoinTags.isEmpty()){
						showToast(StringDecrypter.decrypt(""));
						Intent intent = new Intent();
						intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
						setResult(RESULT_OK,intent);
						super.finish();
					}else{
						removeHiddenFcoins();
						fcoinAdapter = new FcoinAdapter(this, fcoinTags);
						fcoinGrid.setAdapter(fcoinAdapter);
						selectedFcoin  = fcoinTags.get(0);
						setPayButtonsEnabled(true);
					}
				}else{
					showToast(responseObject.optString(StringDecrypter.decrypt("")));
					Intent intent = new Intent();
					intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
					setResult(RESULT_OK,intent);
					super.finish();
				}
				break;
			// Type 1 sends the params to web pay; any other type hands the order string to
			// AlipayHelper. The buttons are re-enabled in both cases, and also on a non-zero
			// status.
			case 111:
				if(status == 0){
					JSONObject params = responseObject.optJSONObject(StringDecrypter.decrypt(""));
					String alipayInfo = params.optString(StringDecrypter.decrypt(""));
					orderNo = responseObject.optString(StringDecrypter.decrypt(""));
					int type = responseObject.optInt(StringDecrypter.decrypt(""));
					if(type==1){
						startWebPay(orderNo, params, StringDecrypter.decrypt(""));
					}else{
						new AlipayHelper(this).pay(alipayInfo);
					}
				}else{
					showToast(responseObject.optString(StringDecrypter.decrypt("")));
				}
				setPayButtonsEnabled(true);
				break;
			// Type 1 goes to web pay and type 3 to KWPay's WX_H5 method. Otherwise params must be
			// present: one field equal to a constant opens an embedded HTML page, and anything
			// else builds a WeChat PayReq. registerApp is called with an id from params just
			// before sendReq. Both of these paths set needRefresh, so the status query runs when
			// the user returns.
			case 112:
				if(status == 0){
					JSONObject params = responseObject.optJSONObject(StringDecrypter.decrypt(""));
					orderNo = responseObject.optString(StringDecrypter.decrypt(""));
					int type = responseObject.optInt(StringDecrypter.decrypt(""));
					if(type==1){
						startWebPay(orderNo, params, StringDecrypter.decrypt(""));
					}else if(type==3){
                        startKiwiPay(orderNo, params, KWPay.PAY_METHOD.WX_H5);
                    }else{
						if(params!=null){
							if(TextUtils.equals(params.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))){
								launchActivityWithStringExtra(EmbedHtmlActivity.class,
										StringDecrypter.decrypt(""),
										params.optString(StringDecrypter.decrypt("")),
										StringDecrypter.decrypt(""),
										params.optString(StringDecrypter.decrypt("")),
										StringDecrypter.decrypt(""),
										StringDecrypter.decrypt(""));
							}else{
								PayReq request = new PayReq();
								request.appId = params.optString(StringDecrypter.decrypt(""));
								request.partnerId = params.optString(StringDecrypter.decrypt(""));
								request.prepayId = params.optString(StringDecrypter.decrypt(""));
								request.packageValue = params.optString(StringDecrypter.decrypt(""));
								request.nonceStr = params.optString(StringDecrypter.decrypt(""));
								request.timeStamp = params.optString(StringDecrypter.decrypt(""));
								request.sign = params.optString(StringDecrypter.decrypt(""));
								wxApi.registerApp(params.optString(StringDecrypter.decrypt("")));
								wxApi.sendReq(request);
							}
							needRefresh=true;
						}else{
							showToast(StringDecrypter.decrypt(""));
						}
					}
				}else{
					showToast(responseObject.optString(StringDecrypter.decrypt("")));
				}
				setPayButtonsEnabled(true);
				break;
			// The reply to the session request sent after a coin payment. The location is updated
			// only on status 0, but the screen closes either way.
			case 120: {
				if(status == 0){
					MyApplication.updateLocation(responseObject.optDouble(StringDecrypter.decrypt("")),
							responseObject.optDouble(StringDecrypter.decrypt("")));
				}
				Intent intent = new Intent();
				intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
				setResult(RESULT_OK,intent);
				super.finish();
				break;
			}
			// Shared status check. Code 212 comes from onResume, and 311 and 312 come from the
			// web-pay finish callback. A result that matches the constant sends a success
			// broadcast. Anything else sends a failure broadcast whose int extra is 1 for 311 and
			// 2 otherwise, and whose boolean is false only for 212. For example, 312 gives 2 and
			// true.
			case 212:
			case 311:
			case 312:
				if(status == 0){
					String result = responseObject.optString(StringDecrypter.decrypt(""));
					if(!TextUtils.isEmpty(result) && result.equalsIgnoreCase(StringDecrypter.decrypt(""))){
						showToast(StringDecrypter.decrypt(""));
						sendBroadcast(new Intent(StringDecrypter.decrypt("")));
					}else{
						showToast(StringDecrypter.decrypt(""));
						Intent intent = new Intent(StringDecrypter.decrypt(""))
								.putExtra(StringDecrypter.decrypt(""), requestCode == 311 ? 1 : 2)
								.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
								.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
								.putExtra(StringDecrypter.decrypt(""), requestCode == 212 ? false : true);
						sendBroadcast(intent);
					}
				}else{
					showToast(responseObject.optString(StringDecrypter.decrypt("")));
				}
				break;
			// The reply to the VIP confirmation request sent by payReceiver. A null or 0 VIP value
			// is set to 1 and saved, and a broadcast to Receiver follows 5000 ms later. The
			// phone-binding screen opens when a stored string is empty. The screen closes in every
			// case.
			case 666: {
				if(status == 0){
					JsonParser.applyUserConfig(responseObject, false);
					if(MyApplication.currentUser.getVip()==null || MyApplication.currentUser.getVip()==0){
						MyApplication.currentUser.setVip(1);
						MyApplication.saveUserData();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent(NewQuickPayActivity.this,Receiver.class);
								intent.setAction(StringDecrypter.decrypt(""));
								sendBroadcast(intent);
							}
						}, 5000);
					}
				}else{
					showToast(responseObject.optString(StringDecrypter.decrypt("")));
				}
				if(TextUtils.isEmpty(NetworkUtils.getString(StringDecrypter.decrypt("")))){
					showToast(StringDecrypter.decrypt(""));
					//打开绑定手机页面
					launchActivity(PhoneBoundActivity.class);
				}
				Intent intent = new Intent();
				intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
				setResult(RESULT_OK,intent);
				super.finish();
				break;
			}
			default:
				break;
		}
	}

	//过滤掉类型为3的金币项，不予展示
	private void removeHiddenFcoins(){
		// Removes items through the iterator so the list can change while it is walked without a
		// ConcurrentModificationException; fcoinTags itself is modified in place.
		Iterator<PayTagFcoin> iterator = fcoinTags.iterator();
		while(iterator.hasNext()){
			PayTagFcoin fcoin = iterator.next();
			if(fcoin.getShowType()==3){
				iterator.remove();
			}
		}
	}

	/**
	 * Undoes the registration done in onCreate. It also clears the static launchClass, so a later
	 * pay screen does not pick up this one's value.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (payReceiver != null) {
			unregisterReceiver(payReceiver);
		}
		MyApplication.launchClass = null;
	}

	/**
	 * The arguments are final because the anonymous listener uses them. On init failure
	 * webPayReady stays false, so the next attempt initialises again.
	 */
	private void startWebPay(final String orderId, final JSONObject params,
							 final String packageValue){
		if(webPayReady){// 如果已经初始化过，则直接启动支付
			launchWebPay(orderId, params, packageValue);
		}else{
			showSimpleLoading(StringDecrypter.decrypt(""));
			com.lorrotro.webpay.OrderManager.getInstance(this).start(new com.lorrotro.webpay.OnWebPayListener() {
				@Override
				public void onReady() {
					dismissProgress();
					webPayReady = true;
					// 连接SDK服务成功
					launchWebPay(orderId, params, packageValue);
				}

				@Override
				public void onFailed() {
					dismissProgress();
					showToast(StringDecrypter.decrypt(""));
				}
			});
		}
	}

	/**
	 * Eight params fields are passed in a fixed order, and a missing field becomes an empty string
	 * through optString. onPaySuccess sends the success broadcast with the int 2. onPayFinished
	 * asks the server for the order status with code 312 or 311, depending on whether packageValue
	 * equals a constant; the reply is handled in the shared 212/311/312 case.
	 */
	private void launchWebPay(final String orderId, JSONObject params,
							  final String packageValue){
		// 启动支付
		com.lorrotro.webpay.manager.PayLauncher.startPay(this,
				orderId,
				params.optString(StringDecrypter.decrypt("")),
				params.optString(StringDecrypter.decrypt("")),
				params.optString(StringDecrypter.decrypt("")),
				params.optString(StringDecrypter.decrypt("")),
				params.optString(StringDecrypter.decrypt("")),
				params.optString(StringDecrypter.decrypt("")),
				params.optString(StringDecrypter.decrypt("")),
				params.optString(StringDecrypter.decrypt("")),
				new com.lorrotro.webpay.manager.OnWebPayResultListener() {
					@Override
					public void onPaySuccess() {
						showToast(StringDecrypter.decrypt(""));
						sendBroadcast(new Intent(StringDecrypter.decrypt(""))
								.putExtra(StringDecrypter.decrypt(""), 2));
					}
					@Override
					public void onPayFinished(String result) {
						// 支付成功，向我们自己的服务器请求订单查询接口
						showLoadingDialog(null);
						if(TextUtils.equals(packageValue, StringDecrypter.decrypt(""))){
							RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderId).dispatchDefault(getSelf(),312);
						}else{
							RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderId).dispatchDefault(getSelf(),311);
						}
					}
				}, packageValue);
	}

    /**
     * The app key comes from PayConfig's map, looked up by this app's package name. Like
     * startWebPay, a failed init leaves kiwiPayReady false so the next try starts over.
     */
    private void startKiwiPay(final String orderId, final JSONObject params, final KWPay.PAY_METHOD method){
        if(kiwiPayReady){// 如果已经初始化过，则直接启动支付
            launchKiwiPay(orderId, params, method);
        }else{
            showSimpleLoading(StringDecrypter.decrypt(""));
            cn.dorlera.sdk_core.KiwiPayManager.init(this, StringDecrypter.decrypt(""), PayConfig.KIWI_APP_KEYS.get(getPackageName()), new cn.dorlera.sdk_core.OnKiwiPayListener() {
                @Override
                public void onInitSuccess() {
                    dismissProgress();
                    kiwiPayReady = true;
                    // 连接SDK服务成功
                    launchKiwiPay(orderId, params, method);
                }

                @Override
                public void onInitFailed(String message) {
                    dismissProgress();
                    showToast(message);
                }
            });
        }
    }

    /**
     * The amount field is read as a double, multiplied by 100 and cast to int; for example 6.5
     * becomes 650. A missing field gives NaN from optDouble, which the cast turns into 0.
     */
    private void launchKiwiPay(String orderId, JSONObject params, KWPay.PAY_METHOD method) {
        KWPay.a(this, orderId,
                (int) (params.optDouble(StringDecrypter.decrypt("")) * 100.0), params.optString(StringDecrypter.decrypt("")),
                method,
                new cn.dorlera.paysdk.OnKWPayListener() {
                    @Override
                    public void onPaySuccess(String description) {
                        showToast(StringDecrypter.decrypt(""));
                        sendBroadcast(new Intent(StringDecrypter.decrypt(""))
                                .putExtra(StringDecrypter.decrypt(""), 2));
                    }

                    @Override
                    public void onPayFailed(String errorCode, String message) {
                        showToast(message);
                    }
                });
    }

    /**
     * Called from every onResume. The listener reacts like the one in launchKiwiPay: a success
     * toast plus a broadcast with the int 2, or the SDK's failure message as a toast.
     */
    private void queryKiwiPayResult() {
        KWPay.a(this, new cn.dorlera.paysdk.OnKWPayListener() {
            @Override
            public void onPaySuccess(String description) {
                showToast(StringDecrypter.decrypt(""));
                sendBroadcast(new Intent(StringDecrypter.decrypt(""))
                        .putExtra(StringDecrypter.decrypt(""), 2));
            }

            @Override
            public void onPayFailed(String errorCode, String message) {
                showToast(message);
            }
        });
    }

	/*
	 * 注册广播
	 */
	private void registerPayReceiver() {
		// Listens for two actions. On Android 13 and later RECEIVER_NOT_EXPORTED is passed, so
		// broadcasts from other apps are not delivered to this receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction(StringDecrypter.decrypt(""));
		filter.addAction(StringDecrypter.decrypt(""));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(payReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(payReceiver, filter);
		}
	}
	/**
	 * The first action handles a completed payment, and the second passes a payment result on to
	 * the server. Both clear needRefresh, so the onResume status query does not repeat the same
	 * work.
	 */
	private BroadcastReceiver payReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(StringDecrypter.decrypt(""))) {
				// orderId actually holds the selected item's price string, and it is sent to
				// MyBackService just as submitPayOrder sends price.
				String orderId = "";
				if(TextUtils.equals(StringDecrypter.decrypt(""), payType)){
					orderId = selectedVip.getPrice()+"";
				}else if(TextUtils.equals(StringDecrypter.decrypt(""), payType)){
					orderId = selectedFcoin.getPrice()+"";
				}
				//启动后台服务
				startService(new Intent(NewQuickPayActivity.this, MyBackService.class)
						.setAction(StringDecrypter.decrypt(""))
						.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
						.putExtra(StringDecrypter.decrypt(""), ""+orderId)
				);
				EventTracker.startBackService(MyApplication.currentUser, MyApplication.debugMode);

				// In this branch the user is marked VIP locally before the server confirms it
				// (request 666). The branch also sets two stored flags and starts the plugin
				// install only while its state is 0. It then inserts a local notice into the
				// customer-service conversation and pins that conversation to the top.
				if(TextUtils.equals(StringDecrypter.decrypt(""), payType)){
					MyApplication.currentUser.setVip(1);
					MyApplication.saveUserData();
					showLoadingDialog(null);
					RequestBuilder.buildFilterRequest(selectedVip.getLevel(),0).dispatchWithTag(getSelf(),666,StringDecrypter.decrypt(""));
					NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
					NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
					if(PluginInstaller.getInstance().state == 0){
						PluginInstaller.getInstance().installIfNeeded(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
					}
					//本地插入提示消息
					InformationNotificationMessage message = InformationNotificationMessage.obtain(StringDecrypter.decrypt(""));
					RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), message,null);
					//置顶
					RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecrypter.decrypt(""), true, null);
				}else if(TextUtils.equals(StringDecrypter.decrypt(""), payType)){
					NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
					EventShortcuts.trackCoinPaySuccess();
					EventShortcuts.trackPrefixedEvent((int)selectedFcoin.getPrice()+"");
					showLoadingDialog(null);
					RequestBuilder.buildSessionRequest().dispatchWithTag(getSelf(), 120,StringDecrypter.decrypt(""));
					Intent receiverIntent = new Intent(NewQuickPayActivity.this,Receiver.class);
					receiverIntent.setAction(StringDecrypter.decrypt(""));
					sendBroadcast(receiverIntent);
				}
				needRefresh=false;
			} else if (action.equals(StringDecrypter.decrypt(""))) {
				int payResult = intent.getIntExtra(StringDecrypter.decrypt(""), -1);
				String orderID = intent.getStringExtra(StringDecrypter.decrypt(""));
				// This local payType comes from the broadcast and shadows the field; the field
				// keeps its value.
				String payType = intent.getStringExtra(StringDecrypter.decrypt(""));
				boolean whetherToPay = intent.getBooleanExtra(StringDecrypter.decrypt(""),false);
				// The flag request is sent only when the two decrypted constants differ and an
				// order number from the 111 or 112 reply exists.
				if((!(StringDecrypter.decrypt("")).equals(StringDecrypter.decrypt("")))
						&& !TextUtils.isEmpty(orderNo)){
					RequestBuilder.buildFlagRequest(payResult, orderNo, orderID, payType, whetherToPay).dispatchWithTag(getSelf(),0,StringDecrypter.decrypt(""));
				}
				needRefresh=false;
			}
		}
	};

	/**
	 * Confirm must call NewQuickPayActivity.super.finish(), because this class's own finish()
	 * opens this dialog again and the screen would never close. Cancel keeps the screen open.
	 */
	private void showExitDialog(){
		PayExitDialog exitDialog = new PayExitDialog(this,1);
		exitDialog.setOnPayExitListener(new PayExitDialog.OnPayExitListener() {
			@Override
			public void onConfirm() {
				Intent intent = new Intent();
				intent.putExtra(StringDecrypter.decrypt(""),StringDecrypter.decrypt(""));
				setResult(RESULT_OK,intent);
				NewQuickPayActivity.super.finish();
			}

			@Override
			public void onCancel() {
			}
		});
		exitDialog.show();
	}

	/**
	 * Every finish() call, including any from the base class, shows the exit dialog. Paths that
	 * must close the screen call super.finish() directly.
	 */
	@Override
	public void finish() {
		showExitDialog();
	}

	/**
	 * Every key event the base class passes here opens the exit dialog and is consumed by
	 * returning true.
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		showExitDialog();
		return true;
	}
}
