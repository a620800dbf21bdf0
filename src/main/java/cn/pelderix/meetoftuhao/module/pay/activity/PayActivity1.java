/*
 * Runs a checkout screen for the PayTag passed in the launching intent: it shows the item's title,
 * amount and price, lists payment channels in an expandable list, and turns a channel choice into
 * an order request to the server. Clicks reach payHandler, which throttles them through
 * requestPay, and onResponse hands the returned order data to the matching client: the WeChat
 * SDK's PayReq, a web-pay order manager, a Kiwi pay SDK, or a helper given a URL. Payment outcomes
 * arrive as broadcasts of the two registered actions, which payResultReceiver turns into analytics
 * and follow-up server requests, while the server's verification replies (codes 311, 312 and 212)
 * are turned back into those broadcasts. The adapter's pay-enabled flag acts as a lock: requestPay
 * clears it, and resetPayAdapter restores it after each pay reply or failure.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorlera.paysdk.KWPay;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.download.PluginInstaller;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.pay.adapter.PayExpandableAdapter;
import cn.pelderix.meetoftuhao.module.pay.config.PayConfig;
import cn.pelderix.meetoftuhao.module.pay.model.PayOption;
import cn.pelderix.meetoftuhao.module.pay.model.PayOptionExtra;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.PayChoiceDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.module.pay.view.PayTipDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.AnalyticsReporter;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.analytics.EventShortcuts;
import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.http.request.ApiResponse;
import frame.util.NetworkUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and group clicks; the click listeners are attached in initViews and
 * the group listener in buildPayOptions.
 */
public class PayActivity1 extends BaseActivity implements View.OnClickListener,ExpandableListView.OnGroupClickListener{
	
	/**
	 * Public intent actions that this activity both registers for and broadcasts itself after
	 * server verification.
	 */
	public final static String payResultAction=StringDecrypter.decrypt("");//支付结果action
	public final static String payStatusAction = StringDecrypter.decrypt("");//支付状态action
	public final static String payStatusExtra = StringDecrypter.decrypt("");//支付结果状态额外信息
	
	/**
	 * Serves as the Handler message type that opens the payment-check dialog and also as the
	 * request code of the verification request that dialog sends, so handler case payCheckMsg and
	 * onResponse case 212 use the same number.
	 */
	private final static int payCheckMsg=212; //支付检测消息类型
	/**
	 * Minimum gap between two accepted pay requests in requestPay, and also the delay before the
	 * payment-check dialog appears after a pay reply that carries a tip.
	 */
	private final static int retryDelayMs = 1500; //按钮在pay请求之后静默的时间
	
	/**
	 * Read from the intent; when true, the screen opening and channel clicks are also reported to
	 * the auto-pay analytics calls.
	 */
	private boolean autoPay;
	
	private PayTag payTag;
	/**
	 * Source selector from the intent, defaulting to 0; values 1 and 2 pick different
	 * EventShortcuts trackers, and any other value tracks neither.
	 */
	private int payType;
	
	/**
	 * Time of the last accepted pay request in milliseconds; it starts at 0, so the first click is
	 * never throttled.
	 */
	private long lastPayTime=0;	
	
	/**
	 * One request object is reused for every WeChat SDK payment, and its fields are overwritten
	 * from each reply before sendReq.
	 */
	private PayReq payReq;
	
	/**
	 * Assigned in the instance initializer block at the end of the class, which runs during
	 * construction, so it is non-null by the time onCreate registers it.
	 */
	private BroadcastReceiver payResultReceiver;	
	
	private LinearLayout backLayout;
	private LinearLayout prepaidLayout;
	private EditText prepaidEdit;
	private TextView prepaidText; //预充活动详情
	private TextView payTitleText;
	private TextView payNumText;
	private TextView payPriceText;
	private LinearLayout activityDescLayout; //活动文字详情布局
	private TextView activityDetailText; //活动文字详情
	private TextView termsText; //充值协议
	
	private AnimatedExpandableListView payListView;
	
	private PayExpandableAdapter payAdapter;
	private PayChoiceDialog payChoiceDialog;
	private ConfirmDialog confirmDialog;
	
	/**
	 * Order id from the latest pay reply that carried one; the status branch of the receiver
	 * reports to the server only when it is non-empty.
	 */
	private String orderId;
	
	/**
	 * Created at construction with this activity as context; initFromIntent registers an app id on
	 * it before it is used.
	 */
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Each SDK is initialized lazily on first use; a failed init leaves its flag false, so the
     * next payment tries initialization again.
     */
    private boolean webPayInitialized = false;
    private boolean kiwiPayInitialized = false;
	/**
	 * Backing list for the adapter; buildPayOptions clears and refills this same list instead of
	 * replacing it.
	 */
	private List<PayOption> payOptions = new ArrayList<PayOption>();

	/**
	 * The order of calls matters: views must exist before updatePayInfo fills them, and
	 * buildPayOptions(true, true) first offers every channel locally, after which the status reply
	 * with code 87 may narrow the list in onResponse.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yh_pay_main);
		AnalyticsReporter.trackPayStep();
		initFromIntent();
		initViews();
		updatePayInfo();
		buildPayOptions(true, true);
        registerPayReceiver();

		EventShortcuts.trackPayPageOpened();
		RequestBuilder.buildStatusRequest().dispatchDefault(getSelf(), 87);
	}
	
	/**
	 * The PayTag extra is required, because updatePayInfo and most later methods dereference
	 * payTag without a null check.
	 */
	private void initFromIntent() {
		payTag = (PayTag) getIntent().getSerializableExtra(StringDecrypter.decrypt(""));
		payType = getIntent().getIntExtra(StringDecrypter.decrypt(""), 0);
		payReq = new PayReq();
		wxApi.registerApp(StringDecrypter.decrypt(""));
		autoPay = getIntent().getBooleanExtra(StringDecrypter.decrypt(""), false);
		// Runs only for auto-pay launches, so a plain launch reports nothing here.
		if (autoPay) AnalyticsReporter.trackAutoPayShown(payTag.getPrice());
	}
	
	/**
	 * Header and footer are inflated separately and attached to the list view, so the price
	 * summary and the terms link scroll together with the channel rows.
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.yh_pay_main_back_ly);
		payListView = (AnimatedExpandableListView) findViewById(R.id.yh_pay_main_yypay_lv);
		View payHeader = getLayoutInflater().inflate(R.layout.yh_pay_main_header, null);
		prepaidLayout = (LinearLayout) payHeader.findViewById(R.id.yh_pay_main_prepaid_ly);
		prepaidEdit = (EditText) payHeader.findViewById(R.id.yh_pay_main_prepaid_edt);
		prepaidText = (TextView) payHeader.findViewById(R.id.yh_pay_main_prepaid_tx);
		activityDescLayout = (LinearLayout) payHeader.findViewById(R.id.yh_pay_main_activity_desc_ly);
		activityDetailText = (TextView) payHeader.findViewById(R.id.yh_pay_main_activity_detail_desc_tx);
		payTitleText = (TextView) payHeader.findViewById(R.id.yh_pay_main_pay_title_tx);
		payNumText = (TextView) payHeader.findViewById(R.id.yh_pay_main_pay_num_tx);
		payPriceText = (TextView) payHeader.findViewById(R.id.yh_pay_main_pay_price_tx);
		View payFooter = getLayoutInflater().inflate(R.layout.yh_pay_main_footer, null);
		termsText = (TextView) payFooter.findViewById(R.id.yh_pay_main_terms_tx);
		payListView.addHeaderView(payHeader);
		payListView.addFooterView(payFooter);
		backLayout.setOnClickListener(this);
		prepaidText.setOnClickListener(this);
		termsText.setOnClickListener(this);
	}
	
	private void updatePayInfo() {
		// Prepaid is a Boolean that may be null; null counts as false both here and in the
		// activity-description check below.
		if (payTag.getPrepaid() != null && payTag.getPrepaid()) {
			prepaidLayout.setVisibility(View.VISIBLE);
			// The last prepaid value is stored per user by appending the user id to the key, so
			// another account's entry is never prefilled; requestPay writes this key.
			String lastPrepaidValue = NetworkUtils.getString(StringDecrypter.decrypt("") + MyApplication.currentUser.getUserId());
			if (!TextUtils.isEmpty(lastPrepaidValue)) prepaidEdit.setText(lastPrepaidValue);
		} else {
			prepaidLayout.setVisibility(View.GONE);
		}
		
		// The activity description and the prepaid section exclude each other: a non-empty
		// description appears only when prepaid is not true.
		if (!TextUtils.isEmpty(payTag.getActivityDesc()) && !Boolean.TRUE.equals(payTag.getPrepaid()) ) { // show activity desc if exists.
			activityDescLayout.setVisibility(View.VISIBLE);
			activityDetailText.setText(payTag.getActivityDesc());
		} else {
			activityDescLayout.setVisibility(View.GONE);
		}
		
		// The tag type compared with a decrypted constant chooses which title is shown.
		if (payTag.getType().equals(StringDecrypter.decrypt(""))) payTitleText.setText(StringDecrypter.decrypt(""));
		else payTitleText.setText(StringDecrypter.decrypt(""));
		payNumText.setText(payTag.getAmount());
		payPriceText.setText(StringDecrypter.decrypt("") + payTag.getPrice());
	}	
	
	/**
	 * The parameters are the server's availability flags; the first channel additionally needs the
	 * WeChat app, checked through IWXAPI.isWXAppInstalled. The first call creates the adapter,
	 * attaches the group listener and enables paying, while later calls only notify the existing
	 * adapter and leave the pay-enabled flag as it is.
	 */
	private void buildPayOptions(boolean isWeixinInstalled, boolean isAlipayInstalled) {
        payOptions.clear();
        if (isWeixinInstalled && wxApi.isWXAppInstalled()) {
            payOptions.add(new PayOption(1, StringDecrypter.decrypt(""), R.drawable.pay_icon_weixin, StringDecrypter.decrypt("")));
        }

        if (isAlipayInstalled) {
            payOptions.add(new PayOption(1, StringDecrypter.decrypt(""), R.drawable.pay_icon_zhifubao, StringDecrypter.decrypt("")));
        }
        // Both card options are added or left out together, depending on a comparison of decrypted
        // constants.
        if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
            payOptions.add(new PayOption(2, StringDecrypter.decrypt(""), R.drawable.pay_icon_card, null).setExtra(new PayOptionExtra(1)));
            payOptions.add(new PayOption(2, StringDecrypter.decrypt(""), R.drawable.pay_icon_rechange_card, null).setExtra(new PayOptionExtra(2)));
        }
        // pay method.
        if (payAdapter == null) {
            payAdapter = new PayExpandableAdapter(getSelf(), payOptions, payHandler);
            payListView.setAdapter(payAdapter);
            payListView.setOnGroupClickListener(this);
            payAdapter.setPayEnabled(true); // default: can pay
        } else {
            payAdapter.notifyDataSetChanged();
        }
	}
	
	/**
	 * Rows of group type 0 pay at once by posting message 111 or 112 to payHandler according to
	 * the row's channel, and a row with an empty channel does nothing; other rows expand or
	 * collapse with animation. Returning true consumes the click, so the list's default expand
	 * handling never runs.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (payAdapter.getGroupType(groupPosition) == 0) {
			String channel = ((PayOption)payAdapter.getGroup(groupPosition)).channel;
			if (!TextUtils.isEmpty(channel)) {
                if (channel.equals(StringDecrypter.decrypt(""))) {
					payHandler.obtainMessage(111).sendToTarget();
                } else if (channel.equals(StringDecrypter.decrypt(""))) {
					payHandler.obtainMessage(112).sendToTarget();
				}
				// For auto-pay launches the channel is reported as 2 or 3, the same numbering the
				// receiver uses for successful payments.
				if (autoPay) {
                    if (channel.equals(StringDecrypter.decrypt(""))) {
						AnalyticsReporter.trackAutoPayChannelClick(payTag.getPrice(), 2);
                    } else if (channel.equals(StringDecrypter.decrypt(""))) {
						AnalyticsReporter.trackAutoPayChannelClick(payTag.getPrice(), 3);
					}
				}
            }
        } else {
        	if (payListView.isGroupExpanded(groupPosition)) {
        		payListView.collapseGroupAnimated(groupPosition);
        	} else {
        		payListView.expandGroupAnimated(groupPosition);
        	}
        }
        return true;
	}
	
	/**
	 * Only the two public actions are registered; onDestroy unregisters the receiver.
	 */
	private void registerPayReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(payResultAction);
		filter.addAction(payStatusAction);
		registerReceiver(payResultReceiver, filter);
	}

	/**
	 * Truncates toward zero, so "99.9" gives "99" and "-1.5" gives "-1"; text that is not a number
	 * logs the exception and yields an empty string. The caller checks for null first, since
	 * parseDouble throws a different exception on null.
	 */
	private String toIntString(String doubleString) {
		String intString = "";
		try {
			intString = String.valueOf((int)Double.parseDouble(doubleString));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return intString;
	}

	/**
	 * Does nothing when the dialog was never created or is already hidden.
	 */
	private void dismissConfirmDialog() {
		if (confirmDialog != null && confirmDialog.isShowing()) confirmDialog.dismiss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_pay_main_back_ly: //退出支付
			// The flag is saved before the exit dialog opens, so it stays set even if the user
			// cancels.
			NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
			showExitDialog();
			break;
		case R.id.yh_pay_main_terms_tx: // 充值协议
			launchActivity(TermsServiceActivity.class);
			break;
		case R.id.yh_pay_main_prepaid_tx: // 充值送 详情 -> 活动详情
			launchActivity(EventDetailsActivity.class);
			break;
		}
	}
	
	/**
	 * Accepts a request only when the adapter allows paying and at least retryDelayMs have passed;
	 * Math.abs keeps a clock moved backwards from blocking every later click. Example: after a
	 * request accepted at 10000 ms, a click at 11000 ms is dropped (gap 1000) and one at 11600 ms
	 * passes (gap 1600). payCode comes back as the request code in onResponse, and paying stays
	 * disabled until resetPayAdapter sees that code.
	 */
	private void requestPay(int requestType, Object card, int cardType, int payCode) {
		long nowPayTime = System.currentTimeMillis();
		if (payAdapter.isPayEnabled() && Math.abs(nowPayTime - lastPayTime) >= retryDelayMs) {
			// The timestamp is updated before the prepaid check, so a refused prepaid value still
			// starts a new quiet period.
			lastPayTime = nowPayTime;
			startService(new Intent(this, MyBackService.class).setAction(StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), payTag.getPrice()));
			AnalyticsReporter.trackPayStep();
			if (payTag.getType().equals(StringDecrypter.decrypt(""))) {
				AnalyticsReporter.trackScorePayRequest();
				AnalyticsReporter.trackScorePayClick();
				if (payType == 1) EventShortcuts.trackFirstSourcePayRequest();
				else if (payType == 2) EventShortcuts.trackSecondSourcePayRequest();
				showLoadingDialog(null);
				RequestBuilder.buildCardRequest(payTag.getProductId(), requestType, card, cardType).dispatchDefault(getSelf(), payCode);
				payAdapter.setPayEnabled(false);
			} else {
				AnalyticsReporter.trackRechargeRequest();
				String prepaidValue = getTrimmedText(prepaidEdit);
				// An empty prepaid value is allowed and sent as it is; only a non-empty,
				// non-numeric one is refused with a toast, in which case no request is sent and
				// paying stays enabled.
				if (!TextUtils.isEmpty(prepaidValue) && !CommonUtils.isNumeric(prepaidValue)) showToast(StringDecrypter.decrypt(""));
				else {
					showLoadingDialog(null);
					RequestBuilder.buildCardRequestWithText(payTag.getProductId(), requestType, card, cardType, prepaidValue).dispatchDefault(getSelf(), payCode);
					payAdapter.setPayEnabled(false);
					// Only non-empty values are stored, so clearing the field keeps the earlier
					// stored value for the next visit.
					if (!TextUtils.isEmpty(prepaidValue)) NetworkUtils.putString(StringDecrypter.decrypt("") + MyApplication.currentUser.getUserId(), prepaidValue);
				}
			}
		}
	}
	
	/**
	 * With a recorded launch class, that activity is brought forward with CLEAR_TOP and SINGLE_TOP
	 * and the static is cleared, so a later exit falls back to finish(); this branch does not call
	 * finish() itself.
	 */
	private void returnToCaller() { //优先返回调用该界面的activity
		if (MyApplication.launchClass != null) {
			Intent intent = new Intent(getSelf(), MyApplication.launchClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			getSelf().startActivity(intent);
			MyApplication.launchClass = null;
		} else {
			finish();
		}
	}

	/**
	 * Progress is dismissed first for every code. Codes 87 and 777 are handled whatever their
	 * result and never reach resetPayAdapter; every other code goes through the result check and
	 * then resetPayAdapter, which re-enables paying only for the four pay request codes.
	 */
	@Override
	public void onResponse(ApiResponse response, int requestCode) {
		dismissProgress();
		JSONObject jsonObject = response.getJson();
		int resCode = jsonObject.optInt(StringDecrypter.decrypt(""));
		switch (requestCode) {
		// A reply that lacks an availability key keeps that channel shown, because a missing key
		// counts as true.
		case 87: if (resCode == 0) { buildPayOptions(jsonObject.has(StringDecrypter.decrypt("")) ? jsonObject.optBoolean(StringDecrypter.decrypt("")) : true, jsonObject.has(StringDecrypter.decrypt("")) ? jsonObject.optBoolean(StringDecrypter.decrypt("")) : true); } break;
		// Reached from the bind-phone choice. On success the user config is applied and, if the
		// phone-bound flag was null or 0, it is set and a broadcast to Receiver goes out after one
		// second; on failure the flag is still set to 1 and saved. Either way PhoneBoundActivity
		// opens, with an extra when a launch class is recorded, and this activity finishes.
		case 777: if (resCode == 0) {
						JsonParser.applyUserConfig(jsonObject, false);
						if (MyApplication.currentUser.getPhoneBound() == null || MyApplication.currentUser.getPhoneBound() == 0) {
							MyApplication.currentUser.setPhoneBound(1);
							new Handler().postDelayed(new Runnable() {
								@Override public void run() { Intent intent = new Intent(PayActivity1.this, Receiver.class); intent.setAction(StringDecrypter.decrypt(""));  sendBroadcast(intent); }
							}, 1000);
						}
					} else {
						MyApplication.currentUser.setPhoneBound(1);
						MyApplication.saveUserData();
					}
					if (MyApplication.launchClass == null) launchActivity(PhoneBoundActivity.class);
					else launchActivityWithExtra(PhoneBoundActivity.class, StringDecrypter.decrypt(""), true);
					finish();
					break;
		default:
				if (resCode == 0) {
					switch (requestCode) {
					// A decrypted comparison picks the reply shape: either the URL sits at the top
					// level, or it is inside a data object next to an order id and a type.
					case 111: if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
									payUrl = jsonObject.optString(StringDecrypter.decrypt(""));
								} else {
									JSONObject dataJsonObject = jsonObject.optJSONObject(StringDecrypter.decrypt(""));
									payUrl = dataJsonObject.optString(StringDecrypter.decrypt(""));
									orderId = jsonObject.optString(StringDecrypter.decrypt(""));
									int type = jsonObject.optInt(StringDecrypter.decrypt(""));
									// This break leaves the inner switch, so a type-1 reply goes
									// to web pay and skips the URL helper below.
									if (type == 1) { startWebPay(orderId, dataJsonObject, StringDecrypter.decrypt("")); break; } // pay with webPay.
								}
							// Runs with the top-level URL, or with the nested one when the type is
							// not 1.
							new AlipayHelper(this).pay(payUrl); // pay with alipay.
							break;

					// Order data is either a JSON string parsed here, where empty or malformed
					// text gives null, or a nested object; types 1 and 3 hand off to web pay and
					// Kiwi pay and break out, skipping the WeChat handling below.
					case 112: JSONObject payJsonObject;
							  if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) {
								  String payInfo = jsonObject.optString(StringDecrypter.decrypt(""));
								  if (CommonUtils.isNotEmpty(payInfo)) {
									  try {
										  payJsonObject = new JSONObject(payInfo);
									  } catch (JSONException e) {
										  e.printStackTrace();
										  payJsonObject = null;
									  }
								  } else {
									  payJsonObject = null;
								  }
							  } else {
                                  payJsonObject = jsonObject.optJSONObject(StringDecrypter.decrypt(""));
                                  orderId = jsonObject.optString(StringDecrypter.decrypt(""));
                                  int type = jsonObject.optInt(StringDecrypter.decrypt(""));
                                  if (type == 1) {
                                      startWebPay(orderId, payJsonObject, StringDecrypter.decrypt("")); break;
                                  } else if (type == 3) {
                                      startKiwiPay(orderId, payJsonObject, KWPay.PAY_METHOD.WX_H5);
                                      break;
                                  }
                              }
							  // A null order object skips both the payment and the check tip.
							  if (payJsonObject != null) {
								  // One field value opens the order in EmbedHtmlActivity instead
								  // of going through the WeChat SDK.
								  if (TextUtils.equals(payJsonObject.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
									  launchActivityWithStringExtra(EmbedHtmlActivity.class, StringDecrypter.decrypt(""), payJsonObject.optString(StringDecrypter.decrypt("")),StringDecrypter.decrypt(""), payJsonObject.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
								  } else {
									  payReq.appId = payJsonObject.optString(StringDecrypter.decrypt(""));
									  payReq.partnerId = payJsonObject.optString(StringDecrypter.decrypt(""));
									  payReq.prepayId = payJsonObject.optString(StringDecrypter.decrypt(""));
									  payReq.packageValue = payJsonObject.optString(StringDecrypter.decrypt(""));
									  payReq.nonceStr = payJsonObject.optString(StringDecrypter.decrypt(""));
									  payReq.timeStamp = payJsonObject.optString(StringDecrypter.decrypt(""));
									  payReq.sign = payJsonObject.optString(StringDecrypter.decrypt(""));
									  // The app id from the reply is registered again right before
									  // sendReq.
									  wxApi.registerApp(payJsonObject.optString(StringDecrypter.decrypt("")));
									  wxApi.sendReq(payReq);
								  }
								  // A non-empty tip schedules the payment-check dialog
								  // retryDelayMs later; onDestroy removes this message if it is
								  // still pending.
								  String tip = jsonObject.optString(StringDecrypter.decrypt(""));
								  if (!TextUtils.isEmpty(tip)) {
									  Message msg = payHandler.obtainMessage();
									  msg.obj = tip;
									  msg.what = payCheckMsg;
									  payHandler.sendMessageDelayed(msg, retryDelayMs);
								  }
							  }
							  break;

					// For the two card codes a successful reply ends the flow, so it only shows a
					// toast and returns to the caller.
					case 114:
					case 115: showToast(StringDecrypter.decrypt(""));
							  returnToCaller();
							  break;

					// Verification replies: 212 comes from the check dialog, 311 and 312 from the
					// two web-pay channels. A matching flag broadcasts payResultAction; otherwise
					// payStatusAction carries status 1 for 311 and 2 for 312 or 212, and its last
					// boolean extra is false only for 212.
					case 212: 
					case 311: 
					case 312: String payFlag = jsonObject.optString(StringDecrypter.decrypt("")); 
							  if (!TextUtils.isEmpty(payFlag) && payFlag.equalsIgnoreCase(StringDecrypter.decrypt(""))) {
								  showToast(StringDecrypter.decrypt("")); sendBroadcast(new Intent(payResultAction)); 
							  } else {
								  showToast(StringDecrypter.decrypt("")); 
								  sendBroadcast(new Intent(payStatusAction).putExtra(payStatusExtra, requestCode == 311 ? 1 : 2).putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), requestCode == payCheckMsg ? false : true)); 
							  } 
							  break;

					// Same phone-bound update as code 777 but with a five-second delay, and only
					// on a successful reply; the user then returns to the caller instead of going
					// to phone binding.
					case 666: JsonParser.applyUserConfig(jsonObject, false);
							  if (MyApplication.currentUser.getPhoneBound() == null || MyApplication.currentUser.getPhoneBound() == 0) {
								  MyApplication.currentUser.setPhoneBound(1);
								  new Handler().postDelayed(new Runnable() {
									  @Override public void run() { Intent intent = new Intent(PayActivity1.this, Receiver.class); intent.setAction(StringDecrypter.decrypt(""));  sendBroadcast(intent); }
								  }, 5000);
							  }
							  returnToCaller();
							  break;
					}
				} else {
					// For the two direct-pay codes, result -1 opens the tip dialog when a message
					// is present. Other failures show a toast, except for code 0, which the
					// receiver's status report uses, so its failures stay silent.
					if (resCode == -1 && (requestCode == 111 || requestCode == 112)) {
						String message = jsonObject.optString(StringDecrypter.decrypt(""));
						if (!TextUtils.isEmpty(message)) showTipDialog(jsonObject.optString(StringDecrypter.decrypt("")));
					} else {
						if (requestCode != 0) showToast("" + jsonObject.optString(StringDecrypter.decrypt("")));
					}
				}
				resetPayAdapter(requestCode);
			break;
		}
	}

	/**
	 * Touches outside do not close it, so the user must close it through the dialog's own
	 * controls.
	 */
	private void showTipDialog(String content) {
		PayTipDialog payTipDialog = new PayTipDialog(getSelf());
		payTipDialog.setMessage(content);
		payTipDialog.show();
		payTipDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Only the pay codes re-enable paying; verification codes 212, 311 and 312 and the account
	 * codes leave the flag as it is.
	 */
	private void resetPayAdapter(int requestCode) {
		if (requestCode == 111 || requestCode == 112 || requestCode == 114 || requestCode == 115) {
			payAdapter.setPayEnabled(true);
		}
	}
	
	
	@Override
	public void onRequestFailed(int requestCode) {
		super.onRequestFailed(requestCode);
		resetPayAdapter(requestCode);
	}
	
	@Override
	protected void onDestroy() {
		// The pending check message is removed so the confirm dialog is not shown after the
		// activity is destroyed.
		if (payResultReceiver != null) unregisterReceiver(payResultReceiver);
        payHandler.removeMessages(payCheckMsg);
		super.onDestroy();
	}
	
    /**
     * The order manager is started at most once per activity; the order id, data and channel are
     * captured as finals so onReady can run the payment after asynchronous initialization. On
     * failure only a toast appears and the flag stays false.
     */
    private void startWebPay(final String orderId, final JSONObject payJsonObject, final String channel) {
        if (webPayInitialized) {
            doWebPay(orderId, payJsonObject, channel);
        } else {
            showSimpleLoading(StringDecrypter.decrypt(""));
            com.lorrotro.webpay.OrderManager.getInstance(this).start(new com.lorrotro.webpay.OnWebPayListener() {

                @Override
                public void onReady() {
                    dismissProgress();
                    webPayInitialized = true;
                    doWebPay(orderId, payJsonObject, channel);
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
     * Eight string fields are read from the order object and passed along with the channel. When
     * the flow reports it has finished, the server is asked to verify the order with code 312 or
     * 311 depending on the channel, and onResponse turns the answer into a broadcast.
     */
    private void doWebPay(final String orderNo, final JSONObject payJsonObject, final String channel) {
        com.lorrotro.webpay.manager.PayLauncher.startPay(this, orderNo, payJsonObject.optString(StringDecrypter.decrypt("")), payJsonObject.optString(StringDecrypter.decrypt("")), payJsonObject.optString(StringDecrypter.decrypt("")), payJsonObject.optString(StringDecrypter.decrypt("")), payJsonObject.optString(StringDecrypter.decrypt("")), payJsonObject.optString(StringDecrypter.decrypt("")),  payJsonObject.optString(StringDecrypter.decrypt("")), payJsonObject.optString(StringDecrypter.decrypt("")), new com.lorrotro.webpay.manager.OnWebPayResultListener() {
            @Override
            public void onPaySuccess() {
                showToast(StringDecrypter.decrypt(""));
                sendBroadcast(new Intent(StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), 2));
            }

            @Override
            public void onPayFinished(String response) {
                showLoadingDialog(null);
                if (TextUtils.equals(channel, StringDecrypter.decrypt(""))) {
                    RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderNo).dispatchDefault(getSelf(), 312);
                } else {
                    RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderNo).dispatchDefault(getSelf(), 311);
                }
            }
        }, channel);
    }

    /**
     * Same lazy-init pattern as startWebPay; the app key is looked up in PayConfig.KIWI_APP_KEYS
     * by this app's package name, and an init failure shows the SDK's message.
     */
    private void startKiwiPay(final String orderId, final JSONObject payJsonObject, final KWPay.PAY_METHOD payMethod) {
        if (kiwiPayInitialized) {
            doKiwiPay(orderId, payJsonObject, payMethod);
        } else {
            showSimpleLoading(StringDecrypter.decrypt(""));
            cn.dorlera.sdk_core.KiwiPayManager.init(this, StringDecrypter.decrypt(""), PayConfig.KIWI_APP_KEYS.get(getPackageName()), new cn.dorlera.sdk_core.OnKiwiPayListener() {
                @Override
                public void onInitSuccess() {
                    dismissProgress();
                    kiwiPayInitialized = true;
                    doKiwiPay(orderId, payJsonObject, payMethod);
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
     * The amount field is multiplied by 100 and cast to int, so 6.0 becomes 600; a missing field
     * reads as NaN, which casts to 0. Success shows a toast and sends a broadcast with extra value
     * 2, and failure shows the message it receives.
     */
    private void doKiwiPay(final String orderId, final JSONObject payJsonObject, final KWPay.PAY_METHOD payMethod) {
        KWPay.a(this, orderId, (int)(payJsonObject.optDouble(StringDecrypter.decrypt(""))*100.0), payJsonObject.optString(StringDecrypter.decrypt("")), payMethod, new cn.dorlera.paysdk.OnKWPayListener() {
            @Override
            public void onPaySuccess(final String message) {
                showToast(StringDecrypter.decrypt(""));
                sendBroadcast(new Intent(StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), 2));
            }

            @Override
            public void onPayFailed(final String code, final String message) {
                showToast(message);
            }
        });
    }

    /**
     * Called on every resume with a listener that reacts the same way as the one in doKiwiPay.
     */
    private void initKiwiPay() {
        KWPay.a(this, new cn.dorlera.paysdk.OnKWPayListener() {
            @Override
            public void onPaySuccess(String message) {
                showToast(StringDecrypter.decrypt(""));
                sendBroadcast(new Intent(StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), 2));
            }

            @Override
            public void onPayFailed(String code, String message) {
                showToast(message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        initKiwiPay();
    }

	/**
	 * A new dialog is built on each call; confirm finishes the activity and cancel does nothing.
	 */
	private void showExitDialog() {
		PayExitDialog payExitDialog = new PayExitDialog(this, 2);
		payExitDialog.setOnPayExitListener(new PayExitDialog.OnPayExitListener() { @Override public void onCancel() {}

			@Override
			public void onConfirm() {
				finish();
			} 
		});
		payExitDialog.show();
	}

	/**
	 * Every key passed to this override opens the exit dialog and is reported as consumed.
	 */
	@Override
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		showExitDialog();
		return true;
	}

	/**
	 * URL taken from the last code-111 reply.
	 */
	private String payUrl;

	/**
	 * Central dispatcher: channel clicks (111, 112), card messages carrying a BankCard or
	 * RechangeCard in obj (114, 115), the delayed payment check, the post-payment choice dialog
	 * (888) and error toasts (444) all pass through here.
	 */
	private Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 111: 
					// A chain of decrypted comparisons picks the request type, falling back to the
					// first value when none match; case 112 follows the same pattern with its own
					// values.
					if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2110100, null, -1, 111); 
					else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2110200, null, -1, 111); 
					else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2120100, null, -1, 111); 
					else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2130100, null, -1, 111); 
					else requestPay(2110100, null, -1, 111); 
					break;
					
				case 112: 
					if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2210100, null, -1, 112); 
					else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2210200, null, -1, 112); 
					else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2220100, null, -1, 112); 
					else if (StringDecrypter.decrypt("").equals(StringDecrypter.decrypt(""))) requestPay(2230100, null, -1, 112); 
					else requestPay(2210100, null, -1, 112); 
					break;
					
				// Both card requests use request type 4 and differ by card type 3 or 4.
				case 114: BankCard bankCard = (BankCard) msg.obj; requestPay(4, bankCard, 3, 114); break;
				
				case 115: RechangeCard rechangeCard = (RechangeCard) msg.obj; requestPay(4, rechangeCard, 4, 115); break;
				
				case payCheckMsg: StringDecrypter.decrypt("");
						final String tip = (String) msg.obj; 
						// The dialog is built once and kept, and only its confirm listener is
						// replaced, so confirming always checks the most recent tip; the
						// verification reply arrives as code 212.
						if (confirmDialog == null) { 
							confirmDialog = new ConfirmDialog(PayActivity1.this, R.style.Dialog); 
							confirmDialog.setCancelable(false); 
							confirmDialog.setMessage(StringDecrypter.decrypt("")); 
							confirmDialog.cancelButton.setText(StringDecrypter.decrypt("")); 
							confirmDialog.confirmButton.setText(StringDecrypter.decrypt("")); 
							confirmDialog.confirmButton.setTag(StringDecrypter.decrypt("")); 
						} 
						confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() { 
							@Override public void onConfirm() { 
								showLoadingDialog(null); 
								RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), tip).dispatchDefault(getSelf(), payCheckMsg); 
							} 
						}); 
						confirmDialog.show(); 
						break;
						
				// Built once and reused. Skipping binding requests code 666 and binding requests
				// 777; both send the same typed-id request and differ only in how onResponse
				// follows up.
				case 888: if (payChoiceDialog == null) { 
							payChoiceDialog = new PayChoiceDialog(PayActivity1.this, R.style.Dialog); 
							payChoiceDialog.setListener(new PayChoiceDialog.OnPayChoiceListener() { 
								@Override public void onSkipBinding() { 
									showLoadingDialog(null); 
									RequestBuilder.buildTypedIdRequest(payTag.getId(), 0).dispatchWithTag(getSelf(), 666, StringDecrypter.decrypt("")); 
								} 
								
								@Override public void onBindPhone() { 
									showLoadingDialog(null); 
									RequestBuilder.buildTypedIdRequest(payTag.getId(), 0).dispatchWithTag(getSelf(), 777, StringDecrypter.decrypt("")); 
								} 
							}); 
						}
						payChoiceDialog.show(); 
						break;
						
				case 444: String errorMsg = (String)msg.obj; 
						// Empty or null messages are ignored.
						if (!TextUtils.isEmpty(errorMsg)) { showToast(errorMsg); } 
						break;
			}
		};
	};
	
	{
		// The two actions are told apart by comparing with decrypted constants. The first branch
		// records success analytics, starts the background service, then either asks about phone
		// binding (message 888, when a stored value is empty) or goes straight to code 666; the
		// second branch reports a status to the server.
		payResultReceiver = new BroadcastReceiver() { @Override public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(StringDecrypter.decrypt(""))) {
				int result = intent.getIntExtra(StringDecrypter.decrypt(""), -1);
				switch (result) {
				// Result 1 is reported as channel 2 and result 2 as channel 3; any other value,
				// including the default -1, reports no channel.
				case 1: AnalyticsReporter.trackPaySuccessChannel(payTag.getPrice(), 2); break;
				case 2: AnalyticsReporter.trackPaySuccessChannel(payTag.getPrice(), 3); break;
				}
				startService(new Intent(PayActivity1.this, MyBackService.class).setAction(StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), payTag.getPrice()));
				EventTracker.startBackService(MyApplication.currentUser, MyApplication.debugMode);
				if (TextUtils.isEmpty(NetworkUtils.getString(StringDecrypter.decrypt("")))) payHandler.sendEmptyMessage(888);
				else { showLoadingDialog(null); RequestBuilder.buildTypedIdRequest(payTag.getId(), 0).dispatchWithTag(getSelf(), 666, StringDecrypter.decrypt("")); }
				if (payTag.getType().equals(StringDecrypter.decrypt(""))) {
					AnalyticsReporter.trackScorePaySuccess(payTag.getPrice());
					AnalyticsReporter.trackScorePayAmount(payTag.getAmount());
					String price = "";
					// price stays empty when the tag has no price, and toIntString drops any
					// fraction.
					if (payTag.getPrice() != null) price = toIntString(payTag.getPrice());
					if (payType == 1) {
						NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
						EventShortcuts.trackFirstSourcePaySuccess();
						EventShortcuts.trackFirstSourcePayPrice(price);
					} else if (payType == 2) {
						EventShortcuts.trackSecondSourcePaySuccess();
						EventShortcuts.trackSecondSourcePayPrice(price);
					}
				} else {
					AnalyticsReporter.trackRechargeSuccess(payTag.getPrice());
					AnalyticsReporter.trackRechargePrice(payTag.getPrice());
					NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
					NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
					// Installation is attempted only while the installer's state is 0.
					if (PluginInstaller.getInstance().state == 0)
						PluginInstaller.getInstance().installIfNeeded(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
					InformationNotificationMessage richMessage = InformationNotificationMessage.obtain(StringDecrypter.decrypt(""));
					RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), richMessage, null);
					RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE, StringDecrypter.decrypt(""), true, null);
				}
				// The check dialog is closed once a result arrives, so an outdated prompt is not
				// left open.
				dismissConfirmDialog();
			} else if (action.equals(StringDecrypter.decrypt(""))) {
				int status = intent.getIntExtra(StringDecrypter.decrypt(""), -1);
				String reason = intent.getStringExtra(StringDecrypter.decrypt(""));
				String retID = intent.getStringExtra(StringDecrypter.decrypt(""));
				boolean isReqPerformed = intent.getBooleanExtra(StringDecrypter.decrypt(""), false);
				// The report is sent only when a decrypted comparison differs and an order id is
				// known, using request code 0, whose error toasts onResponse suppresses.
				if (!StringDecrypter.decrypt("").equals(StringDecrypter.decrypt("")) && !TextUtils.isEmpty(orderId)) RequestBuilder.buildFlagRequest(status, orderId, reason, retID, isReqPerformed).dispatchWithTag(getSelf(), 0, StringDecrypter.decrypt(""));
				dismissConfirmDialog();
			}
		}};
	}
}
