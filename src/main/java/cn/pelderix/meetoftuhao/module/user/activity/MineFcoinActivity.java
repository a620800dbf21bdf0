/*
 * Coin screen that shows the current user's balance and offers a back button, a recharge button,
 * an exchange-bill entry and a sign-in entry. onCreate redirects through LoginRouter and finishes
 * when nobody is logged in; otherwise it binds the views once. onResume formats the balance again
 * each time the screen returns to the foreground. The exchange-bill tap is gated: below 10000
 * coins, or when MyApplication.hasCoins() is false, a CoinPopDialog with partly coloured text
 * appears instead of the bill screen. A static helper that sizes a ListView to its full content
 * height is also defined here.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.ExchangeBillActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.CoinPopDialog;
import cn.pelderix.meetoftuhao.utils.LoginRouter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.text.DecimalFormat;

public class MineFcoinActivity extends BaseActivity {

    private LinearLayout backLayout ;
    private TextView fcoinText ;
    private Button rechargeSilverButton ;
    private RelativeLayout exchangeBillLayout ;
    private RelativeLayout signLayout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Android skips onResume once finish() is called inside onCreate. That is why onResume can
        // use fcoinText without a null check even though initViews never runs on this path.
        if(MyApplication.currentUser == null){
            LoginRouter.startActivityIfLoggedIn(getSelf(), MineFcoinActivity.class);
            finish();
        }else {
            setContentView(R.layout.yh_mine_fcoin_layout);
            initViews();
        }
	}

    @Override
    protected void onResume() {
        super.onResume();
        // A new DecimalFormat is built on every resume. Unlike the profile screen, there is no
        // 1,000,000 cap on the value shown.
        fcoinText.setText("" +
                new DecimalFormat(StringDecrypter.decrypt("")).format(MyApplication.currentUser.getLongitude()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so getIntent() returns the newest one when this
        // instance is reused instead of recreated.
        setIntent(intent);

    }

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.yh_mine_fcoin_back_ly);
        backLayout.setOnClickListener(clickListener);
        fcoinText = (TextView) findViewById(R.id.yh_mine_fcoin_tv);
        rechargeSilverButton = (Button) findViewById(R.id.yh_mine_fcoin_task_recharge_silver_btn);

        // Recharge is hidden only when all three conditions hold: a config exists, its status is 0
        // and it is restricted. A hidden button is never given a click listener.
        if(MyApplication.userConfig != null && MyApplication.userConfig.getStatus() == 0 && MyApplication.userConfig.isRestricted()){
            rechargeSilverButton.setVisibility(View.GONE);
        }else {
            rechargeSilverButton.setVisibility(View.VISIBLE);
            rechargeSilverButton.setOnClickListener(clickListener);
        }

        exchangeBillLayout = (RelativeLayout) findViewById(R.id.yh_mine_fcoin_task_exchange_bill_btn);
        exchangeBillLayout.setOnClickListener(clickListener);
        signLayout = (RelativeLayout) findViewById(R.id.task_statu_sign);
        signLayout.setOnClickListener(clickListener);

    }

    /**
     * Sets the list's height to the sum of each row's measured height plus the dividers between
     * rows, so every row fits without the list scrolling. For example, three rows of 100px with a
     * 2px divider give 300 + 2 × 2 = 304px. getLayoutParams() must return non-null, so the list
     * must already have layout params, for example by having been inflated into a parent.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
            // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
           }

         int totalHeight = 0;
           for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // 计算子项View 的宽高
                 listItem.measure(0, 0);
                // 统计所有子项的总高度
                 totalHeight += listItem.getMeasuredHeight();
           }

         ViewGroup.LayoutParams params = listView.getLayoutParams();
         params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
          listView.setLayoutParams(params);
     }



    /**
     * One listener serves the back, recharge, exchange-bill and sign views and switches on view
     * id. As a field initializer it exists before onCreate, so initViews can attach it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yh_mine_fcoin_back_ly:
                    finish();
                    break;
                case R.id.yh_mine_fcoin_task_recharge_silver_btn:
                    launchActivityWithExtra(RechargeVoiceActivity.class,
                            StringDecrypter.decrypt(""),
                            2);
                    break;
                case R.id.yh_mine_fcoin_task_exchange_bill_btn:
                    // A balance of 9,999 shows the first dialog. A balance of 10,000 moves on to
                    // the hasCoins() check, and the bill screen opens only when that check passes
                    // too.
                    if (MyApplication.currentUser.getLongitude() < 10000) { //判断是否够兑换账单最低金币限制
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                                StringDecrypter.decrypt(""));
                        //前景色
                        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(
                                getResources().getColor(R.color.subject_color));
                        // Colours the characters at indices 9 and 10, since the end index 11 is
                        // exclusive. The message text must therefore be at least 11 characters
                        // long, or setSpan throws IndexOutOfBoundsException.
                        builder.setSpan(mForegroundColorSpan, 9, 11,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        new CoinPopDialog(MineFcoinActivity.this)
                                .setContent(R.drawable.coin_pop_pic1,
                                        builder).show();
                    } else if (!MyApplication.hasCoins()) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(
                                StringDecrypter.decrypt(""));
                        //前景色
                        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(
                                getResources().getColor(R.color.subject_color));
                        // Two ranges are coloured here, indices 4–5 and 9–10, so this text also
                        // needs at least 11 characters.
                        builder.setSpan(mForegroundColorSpan, 4, 6,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        builder.setSpan(new ForegroundColorSpan(
                                getResources().getColor(R.color.subject_color)), 9, 11,
                                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        new CoinPopDialog(MineFcoinActivity.this)
                                .setContent(R.drawable.coin_pop_pic1,
                                        builder).show();
                    } else {//具备进入账单条件
                        launchActivity(ExchangeBillActivity.class);
                    }
                    break;
                case R.id.task_statu_sign:
                    launchActivity(SignActivity.class);
                    break;
                default:
                    break;
            }
        }
    };


}
