/*
 * Follows the VIP button from PrepaidActivity into NewVipActivity, feeds onResponse a one-package
 * answer, and follows that package's buy button to the cashier intent for PayActivity1. Creating
 * NewVipActivity is expected to stop in buildCommonRequest after it has recorded PrepaidActivity
 * as MyApplication.launchClass and shown the non-VIP layout. The cashier intent and the
 * MineActivity-style intent are each expected to fail a cast in their intent readers. logout
 * clears both statics for the next test.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The VIP package list, started by PrepaidActivity's VIP button and by MineActivity (extra "" = ""). */
@RunWith(RobolectricTestRunner.class)
public class NewVipActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        MyApplication.launchClass = null;
    }

    @Test
    public void listStopsAtPackageRequestAndItsAnswerOpensCashierWithOverwrittenTag() {
        // A fresh User has no VIP value set, so the button leads here rather than to the renewal
        // list that a VIP value of 1 selects.
        MyApplication.currentUser = new User();
        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).create().get();
        prepaid.findViewById(R.id.prepaid_vip_btn).performClick(); // shown by answer states 4-5 only; its intent
        // The intent PrepaidActivity started is reused as NewVipActivity's launch intent.
        ActivityController<NewVipActivity> c = Robolectric.buildActivity(NewVipActivity.class, shadowOf(prepaid).getNextStartedActivity());
        try {
            c.create();
            fail();
        } catch (LinkageError e) { // AppConstants can't load: getInstance2() is null
            assertEquals("buildCommonRequest", e.getStackTrace()[0].getMethodName());
        }
        NewVipActivity vip = c.get();
        // launchClass was set before the request step, so it keeps its value even though create
        // threw.
        assertEquals(PrepaidActivity.class, MyApplication.launchClass);
        assertEquals(View.VISIBLE, vip.findViewById(R.id.yh_pay_new_vip_novip_ll).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.yh_pay_new_vip_isvip_rl).getVisibility());

        // an answer (every key is ""): one package; its buy button opens the cashier
        vip.onResponse(new ApiResponse("{\"\":[{\"\":[]}]}"), 123);
        ListView packages = (ListView) vip.findViewById(R.id.yh_pay_new_vip_package_lv);
        packages.getAdapter().getView(0, null, packages).findViewById(R.id.yh_pay_new_vip_tag_item_buy_btn).performClick();
        // Idling runs the posted click handling before the started activity is read.
        ShadowLooper.idleMainLooper();
        vip.onDestroy(); // cancels the phone-bill scroll timer
        Intent cashier = shadowOf(vip).getNextStartedActivity();
        // tag and pay-flow flag share the key "": the Boolean is left and the cashier's cast fails
        assertEquals(Boolean.FALSE, cashier.getExtras().get(""));
        try {
            Robolectric.buildActivity(PayActivity1.class, cashier).create();
            fail();
        } catch (ClassCastException e) {
            assertEquals("initFromIntent", e.getStackTrace()[0].getMethodName());
        }

        // A String under the same "" key stands for MineActivity's intent, and readIntentExtras is
        // expected to fail when it casts that value.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), NewVipActivity.class).putExtra("", "");
        try {
            Robolectric.buildActivity(NewVipActivity.class, mine).create();
            fail();
        } catch (ClassCastException e) {
            assertEquals("readIntentExtras", e.getStackTrace()[0].getMethodName());
        }
    }
}
