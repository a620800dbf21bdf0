/*
 * Drives the cashier activity under Robolectric as far as it gets here. cashier() sets a fresh
 * current user, puts a one-item PayTag in the intent and creates the activity. It expects creation
 * to abort inside buildCommonRequest, then returns the half-built screen's payment list and hands
 * the activity back through out[0]. The tests then act on that screen directly: its rows, a
 * phone-binding answer, the Alipay and bank-card rows, and an Alipay order answer.
 * MyApplication.currentUser, the WeChat test switch and one cached slot are static and shared
 * between tests, so reset() restores all three after every test.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.http.request.ApiResponse;
import frame.util.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The cashier, started the way ChatMessageHelper starts it for a pushed offer (one PayTag under ""). */
@RunWith(RobolectricTestRunner.class)
public class PayActivity1Test {

    @After
    public void reset() {
        MyApplication.currentUser = null;
        // Turns the WeChat switch back off, so a test that turned it on cannot give the next
        // test's cashier an extra fourth row.
        WXAPIFactory.setWeChatForTest(false, -2);
        ObjectCache.remove(StringDecrypter.decrypt("")); // the saved user's slot
    }

    /**
     * The method returns the list, so the activity goes out through the one-element array; callers
     * that need the activity read out[0].
     */
    private static ExpandableListView cashier(PayActivity1[] out) {
        MyApplication.currentUser = new User();
        // The tag's name "Gold" is what the pay_num text shows, and its price "30.0" is what the
        // bank-card path later puts on the started service.
        PayTag tag = new PayTag();
        tag.setBuyType(1);
        tag.setPrice("30.0");
        tag.setName("Gold");
        Bundle extras = new Bundle();
        extras.putSerializable("", tag);
        ActivityController<PayActivity1> c = Robolectric.buildActivity(PayActivity1.class,
                new Intent(RuntimeEnvironment.getApplication(), PayActivity1.class).putExtras(extras));
        // fail() proves that creation really threw, and the top-frame check makes a LinkageError
        // from anywhere other than buildCommonRequest fail the test.
        try {
            c.create();
            fail();
        } catch (LinkageError e) { // its status request: AppConstants can't load, getInstance2() is null
            assertEquals("buildCommonRequest", e.getStackTrace()[0].getMethodName());
        }
        // The controller still returns the activity after the throw, and its content view was
        // already set, so findViewById works on it.
        out[0] = c.get();
        return (ExpandableListView) c.get().findViewById(R.id.yh_pay_main_yypay_lv);
    }

    @Test
    public void pushedOfferShowsCashierThenStopsAtStatusRequest() {
        ExpandableListView list = cashier(new PayActivity1[1]);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount()); // Alipay, bank card, recharge card
        assertEquals("Gold", ((TextView) list.findViewById(R.id.yh_pay_main_pay_num_tx)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.yh_pay_main_prepaid_ly).getVisibility());
        // With the switch on, a second, fresh cashier shows one group more: 3 becomes 4.
        WXAPIFactory.setWeChatForTest(true, -2);
        assertEquals(4, cashier(new PayActivity1[1]).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void refusedPhoneBindingAnswerMarksThePhoneAndLeavesTheUserUnpaid() {
        PayActivity1[] pay = new PayActivity1[1];
        cashier(pay);
        // Request code 777 with the value 5 makes the activity set the user's phone-bound flag to
        // 1, start PhoneBoundActivity and finish, while neither the coin check nor the VIP check
        // turns true.
        pay[0].onResponse(new ApiResponse("{\"\":5}"), 777);
        assertEquals(Integer.valueOf(1), MyApplication.currentUser.getPhoneBound());
        assertFalse(MyApplication.hasCoins());
        assertFalse(MyApplication.isVipOrPaid());
        assertEquals(PhoneBoundActivity.class.getName(), shadowOf(pay[0]).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pay[0].isFinishing());
    }

    @Test
    public void rowsAndCardFormOrderNothingAndAnUnpaidAlipayAnswerGrantsNothing() throws Exception {
        PayActivity1[] pay = new PayActivity1[1];
        ExpandableListView list = cashier(pay);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(pay[0].onGroupClick(list, null, 0, 0)); // the Alipay row's channel is "": no order
        // Runs whatever the click posted, so an empty service queue afterwards shows that no order
        // was started.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedService());

        // the bank-card row opens its form; its patterns are "", so it passes; the order request can't be built
        assertTrue(pay[0].onGroupClick(list, null, 1, 1));
        assertTrue(list.isGroupExpanded(1));
        // getChildView builds the form on demand from a null convertView, and clicking its commit
        // button submits the form.
        list.getExpandableListAdapter().getChildView(1, 0, true, null, list)
                .findViewById(R.id.content_bank_card_data_commit_btn).performClick();
        // The submit work is posted, so the LinkageError only surfaces when the looper runs it.
        try {
            ShadowLooper.idleMainLooper();
            fail();
        } catch (LinkageError e) {
            assertEquals("buildCommonRequest", e.getStackTrace()[0].getMethodName());
        }
        // A service was started before the request failed, and it carries the tag's price "30.0"
        // as its string extra.
        assertEquals("30.0", shadowOf(app).getNextStartedService().getStringExtra(""));

        // an Alipay order answer: the stand-in answers unpaid, AlipayHelper broadcasts its failure form under action "",
        // the receiver takes it for "paid" and stops at the upload service (getInstance2() null); no VIP on the device
        pay[0].onResponse(new ApiResponse("{}"), 111);
        // The answer is handled off the main thread and posts back, so the loop polls. Each round
        // sleeps 20 ms, runs the main looper and stops at the first NullPointerException. It gives
        // up after 100 rounds, which is about 2 seconds.
        NullPointerException stop = null;
        for (int i = 0; i < 100 && stop == null; i++) {
            Thread.sleep(20);
            try {
                ShadowLooper.idleMainLooper();
            } catch (NullPointerException e) {
                stop = e;
            }
        }
        // Joining the method names with spaces lets one contains() check that startBackService
        // sits directly above onReceive. If the loop caught nothing, stop is null and the test
        // fails here.
        String at = "";
        for (StackTraceElement e : stop.getStackTrace()) at += e.getMethodName() + " ";
        assertTrue(at.contains("startBackService onReceive"));
        // Exactly one broadcast was sent, and a service start is still queued.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertNotNull(shadowOf(app).getNextStartedService());
        // The failed chain left the user with no VIP value.
        assertNull(MyApplication.currentUser.getVip());
    }
}
