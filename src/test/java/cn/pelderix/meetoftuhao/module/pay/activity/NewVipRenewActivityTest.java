/*
 * A VIP user with setVip(1) taps PrepaidActivity's VIP button, which starts NewVipRenewActivity.
 * Its create is expected to throw at the package request, the same way as in NewVipActivityTest,
 * and onResponse is then fed a one-package answer. Clicking that row finishes the renewal screen
 * and starts the cashier with a PayTag under the key "". logout clears the current user
 * afterwards.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The renewal list, started by PrepaidActivity's VIP button for a VIP user. */
@RunWith(RobolectricTestRunner.class)
public class NewVipRenewActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    @Test
    public void vipUserGoesToRenewalWhoseRowHandsTheTagToTheCashier() {
        MyApplication.currentUser = new User();
        MyApplication.currentUser.setVip(1);
        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).create().get();
        prepaid.findViewById(R.id.prepaid_vip_btn).performClick();
        Intent intent = shadowOf(prepaid).getNextStartedActivity();
        // A VIP value of 1 selects the renewal screen instead of NewVipActivity.
        assertEquals(NewVipRenewActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<NewVipRenewActivity> c = Robolectric.buildActivity(NewVipRenewActivity.class, intent);
        try {
            c.create();
            fail();
        } catch (LinkageError expected) { // the package request, as in NewVipActivityTest
        }
        NewVipRenewActivity renew = c.get();
        renew.onResponse(new ApiResponse("{\"\":[{\"\":[]}]}"), 123);
        ListView packages = (ListView) renew.findViewById(R.id.yh_new_vip_renew_package_lv);
        // Here the whole row view takes the click, unlike NewVipActivity, where a buy button
        // inside the row does.
        packages.getAdapter().getView(0, null, packages).performClick();
        ShadowLooper.idleMainLooper();
        // The row click finishes the renewal list once the cashier has been started.
        assertTrue(renew.isFinishing());
        // The extra under "" is a PayTag, so the tag reaches the cashier and is not overwritten by
        // another value under the same key.
        assertTrue(shadowOf(renew).getNextStartedActivity().getExtras().get("") instanceof PayTag);
    }
}
