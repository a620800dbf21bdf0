/*
 * Tests the F-coin wallet screen. start() puts a User into MyApplication, with a balance and the
 * setVip value taken from its arguments, then fully sets up the activity; the tests click buttons
 * and read the next started activity. Exchange opens ExchangeBillActivity only for 20000 with a
 * nonzero setVip value; 500 or a zero value throws while building the popup instead. A muted
 * userConfig hides the recharge button, and logout resets both statics afterwards.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.pay.activity.ExchangeBillActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.RechargeVoiceActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The F-coin wallet, opened from the Mine tab's row (launchClearTop: CLEAR_TOP, extra "" = true). */
@RunWith(RobolectricTestRunner.class)
public class MineFcoinActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        MyApplication.userConfig = new UserDataConfig();
    }

    /**
     * fcoin goes through setLongitude and coins through setVip; these are the two values the
     * exchange cases below vary.
     */
    private static MineFcoinActivity start(double fcoin, int coins) {
        User user = new User();
        user.setLongitude(fcoin);
        user.setVip(coins);
        MyApplication.currentUser = user;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineFcoinActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("", true);
        return Robolectric.buildActivity(MineFcoinActivity.class, intent).setup().get();
    }

    /**
     * Removes the started intent from the queue, so each click sees only its own launch; returns
     * null if nothing was started.
     */
    private static Intent click(MineFcoinActivity wallet, int id) {
        wallet.findViewById(id).performClick();
        return shadowOf(wallet).getNextStartedActivity();
    }

    @Test
    public void walletShowsBalanceAndOpensExchangeSignAndRecharge() {
        MineFcoinActivity wallet = start(20000, 1);
        // Formats with the same DecimalFormat pattern as the screen, so the check does not depend
        // on that pattern's exact output.
        assertEquals(new java.text.DecimalFormat("").format(20000d),
                ((TextView) wallet.findViewById(R.id.yh_mine_fcoin_tv)).getText().toString());
        assertEquals(ExchangeBillActivity.class.getName(),
                click(wallet, R.id.yh_mine_fcoin_task_exchange_bill_btn).getComponent().getClassName());
        assertEquals(SignActivity.class.getName(), click(wallet, R.id.task_statu_sign).getComponent().getClassName());
        Intent recharge = click(wallet, R.id.yh_mine_fcoin_task_recharge_silver_btn);
        assertEquals(RechargeVoiceActivity.class.getName(), recharge.getComponent().getClassName());
        // The recharge button passes 2 to RechargeVoiceActivity as an int extra.
        assertEquals(2, recharge.getIntExtra("", 0));
    }

    @Test
    public void exchangeConditionsFailOnHiddenPopupTextAndRestrictedHidesRecharge() {
        // under 10000 F-coin, or never recharged: the popup text is hidden (""), so its colour span is out of range
        for (MineFcoinActivity wallet : new MineFcoinActivity[] {start(500, 1), start(20000, 0)}) {
            try {
                wallet.findViewById(R.id.yh_mine_fcoin_task_exchange_bill_btn).performClick();
                fail();
            } catch (IndexOutOfBoundsException e) {
                assertNull(shadowOf(wallet).getNextStartedActivity());
            }
        }
        // Muted is set before start, so the new wallet reads it during setup; the zero balance
        // arguments play no part here.
        MyApplication.userConfig.setMuted(true);
        assertEquals(View.GONE, start(0, 0).findViewById(R.id.yh_mine_fcoin_task_recharge_silver_btn).getVisibility());
    }
}
