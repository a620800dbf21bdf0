/*
 * Checks the coin recharge screen. login() installs a user with id 20001 and a balance of 1200.
 * start() expects creation to fail inside RequestBuilder.buildCommonRequest while asking for
 * packages and returns the partly built screen. The tests then feed answers through onResponse:
 * request code 111 carries the package list, 120 the balance refresh or an error. They check the
 * list, the price click into PayActivity1, and how back behaves depending on whether the balance
 * changed.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;
import frame.util.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Coin recharge, started the way MineFcoinActivity starts it (extra "" = 2). */
@RunWith(RobolectricTestRunner.class)
public class RechargeVoiceActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        // Clearing this cached slot keeps a user saved by one test from leaking into the next.
        ObjectCache.remove(StringDecrypter.decrypt("")); // the saved user's slot, shared with the event counts
    }

    private static RechargeVoiceActivity start() {
        // The extra 2 is put the way the starter puts it, so the test keeps the key it uses.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeVoiceActivity.class).putExtra("", 2);
        ActivityController<RechargeVoiceActivity> controller = Robolectric.buildActivity(RechargeVoiceActivity.class, intent);
        try {
            controller.create();
            fail();
        } catch (LinkageError e) {
            // the package request can't be built: AppConstants fails to load (getInstance2() is null)
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
            // Both the class and the method of the top frame are checked, so any other
            // LinkageError fails the test.
            assertEquals("buildCommonRequest", e.getStackTrace()[0].getMethodName());
        }
        return controller.get();
    }

    private static void login() {
        User user = new User();
        user.setUserId(20001L);
        user.setBalance(1200);
        MyApplication.currentUser = user;
    }

    @Test
    public void rechargeShowsBalanceThenStopsAtPackageRequest() {
        login();
        RechargeVoiceActivity screen = start();
        // The balance 1200 is shown with a thousands separator, as "1,200".
        assertEquals("1,200", ((TextView) screen.findViewById(R.id.yh_pay_voice_balance_silver_tv)).getText().toString());
        // the starter's 2 is put under "", the screen reads a named key: no voice row
        assertEquals(View.GONE, screen.findViewById(R.id.yh_pay_voice_silver_ll).getVisibility());
        // The list adapter exists but is empty, because no package answer has arrived.
        assertEquals(0, ((ListView) screen.findViewById(R.id.yh_pay_voice_silver_lv)).getAdapter().getCount());
    }

    @Test
    public void packagesFilterPriceButtonBalanceRefreshAndBack() {
        login();
        RechargeVoiceActivity screen = start();
        // packages: count 1 (VIP-only for a non-VIP user) and sort order 3 are dropped
        screen.onResponse(new ApiResponse("{'':[{'':1},{'':2},{'':3},{'':5}],'rechargemoney_limit':500}"), 111);
        ListView list = (ListView) screen.findViewById(R.id.yh_pay_voice_silver_lv);
        // Four entries minus the two dropped leaves 2 rows.
        assertEquals(2, list.getAdapter().getCount());
        TextView limit = (TextView) screen.findViewById(R.id.yh_pay_voice_limit_money_tv);
        assertEquals(View.VISIBLE, limit.getVisibility());
        // The rechargemoney_limit of 500 makes the limit text visible and puts that amount in it.
        assertTrue(limit.getText().toString().contains("500"));

        // price button -> cashier with the package as PayTag
        list.getAdapter().getView(0, null, list).findViewById(R.id.finance_recharge_voice_item_price_btn).performClick();
        // The click posts its start, so the looper must run before the next started activity can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayActivity1.class.getName(), pay.getComponent().getClassName());
        PayTag tag = (PayTag) pay.getSerializableExtra("PayTag");
        // Row 0 holds the entry whose only value is 2, and the PayTag carries it as the price
        // string "2.0".
        assertEquals("2.0", tag.getPrice());

        // unchanged balance: back asks first, leaving finishes
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The stay button closes the dialog and leaves the screen running.
        exit.findViewById(R.id.pay_exit_dialog_stay_btn).performClick();
        assertFalse(screen.isFinishing());

        // an error answer only toasts; the balance refresh shows the new coins, then back just finishes
        screen.onResponse(new ApiResponse("{'':7,'msg':'no'}"), 120);
        // The error answer's msg value "no" becomes the toast text.
        assertEquals("no", ShadowToast.getTextOfLatestToast());
        screen.onResponse(new ApiResponse("{'coin':3000,'fcoin':4}"), 120);
        // The refresh's coin value 3000 replaces the shown balance as "3,000"; because it now
        // differs from 1200, the next back finishes without asking.
        assertEquals("3,000", ((TextView) screen.findViewById(R.id.yh_pay_voice_balance_silver_tv)).getText().toString());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }
}
