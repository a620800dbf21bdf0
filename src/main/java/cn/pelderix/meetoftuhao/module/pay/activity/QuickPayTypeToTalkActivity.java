/*
 * Shows a full-width, wrap-content purchase window that sells either a VIP card or a coin pack,
 * choosing between them with MyApplication.hasCoins(), and carries the payment from item choice to
 * result. onCreate binds the views, builds one list page and reads the intent extras, then
 * requests the list for the chosen mode and a status flag that can hide pay buttons. A pay button
 * posts handler message 111 or 112, which calls submitPay. The order reply in onResponse stores
 * orderNo and starts the web-pay, kiwi, WeChat, embedded-page or AlipayHelper flow. Results come
 * back through payReceiver broadcasts, web-pay callbacks or the onResume status query, and their
 * follow-up replies close the window with RESULT_OK. The mode field, the selected tag and orderNo
 * are shared by all of these stages.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dorlera.paysdk.KWPay;
import cn.dorlera.paysdk.OnKWPayListener;
import cn.dorlera.sdk_core.KiwiPayManager;
import cn.dorlera.sdk_core.OnKiwiPayListener;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.BindPayTagFcoin;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.download.PluginInstaller;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.PagerViewAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.QuickPayTalkAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.QuickPayTalkVipAdapter;
import cn.pelderix.meetoftuhao.module.pay.config.PayConfig;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorrotro.webpay.OnWebPayListener;
import com.lorrotro.webpay.OrderManager;
import com.lorrotro.webpay.manager.OnWebPayResultListener;
import com.lorrotro.webpay.manager.PayLauncher;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.analytics.EventShortcuts;
import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.http.request.ApiResponse;
import frame.util.NetworkUtils;
import frame.view.PressButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The click listener handles the back area and the two pay buttons. The item-click listener serves
 * both list views and tells them apart by mode, not by parent.
 */
public class QuickPayTypeToTalkActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

   /**
    * These are the two values that mode can take. MODE_TALK goes with the VIP list and MODE_FCOIN
    * with the coin list. Because they are compared with TextUtils.equals, a null mode matches
    * neither, so item clicks and submitPay then do nothing.
    */
   private static final String MODE_TALK = StringDecrypter.decrypt("");
   private static final String MODE_FCOIN = StringDecrypter.decrypt("");
   /**
    * This is filled by the 110 reply and filtered before its adapter is built, so list positions
    * index it directly in onItemClick.
    */
   private List<VipTag> vipTags;
   /**
    * This is filled by the 109 reply and trimmed by filterFcoinTags before the adapter sees it, so
    * adapter positions match indexes here.
    */
   private List<PayTagFcoin> fcoinTags;
   /**
    * This stays null until the 110 reply picks index 0. submitPay and refreshVipPrice dereference
    * it, which is why the pay buttons stay disabled until that reply arrives.
    */
   private VipTag selectedVip = null;
   private PayTagFcoin selectedFcoin = null;
   private SimpleDraweeView headImage;
   private TextView nameText;
   private TextView stateText;
   private TextView countTimeText;
   private TextView topInfoText;
   private ViewPager payViewPager;

   private TextView moneyTv;
   private TextView moneyMinusTv;
   private PressButton wechatPayBtn;
   private PressButton alipayBtn;
   /**
    * refreshHeader compares the fromState extra against this value to choose between the default
    * header text and the other text.
    */
   public static final String STATE_DEFAULT = StringDecrypter.decrypt("");
   public static final String STATE_INIT = StringDecrypter.decrypt("");

   private ListView fcoinListView;
   private ListView vipListView;
   /**
    * This holds exactly one list view, chosen in initListViews, so the pager has a single page.
    */
   private List<View> pages;
   private QuickPayTalkAdapter fcoinAdapter;
   private QuickPayTalkVipAdapter vipAdapter;
   private RelativeLayout backLayout;
   /**
    * The 111 and 112 replies set this. The onResume status query and payReceiver's flag request
    * reuse it afterwards.
    */
   private String orderNo;
   /**
    * The API is created with a null app id. registerApp receives the id from each WeChat order
    * reply just before sendReq.
    */
   private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
   /**
    * This becomes true once OrderManager reports ready, so later orders in this activity skip the
    * start-up step. It stays false after a failed start, so the next order tries again.
    */
   private boolean webPayReady = false;
   private String mode;//vip，金币
   private User user;
   /**
    * This works together with countdownSeconds to decide the header text. When it is empty,
    * refreshHeader leaves the state views untouched.
    */
   private String fromState;
   /**
    * This comes from the intent, defaulting to 0, which means no countdown. Handler message 333
    * decrements it once per tick.
    */
   private int countdownSeconds;
   private Timer countdownTimer;
   private TimerTask countdownTask;


   /**
    * The order of steps matters. bindViews must run before handleIntent, because loading a list
    * disables the buttons. setupPager needs both the pager view and the pages list. The receiver
    * is registered only after the mode is known.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.yh_quick_pay_type_talk_layout);
      bindViews();
      initListViews();
      setupPager();
      // This runs after setContentView and makes the window span the screen width while its height
      // wraps the content.
      getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);
      handleIntent();
      refreshHeader();
      registerPayReceiver();
      // The reply arrives as case 87 of onResponse and hides any pay button whose flag key is
      // present and false.
      RequestBuilder.buildStatusRequest().dispatchDefault(getSelf(), 87);
   }

   /**
    * This is called from onCreate and again from onNewIntent. Each call re-reads the extras,
    * recomputes the mode and reloads that mode's list. It does not rebuild the header, because
    * only onCreate calls refreshHeader.
    */
   private void handleIntent() {
      Class<?> cls = (Class) getIntent().getSerializableExtra(StringDecrypter.decrypt(""));
      user = (User) getIntent().getSerializableExtra(StringDecrypter.decrypt(""));
      fromState = getIntent().getStringExtra(StringDecrypter.decrypt(""));
      countdownSeconds = getIntent().getIntExtra(StringDecrypter.decrypt(""), 0);
      // The class extra is stored only when present, so an intent without it keeps the previous
      // MyApplication.launchClass. onDestroy clears that value.
      if (cls != null) {
         MyApplication.launchClass = cls;
      }
      // hasCoins is read again here instead of reusing an earlier value. A change in coin state
      // between intents can therefore switch the mode, while pages keeps the list view chosen in
      // onCreate.
      if (MyApplication.hasCoins()) {
         mode = MODE_FCOIN;
         loadFcoinMode();
         EventShortcuts.trackCoinPageShown();
      } else {
         mode = MODE_TALK;
         loadVipMode();
         EventShortcuts.trackVipPageShown();
      }
      EventShortcuts.trackEvent32();
   }

   /**
    * This fills the avatar and nickname when a user extra was given. It then sets the header in
    * one of three ways: it starts a countdown when seconds remain, shows the default-state texts,
    * or shows the other state text with the timer view hidden.
    */
   private void refreshHeader() {
      if (user != null) {
         headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(user.getAvatar())));
         nameText.setText(user.getNickname());
      }
      if (!TextUtils.isEmpty(fromState)) {
         if (countdownSeconds > 0) {
            startCountdown();
         } else {
            //默认状态
            if (TextUtils.equals(fromState, STATE_DEFAULT)) {
               stateText.setText(StringDecrypter.decrypt(""));
               countTimeText.setText(MyApplication.hasCoins() ? StringDecrypter.decrypt("") : StringDecrypter.decrypt(""));
            } else {
               stateText.setText(MyApplication.hasCoins() ? StringDecrypter.decrypt("") : StringDecrypter.decrypt(""));
               countTimeText.setVisibility(View.GONE);
            }
         }
      }

      // In coin mode the top line joins the configured price, formatted with a DecimalFormat
      // pattern, to buildTimeText(). Otherwise a single fixed text is shown.
      topInfoText.setText(MyApplication.hasCoins() ? StringDecrypter.decrypt("") + new DecimalFormat(StringDecrypter.decrypt("")).format(MyApplication.userConfig.getPrice()) + StringDecrypter.decrypt("") + buildTimeText() : StringDecrypter.decrypt(""));
   }

   /**
    * This builds the duration part of the top line from userConfig.getDuration(). For 120, 120/60
    * = 2 is greater than 1, so "2" is kept and a suffix is appended because 120 % 60 == 0. For 90,
    * 90/60 = 1 adds nothing and 90 % 60 = 30, so the text is replaced by "90" plus the other
    * suffix.
    */
   private String buildTimeText() {
      String text = "";
      if (MyApplication.userConfig.getDuration() / 60 > 1) {
         text += MyApplication.userConfig.getDuration() / 60;
      }
      if (MyApplication.userConfig.getDuration() % 60 == 0) {
         text += StringDecrypter.decrypt("");
      } else {
         text = MyApplication.userConfig.getDuration() + StringDecrypter.decrypt("");
      }
      return text;
   }

   /**
    * The TimerTask runs on the timer's background thread, so it only posts message 333. The
    * handler, created on the main thread, updates the views. With a zero delay the first tick
    * fires at once: an extra of 30 first shows 29.
    */
   private void startCountdown() {
      countdownTimer = new Timer();
      countdownTask = new TimerTask() {
         @Override
         public void run() {
            handler.sendEmptyMessage(333);
         }
      };
      countdownTimer.schedule(countdownTask, 0, 1000);
   }

   /**
    * Both references are cancelled and nulled, so a second call does nothing. The handler calls
    * this when the count reaches zero.
    */
   private void stopCountdown() {
      if (countdownTask != null) {
         countdownTask.cancel();
         countdownTask = null;
      }
      if (countdownTimer != null) {
         countdownTimer.cancel();
         countdownTimer = null;
      }
   }
   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent must come first, because handleIntent reads its extras through getIntent().
      setIntent(intent);
      if (intent != null) {
         handleIntent();
      }
   }

   /**
    * This is set after the 112 reply hands off to WeChat or to the embedded page. The next
    * onResume then queries the order once. payReceiver clears it when a result broadcast arrives
    * first, which avoids a duplicate query.
    */
   private boolean pendingResume = false;
   @Override
   protected void onResume() {
      super.onResume();
      if (pendingResume) { //刚刚拉起微信支付
          showLoadingDialog(null);
          // The status reply comes back as case 212 of onResponse, which sends the result
          // broadcast with a false final extra.
          RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderNo).dispatchDefault(getSelf(), 212);
         pendingResume = false;
      }
      // This runs on every resume, including the first one after onCreate.
      checkKiwiPayStatus();
   }

   private void bindViews() {
      backLayout = (RelativeLayout) findViewById(R.id.yh_quick_pay_talk_be_vip_type_back_rl);
      headImage = (SimpleDraweeView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_head_iv);
      nameText = (TextView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_name_tv);
      stateText = (TextView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_state_tv);
      countTimeText = (TextView) findViewById(R.id.yh_quick_pay_talk_be_vip_type_count_time_tv);

      topInfoText = (TextView) findViewById(R.id.yh_quick_pay_talk_be_type_viewpager_top_info_tv);
      payViewPager = (ViewPager) findViewById(R.id.yh_quick_pay_talk_be_type_viewpager);

      moneyTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_type_money_tv);
      moneyMinusTv = (TextView) findViewById(R.id.yh_quick_pay_talk_be_type_money_minus_tv);

      wechatPayBtn = (PressButton) findViewById(R.id.yh_quick_pay_talk_be_type_wechatpay_btn);
      alipayBtn = (PressButton) findViewById(R.id.yh_quick_pay_talk_be_type_alipay_btn);

      backLayout.setOnClickListener(this);
      wechatPayBtn.setOnClickListener(this);
      alipayBtn.setOnClickListener(this);
   }

   /**
    * The buttons are disabled until the 110 reply selects a tag. If the request fails,
    * onRequestFailed closes the window.
    */
   private void loadVipMode() {
       showLoadingDialog(null);
      RequestBuilder.buildIntRequest(0).dispatchDefault(getSelf(), 110);
      setButtonsEnabled(false);
   }

   /**
    * This mirrors loadVipMode for coin packs. The reply is routed to case 109 of onResponse.
    */
   private void loadFcoinMode() {
       showLoadingDialog(null);
      RequestBuilder.buildDefaultRequest().dispatchDefault(getSelf(), 109);
      setButtonsEnabled(false);
   }

   private void setButtonsEnabled(boolean enabled) {
      wechatPayBtn.setEnabled(enabled);
      alipayBtn.setEnabled(enabled);
   }

   /**
    * Both list views are inflated from separate instances of the same layout, and both get the
    * item listener. Only the one matching the coin state at creation is added to pages and shown.
    */
   private void initListViews() {
      LayoutInflater layoutInflater = getLayoutInflater();
      pages = new ArrayList<>();
      View moneyListPage = layoutInflater.inflate(R.layout.yh_quick_pay_talk_list, null);
      fcoinListView = (ListView) moneyListPage.findViewById(R.id.yh_quick_pay_talk_lv);
      vipListView = (ListView) layoutInflater.inflate(R.layout.yh_quick_pay_talk_list, null).findViewById(R.id.yh_quick_pay_talk_lv);

      fcoinListView.setOnItemClickListener(this);
      vipListView.setOnItemClickListener(this);
      if (MyApplication.hasCoins()) {
         pages.add(fcoinListView);
      } else {
         pages.add(vipListView);
      }
   }

   private void setupPager() {
      payViewPager.setAdapter(new PagerViewAdapter(getSelf(), pages));
      payViewPager.setCurrentItem(0);
   }

   /**
    * The back area goes through handleKeyDown, so it follows the same exit rule as the hardware
    * back key. Pay work is posted to the handler rather than run inside the click callback.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.yh_quick_pay_talk_be_vip_type_back_rl:
            handleKeyDown(0, null);
            break;
         case R.id.yh_quick_pay_talk_be_type_wechatpay_btn:
            // The WeChat path stops with a toast when the app is not installed, so no order is
            // created.
            if (!wxApi.isWXAppInstalled()) {
               showToast(StringDecrypter.decrypt(""));
            } else {
                  handler.obtainMessage(112).sendToTarget();
            }
            break;
         case R.id.yh_quick_pay_talk_be_type_alipay_btn:
               handler.obtainMessage(111).sendToTarget();
            break;
      }
   }

   /**
    * The position indexes the filtered list directly. setItems marks the chosen row, and the price
    * line is recomputed for the new selection.
    */
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      if (TextUtils.equals(mode, MODE_FCOIN)) {
         selectedFcoin = fcoinTags.get(position);
         fcoinAdapter.setItems(fcoinTags, position);
         refreshFcoinPrice();
      } else if (TextUtils.equals(mode, MODE_TALK)) {
         selectedVip = vipTags.get(position);
         vipAdapter.setItems(vipTags, position);
         refreshVipPrice();
      }
   }

   /**
    * Runs on the main thread. Message 333 drives the countdown, and 111 and 112 start a payment
    * through submitPay.
    */
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         switch (msg.what) {
            case 333:
               // When the count reaches zero, the timer is stopped, the header is reset to its
               // expired texts and a broadcast is sent. removeMessages drops any ticks still
               // queued, so the count does not keep falling.
               countdownSeconds--;
               if (countdownSeconds > 0) {
                  stateText.setText(StringDecrypter.decrypt(""));
                  countTimeText.setText(countdownSeconds + StringDecrypter.decrypt(""));
               }else {
                  stopCountdown();
                  stateText.setText(StringDecrypter.decrypt(""));
                  countTimeText.setText(MyApplication.hasCoins()?StringDecrypter.decrypt(""):StringDecrypter.decrypt(""));
                  sendBroadcast(new Intent(StringDecrypter.decrypt("")));
                  removeMessages(333);
               }
               break;
            // The comparison chain picks one of four channel codes, with the first code repeated
            // as the fallback. Passing 111 as the handle type routes the order reply to the
            // matching case in onResponse.
            case 111:
                if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))) {
                    submitPay(2110100, 111);
                }else if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))){
                    submitPay(2110200, 111);
                }else if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))){
                    submitPay(2120100, 111);
                }else if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))){
                    submitPay(2130100, 111);
                } else {
                    submitPay(2110100, 111);
                }
               break;
            // This is the WeChat twin of case 111. It uses its own four channel codes and routes
            // the reply to case 112.
            case 112:
                if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))) {
                    submitPay(2210100, 112);
                }else if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))){
                    submitPay(2210200, 112);
                }else if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))){
                    submitPay(2220100, 112);
                }else if (StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))){
                    submitPay(2230100, 112);
                } else {
                    submitPay(2210100, 112);
                }
               break;
         }
      }
   };

    //点支付
   private void submitPay(int payChannel, final int handleType) {
       String money = "";
       if (TextUtils.equals(MODE_TALK,mode)) {
           money = "" + selectedVip.getPrice();
       } else if (TextUtils.equals(MODE_FCOIN,mode)) {
           money = "" + selectedFcoin.getPrice();
       }
       startService(new Intent(this, MyBackService.class)
               .setAction(StringDecrypter.decrypt(""))
               .putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
               .putExtra(StringDecrypter.decrypt(""), money));

       if (TextUtils.equals(MODE_TALK,mode)) {
           // Type 0 goes straight to the order request. Other types pass through the checks below
           // before the same request.
           if (selectedVip.getType() == 0) {
               showLoadingDialog(null);
               // When the VIP tag carries a bound coin pack and the adapter reports a selection,
               // the full request with the extra argument 1 is used so the bundle is ordered.
               // Otherwise the plain card request is sent.
               if (selectedVip.getBindFcoin() != null && vipAdapter.hasSelection()) {
                   RequestBuilder.buildCardRequestFull(selectedVip.getId(), 1,
                           payChannel, null, -1, "").dispatchDefault(getSelf(), handleType);
               } else {
                   RequestBuilder.buildCardRequestWithText(selectedVip.getId(), payChannel, null, -1, "").dispatchDefault(getSelf(), handleType);
               }
               // The buttons stay disabled until the order reply or onRequestFailed enables them
               // again, which blocks double submission.
               setButtonsEnabled(false);
           } else if (!TextUtils.isEmpty("") && !CommonUtils.isEmailAddress("")) {
               showToast(StringDecrypter.decrypt(""));
           } else {
               showLoadingDialog(null);
               if (selectedVip.getBindFcoin() != null && vipAdapter.hasSelection()) {
                   RequestBuilder.buildCardRequestFull(selectedVip.getId(), 1,
                           payChannel, null, -1, "").dispatchDefault(getSelf(), handleType);
               } else {
                   RequestBuilder.buildCardRequestWithText(selectedVip.getId(), payChannel, null, -1, "").dispatchDefault(getSelf(), handleType);
               }
               setButtonsEnabled(false);
               if (!TextUtils.isEmpty("")){
                   NetworkUtils.putString(StringDecrypter.decrypt("") + MyApplication.currentUser.getId(),
                           "");
               }
           }
       } else if (TextUtils.equals(MODE_FCOIN,mode)) {
           EventShortcuts.trackCoinOrderSubmitted();
               showLoadingDialog(null);
               // Coin orders are keyed by the pack's tag id rather than by a VIP id.
               RequestBuilder.buildCardRequest(selectedFcoin.getTagId(), payChannel, null, -1).dispatchDefault(getSelf(), handleType);
               setButtonsEnabled(false);
       }
   }

   /**
    * A failed pay request enables the buttons again so the user can retry. Failures of the list
    * loads or of request 666 close the window with RESULT_OK through super.finish, which skips the
    * exit dialog.
    */
   @Override
   public void onRequestFailed(int handleType) {
      super.onRequestFailed(handleType);
      if (handleType == 111 || handleType == 112) {
         setButtonsEnabled(true);
      } else if (handleType == 666 || handleType == 109 || handleType == 110) {
         Intent intent = new Intent();
         intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
         setResult(Activity.RESULT_OK, intent);
         super.finish();
      }
   }

   /**
    * The progress view is dismissed before every reply is handled. errcode is read with optInt, so
    * a reply without that field counts as 0 and is treated as success.
    */
   @Override
   public void onResponse(ApiResponse response, int handleType) {
      boolean pairPay = true;
      dismissProgress();
      JSONObject jsonObject = response.getJson();
      int errcode = jsonObject.optInt(StringDecrypter.decrypt(""));
      switch (handleType) {
         // A button is hidden only when its key is present and false. A missing key leaves the
         // button visible.
         case 87:
            if (errcode == 0) {
               if (jsonObject.has(StringDecrypter.decrypt("")) && !jsonObject.optBoolean(StringDecrypter.decrypt(""))) {
                  wechatPayBtn.setVisibility(View.GONE);
               }
               if (jsonObject.has(StringDecrypter.decrypt("")) && !jsonObject.optBoolean(StringDecrypter.decrypt(""))) {
                  alipayBtn.setVisibility(View.GONE);
               }
            }
            break;
         case 109:
            if (errcode == 0) {
               // If the parsed list is null or empty, the window shows a toast and closes instead
               // of showing an empty page.
               fcoinTags = JsonParser.parsePayTagFcoins(jsonObject);
               if (fcoinTags == null || fcoinTags.isEmpty()) {
                  showToast(StringDecrypter.decrypt(""));
                  Intent intent = new Intent();
                  intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                  setResult(Activity.RESULT_OK, intent);
                  super.finish();
               } else {
                  filterFcoinTags();
                  fcoinAdapter = new QuickPayTalkAdapter(QuickPayTypeToTalkActivity.this, fcoinTags);
                  fcoinListView.setAdapter(fcoinAdapter);
                  // Index 0 is preselected so submitPay always has a pack before the buttons are
                  // enabled at the end of this branch.
                  selectedFcoin = fcoinTags.get(0);
                  refreshFcoinPrice();
                  fcoinAdapter.setListener(new QuickPayTalkAdapter.OnItemExpiredListener() {
                     @Override
                     public void onItemExpired(int position, PayTagFcoin payTagFcoin) {
                        // The expiry callback compares by reference. Only when the expired pack is
                        // the one selected does the selection fall back to index 0 and the price
                        // refresh.
                        if (selectedFcoin == payTagFcoin) {
                           selectedFcoin = fcoinTags.get(0);
                           fcoinAdapter.setItems(fcoinTags, 0);
                           refreshFcoinPrice();
                        }
                     }
                  });
                  setButtonsEnabled(true);
               }
            } else {
               showToast(jsonObject.optString(StringDecrypter.decrypt("")));
               Intent intent = new Intent();
               intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
               setResult(Activity.RESULT_OK, intent);
               super.finish();
            }
            break;
         case 110:
            if (errcode == 0) {
               Vip vip = JsonParser.parseVip(jsonObject);
               // The assignment inside the condition stores the parsed tags into vipTags while
               // testing them for null or empty.
               if (vip == null || (vipTags = vip.getTags()) == null || vipTags.isEmpty()) {
                  showToast(StringDecrypter.decrypt(""));
                  Intent intent = new Intent();
                  intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                  setResult(Activity.RESULT_OK, intent);
                  super.finish();
               } else {
                  // Filtering runs before the adapter is built, so bundles removed here never
                  // show. Both listeners below only recompute the price, because the bundle
                  // discount depends on the adapter's selection state.
                  filterVipTags();
                  vipAdapter = new QuickPayTalkVipAdapter(QuickPayTypeToTalkActivity.this, vipTags);
                  vipListView.setAdapter(vipAdapter);
                  vipAdapter.setItems(vipTags, 0);
                  selectedVip = vipTags.get(0);
                  refreshVipPrice();

                  vipAdapter.setCheckListener(new QuickPayTalkVipAdapter.OnItemCheckListener() {
                     @Override
                     public void onItemChecked(VipTag vipTag) {
                        refreshVipPrice();
                     }
                  });

                  vipAdapter.setListener(new QuickPayTalkVipAdapter.OnItemExpiredListener() {
                     @Override
                     public void onItemExpired(int position, VipTag vipTag) {
                        refreshVipPrice();
                     }
                  });
                  setButtonsEnabled(true);
               }
            } else {
               showToast(jsonObject.optString(StringDecrypter.decrypt("")));
               Intent intent = new Intent();
               intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
               setResult(Activity.RESULT_OK, intent);
               super.finish();
            }
            break;
         // The order number is saved for the later status queries. Pay type 1 goes to web pay with
         // the sub-object, and any other type hands the payInfo string to AlipayHelper. The
         // buttons are enabled again in every outcome.
         case 111: //支付宝
            if (errcode == 0) {
               JSONObject subObject = jsonObject.optJSONObject(StringDecrypter.decrypt(""));
               String payInfo = subObject.optString(StringDecrypter.decrypt(""));
               orderNo = jsonObject.optString(StringDecrypter.decrypt(""));
               int payType = jsonObject.optInt(StringDecrypter.decrypt(""));
               if (payType == 1) {
                  startWebPay(orderNo, subObject, StringDecrypter.decrypt(""));
               }else {
                  new AlipayHelper(this).pay(payInfo);
               }
            } else {
               showToast(jsonObject.optString(StringDecrypter.decrypt("")));
            }
            setButtonsEnabled(true);
            break;
         // Pay type 1 uses web pay and 3 uses the kiwi H5 method. Any other value reads the
         // sub-object, which either names an embedded page for EmbedHtmlActivity or carries the
         // PayReq fields.
         case 112: //微信支付
            if (errcode == 0) {
               JSONObject subObject = jsonObject.optJSONObject(StringDecrypter.decrypt(""));
               orderNo = jsonObject.optString(StringDecrypter.decrypt(""));
               int payType = jsonObject.optInt(StringDecrypter.decrypt(""));
               if (payType == 1) {
                  startWebPay(orderNo, subObject, StringDecrypter.decrypt(""));
               } else if (payType == 3) {
                  startKiwiPay(orderNo, subObject, KWPay.PAY_METHOD.WX_H5);
               } else {
                  if (subObject != null) {
                     if (TextUtils.equals(subObject.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""))) {
                        launchActivityWithStringExtra(EmbedHtmlActivity.class, StringDecrypter.decrypt(""), subObject.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""), subObject.optString(StringDecrypter.decrypt("")), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                     } else {
                        // The request fields are copied one by one from the sub-object. The app is
                        // registered with the id taken from the same object right before sendReq.
                        PayReq request = new PayReq();
                        request.appId = subObject.optString(StringDecrypter.decrypt(""));
                        request.partnerId = subObject.optString(StringDecrypter.decrypt(""));
                        request.prepayId = subObject.optString(StringDecrypter.decrypt(""));
                        request.packageValue = subObject.optString(StringDecrypter.decrypt(""));
                        request.nonceStr = subObject.optString(StringDecrypter.decrypt(""));
                        request.timeStamp = subObject.optString(StringDecrypter.decrypt(""));
                        request.sign = subObject.optString(StringDecrypter.decrypt(""));
                        wxApi.registerApp(subObject.optString(StringDecrypter.decrypt("")));
                        wxApi.sendReq(request);
                     }
                     // This is set in both hand-off branches, so returning to the activity
                     // triggers the order status query in onResume.
                     pendingResume = true;
                  } else {
                     showToast(StringDecrypter.decrypt(""));
                  }
               }
            } else {
               showToast(jsonObject.optString(StringDecrypter.decrypt("")));
            }
            setButtonsEnabled(true);
            break;
         // These three cases are order status replies: 212 from onResume and 311/312 from web pay.
         // A matching status sends a success broadcast. Otherwise the broadcast carries 1 for 311
         // and 2 for the others, plus false for 212 and pairPay, always true here, for web pay.
         case 312:
         case 311:
         case 212:
            if (errcode == 0) {
               String orderStatus = jsonObject.optString(StringDecrypter.decrypt(""));
               if (!TextUtils.isEmpty(orderStatus) && orderStatus.equalsIgnoreCase(StringDecrypter.decrypt(""))) {
                  showToast(StringDecrypter.decrypt(""));
                  sendBroadcast(new Intent(StringDecrypter.decrypt("")));
               } else {
                  showToast(StringDecrypter.decrypt(""));
                  sendBroadcast(new Intent(StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), handleType == 311 ? 1 : 2)
                          .putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
                          .putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
                          .putExtra(StringDecrypter.decrypt(""), handleType == 212 ? false : pairPay));
               }
            } else {
               showToast(jsonObject.optString(StringDecrypter.decrypt("")));
            }
            break;
         // This is the reply to the session request that payReceiver sends after a coin payment.
         // Location is updated only on success, but the window closes in both cases.
         case 120:
            if (errcode == 0) {
               MyApplication.updateLocation(jsonObject.optDouble(StringDecrypter.decrypt("")), jsonObject.optDouble(StringDecrypter.decrypt("")));
            }
            Intent intent = new Intent();
            intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            setResult(Activity.RESULT_OK, intent);
            super.finish();
            break;

         // This is the reply to the request payReceiver sends after a VIP payment. If the user's
         // flag is null or 0, it is set to 1 and saved, and 5000 ms later a broadcast goes to
         // Receiver. Whatever the errcode, an empty stored mobile value opens PhoneBoundActivity
         // before the window closes.
         case 666: //购买成功
            if (errcode == 0) {
               JsonParser.applyUserConfig(jsonObject, false);
               if (MyApplication.currentUser.getFlag() == null || MyApplication.currentUser.getFlag() == 0) {
                  MyApplication.currentUser.setFlag(1);
                  MyApplication.saveUserData();

                  new Handler().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        Intent broadcast = new Intent(QuickPayTypeToTalkActivity.this, Receiver.class);
                        broadcast.setAction(StringDecrypter.decrypt(""));
                        sendBroadcast(broadcast);
                     }
                  }, 5000L);
               }

            } else {
               showToast(jsonObject.optString(StringDecrypter.decrypt("")));
            }
             String mobileStr = NetworkUtils.getString(StringDecrypter.decrypt(""));
             if (TextUtils.isEmpty(mobileStr)) {
                 showToast(StringDecrypter.decrypt(""));
                 launchActivity(PhoneBoundActivity.class);
             }
             Intent intent1 = new Intent();
             intent1.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
             setResult(Activity.RESULT_OK, intent1);
             super.finish();
             break;
      }
   }

   /**
    * Tags are removed in place through the iterator, the only way to delete while iterating
    * without ConcurrentModificationException. In coin mode, packs with payFlag 0 or type 3 are
    * dropped. Otherwise packs with payFlag 1 are dropped. Type-3 packs also go once the stored
    * time is more than 3600000 ms, one hour, old.
    */
   private void filterFcoinTags() {
      Iterator<PayTagFcoin> iterator = fcoinTags.iterator();
      while (iterator.hasNext()) {
         PayTagFcoin payTagFcoin = iterator.next();
         if (MyApplication.hasCoins()) {
            if (payTagFcoin.getPayFlag() == 0 || payTagFcoin.getType() == 3) {
               iterator.remove();
            }
         } else if (payTagFcoin.getPayFlag() == 1) {
            iterator.remove();
         }
         if (payTagFcoin.getType() == 3) {
            if (DateUtils.isExpired(NetworkUtils.getString(StringDecrypter.decrypt("")), 3600000L)) {
               // A pack removed by the checks above is no longer in the list, so this check
               // prevents a second iterator.remove(), which would throw IllegalStateException.
               if (fcoinTags.contains(payTagFcoin)) {
                  iterator.remove();
               }
            }
         }
      }
   }

   /**
    * Tags are kept but changed in place: their bound coin pack is cleared. Coin holders never see
    * bundles, and type-3 bundles are cleared once the stored time is more than one hour old.
    */
   private void filterVipTags() {
      for (VipTag vipTag: vipTags) {
         if (MyApplication.hasCoins()) {
            if (vipTag.getBindFcoin() != null) {
               vipTag.setBindFcoin((BindPayTagFcoin) null);
            }
         }
         if (vipTag.getBindFcoin() != null) {
            if (vipTag.getBindFcoin().getType() == 3) {
               if (DateUtils.isExpired(NetworkUtils.getString(StringDecrypter.decrypt("")), 3600000L)) {
                  vipTag.setBindFcoin((BindPayTagFcoin)null);
               }
            }
         }
      }
   }

   /**
    * The receiver registered in onCreate is removed here, and the launch class stored by
    * handleIntent is cleared.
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
    * On the first call OrderManager is started asynchronously behind a loading view, and the order
    * arguments are captured as finals for the callback. After onReady sets webPayReady, later
    * calls launch the payment directly.
    */
   private void startWebPay(final String orderNo, final JSONObject data, final String payType) {
      if (webPayReady) {
         doWebPay(orderNo, data, payType);
      } else {
         showSimpleLoading(StringDecrypter.decrypt(""));
         OrderManager.getInstance(this).start(new OnWebPayListener() {

            @Override
            public void onReady() {
               dismissProgress();
               webPayReady = true;
               doWebPay(orderNo, data, payType);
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
    * The eight string fields are read from the order's sub-object in a fixed order and passed to
    * PayLauncher.startPay. payType is also passed last and decides which status reply case
    * follows.
    */
   private void doWebPay(final String orderNo, final JSONObject data, final String payType) {
      PayLauncher.startPay(this, orderNo,
              data.optString(StringDecrypter.decrypt("")),
              data.optString(StringDecrypter.decrypt("")),
              data.optString(StringDecrypter.decrypt("")),
              data.optString(StringDecrypter.decrypt("")),
              data.optString(StringDecrypter.decrypt("")),
              data.optString(StringDecrypter.decrypt("")),
              data.optString(StringDecrypter.decrypt("")),
              data.optString(StringDecrypter.decrypt("")),
              new OnWebPayResultListener() {
                 @Override
                 public void onPaySuccess() {
                    showToast(StringDecrypter.decrypt(""));
                    sendBroadcast(new Intent(StringDecrypter.decrypt("")).putExtra(StringDecrypter.decrypt(""), 2));
                 }

                 // When the flow finishes, the order status is queried. The reply comes back as
                 // 312 or 311 depending on payType, which sets the flag value in the status
                 // broadcast.
                 @Override
                 public void onPayFinished(String result) {
                     showLoadingDialog(null);
                     if (TextUtils.equals(payType, StringDecrypter.decrypt(""))) {
                         RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderNo).dispatchDefault(getSelf(), 312);
                     } else {
                         RequestBuilder.buildPairAuthRequest(StringDecrypter.decrypt(""), orderNo).dispatchDefault(getSelf(), 311);
                     }
                 }
              },
              payType);
   }

   /**
    * This works like webPayReady for the kiwi SDK. It is set only after onInitSuccess, so a failed
    * init is retried on the next order.
    */
   private boolean kiwiPayReady = false;

   /**
    * The SDK is initialised with the app key looked up by package name in PayConfig.KIWI_APP_KEYS.
    * On failure, the SDK's own message is shown as a toast.
    */
   private void startKiwiPay(final String orderNo, final JSONObject data, final KWPay.PAY_METHOD payMethod) {
      if (kiwiPayReady) {
         doKiwiPay(orderNo, data, payMethod);
      } else {
         showSimpleLoading(StringDecrypter.decrypt(""));
         KiwiPayManager.init(this, StringDecrypter.decrypt(""), PayConfig.KIWI_APP_KEYS.get(getPackageName()), new OnKiwiPayListener() {
            @Override
            public void onInitSuccess() {
               dismissProgress();
               kiwiPayReady = true;
               doKiwiPay(orderNo, data, payMethod);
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
    * The amount is the sub-object's double times 100, truncated by the int cast: 12.5 becomes
    * 1250. The success listener shows a toast and broadcasts with extra 2, the same as the web-pay
    * success path.
    */
   private void doKiwiPay(final String orderNo, final JSONObject data, final KWPay.PAY_METHOD payMethod) {
      KWPay.a(this, orderNo,
              (int) (data.optDouble(StringDecrypter.decrypt(""))*100),
              data.optString(StringDecrypter.decrypt("")), payMethod,
              new OnKWPayListener() {
                 @Override
                 public void onPaySuccess(String message) {
                    showToast(StringDecrypter.decrypt(""));
                    sendBroadcast(new Intent( StringDecrypter.decrypt(""))
                            .putExtra(StringDecrypter.decrypt(""), 2));
                 }

                 @Override
                 public void onPayFailed(String errorCode, String message) {
                    showToast(message);
                 }
              });
   }

   /**
    * This is called from every onResume. Its listener matches the one in doKiwiPay, so a success
    * reported here produces the same toast and broadcast.
    */
   private void checkKiwiPayStatus() {
      KWPay.a(this, new OnKWPayListener() {
         @Override
         public void onPaySuccess(String message) {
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
    * Both result actions share one receiver. onDestroy unregisters it, so it can only fire while
    * the activity exists.
    */
   private void registerPayReceiver() {
      IntentFilter filter = new IntentFilter();
      filter.addAction(StringDecrypter.decrypt(""));
      filter.addAction(StringDecrypter.decrypt(""));
      registerReceiver(payReceiver, filter);
   }

   /**
    * The first action handles a completed purchase. It reports the price, starts the tracking
    * service, then follows the mode: VIP marks the user flag, requests 666, sets two stored
    * booleans, may install the plugin, and pins a customer-service notice. Coin tracks the sale,
    * requests 120 and notifies Receiver.
    */
   private BroadcastReceiver payReceiver = new BroadcastReceiver() {
       @Override
       public void onReceive(Context context, Intent intent) {
           String action = intent.getAction();
           if (action.equals(StringDecrypter.decrypt(""))) {
               String money = "";
               if (TextUtils.equals(StringDecrypter.decrypt(""), mode)) {
                   money = "" + selectedVip.getPrice();
               } else if (TextUtils.equals(StringDecrypter.decrypt(""), mode)) {
                   money = "" + selectedFcoin.getPrice();
               }

               startService(new Intent( QuickPayTypeToTalkActivity.this, MyBackService.class)
                       .setAction(StringDecrypter.decrypt(""))
                       .putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""))
                       .putExtra(StringDecrypter.decrypt(""), "" + money));
               EventTracker.startBackService(MyApplication.currentUser, MyApplication.debugMode);

               if (TextUtils.equals(StringDecrypter.decrypt(""), mode)) {
                   MyApplication.currentUser.setFlag(1);
                   MyApplication.saveUserData();
                   showLoadingDialog(null);
                   RequestBuilder.buildFilterRequest(selectedVip.getLevel(), 0).dispatchWithTag(getSelf(), 666, StringDecrypter.decrypt(""));
                   NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
                   NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);

                   // The plugin install starts only when the installer's state is 0, so repeated
                   // purchases do not start a second install.
                   if (PluginInstaller.getInstance().state == 0) {
                       PluginInstaller.getInstance().installIfNeeded( StringDecrypter.decrypt(""),  StringDecrypter.decrypt(""));
                   }

                   //站内客服
                   InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain( StringDecrypter.decrypt(""));
                   RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE,  StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), informationNotificationMessage, null);
                   RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE,StringDecrypter.decrypt(""), true, null);

               } else if (TextUtils.equals(StringDecrypter.decrypt(""), mode)) {
                   NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
                   EventShortcuts.trackCoinPaySuccess();
                   // The coin price is cast to int before becoming part of the event name, so 30.0
                   // becomes "30".
                   EventShortcuts.trackPrefixedEvent(""+(int) selectedFcoin.getPrice());
                   showLoadingDialog(null);
                   RequestBuilder.buildSessionRequest().dispatchWithTag(getSelf(), 120, StringDecrypter.decrypt(""));
                   Intent intent1 = new Intent(QuickPayTypeToTalkActivity.this, Receiver.class);
                   intent1.setAction(StringDecrypter.decrypt(""));
                   sendBroadcast(intent1);
               }
               // Clearing the flag stops onResume from sending a second status query for an order
               // whose result already arrived.
               pendingResume = false;
           } else if (action.equals( StringDecrypter.decrypt(""))) {
               int acircleFlag = intent.getIntExtra(StringDecrypter.decrypt(""), -1);
               String token = intent.getStringExtra(StringDecrypter.decrypt(""));
               String payMethod = intent.getStringExtra(StringDecrypter.decrypt(""));
               boolean isShow = intent.getBooleanExtra(StringDecrypter.decrypt(""), false);

               if (!StringDecrypter.decrypt("").equals( StringDecrypter.decrypt(""))) {
                   if (!TextUtils.isEmpty(orderNo)) {
                       RequestBuilder.buildFlagRequest(acircleFlag, orderNo, token, payMethod, isShow).dispatchWithTag( getSelf(), 0, StringDecrypter.decrypt(""));
                   }
               }
               pendingResume = false;

           }
       }
   };

   /**
    * Confirming calls the base class's finish through QuickPayTypeToTalkActivity.super, because
    * this class's own finish() would just show the dialog again. Cancelling leaves the window
    * open.
    */
   private void showExitDialog(){
      PayExitDialog dialog = new PayExitDialog(this, 1);
      dialog.setOnPayExitListener(new PayExitDialog.OnPayExitListener() {
         @Override
         public void onConfirm() {
            Intent intent = new Intent();
            intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            setResult(Activity.RESULT_OK, intent);
            QuickPayTypeToTalkActivity.super.finish();
         }

         @Override
         public void onCancel() {

         }
      });
      dialog.show();
   }

   /**
    * Every plain finish() call, including one from the base class, opens the exit dialog. Code
    * paths that really close the window call super.finish() instead.
    */
   @Override
   public void finish() {
      showExitDialog();
   }

   /**
    * Coin holders leave through the base class handling. Everyone else sees the exit dialog, and
    * returning true consumes the key.
    */
   @Override
   public boolean handleKeyDown(int keyCode, KeyEvent event) {
      if (MyApplication.hasCoins()) {
         return super.handleKeyDown(keyCode,event);
      } else {
         showExitDialog();
         return true;
      }

   }

   /**
    * With a bundle selected, the total is the VIP price plus the pack price minus the discount: 30
    * + 10 − 2 shows 38, and the discount appears in moneyMinusTv. Without a bundle, only the VIP
    * price is shown and the discount line is cleared.
    */
   private void refreshVipPrice() {
      if (selectedVip.getBindFcoin() != null && vipAdapter.hasSelection()) {
         moneyTv.setText(CommonUtils.formatDouble(selectedVip.getPrice() + selectedVip.getBindFcoin().getPrice() - selectedVip.getBindFcoin().getDiscount()) + StringDecrypter.decrypt(""));
         moneyMinusTv.setText(StringDecrypter.decrypt("") + selectedVip.getBindFcoin().getDiscount() + StringDecrypter.decrypt(""));
      } else {
         moneyTv.setText(CommonUtils.formatDouble(selectedVip.getPrice()) + StringDecrypter.decrypt(""));
         moneyMinusTv.setText("");
      }
   }

   /**
    * A coin pack has no discount, so the discount line is always cleared.
    */
   private void refreshFcoinPrice() {
      moneyTv.setText(CommonUtils.formatDouble(selectedFcoin.getPrice()) + StringDecrypter.decrypt(""));
      moneyMinusTv.setText("");
   }
}
