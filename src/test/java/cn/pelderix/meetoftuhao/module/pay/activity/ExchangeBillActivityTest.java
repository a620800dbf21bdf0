/*
 * Starts ExchangeBillActivity for a user whose F-coin balance is kept in the longitude field
 * (20000) and whose VIP value is 1. It then checks the submit button's input checks and how
 * onResponse handles three answers. onResponse is called directly with request code 100 and JSON
 * under the "" key, so the same key carries the statuses 4, 7 and 0. logout clears the current
 * user and the cached slot.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.pay.view.CoinPopDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;
import frame.util.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Exchange F-coin for phone credit, opened with no extras from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeBillActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        ObjectCache.remove(StringDecrypter.decrypt("")); // the saved user's slot, shared with the event counts
    }

    private static ExchangeBillActivity start() {
        User user = new User();
        // The longitude field holds the F-coin balance that a successful answer overwrites.
        user.setLongitude(20000d);
        user.setVip(1);
        MyApplication.currentUser = user;
        return Robolectric.buildActivity(ExchangeBillActivity.class).setup().get();
    }

    @Test
    public void submitStopsAtHiddenPhonePattern() {
        ExchangeBillActivity bill = start();
        // This first click, with the phone field still empty, gives the first toast.
        bill.findViewById(R.id.exchange_bill_submit_btn).performClick();
        ((EditText) bill.findViewById(R.id.exchange_bill_phone_et)).setText("13800000000");
        bill.findViewById(R.id.exchange_bill_submit_btn).performClick();
        // empty field, then CommonUtils.isPhoneNumber with the hidden pattern "": two toasts, no request
        assertEquals(2, ShadowToast.shownToastCount());
        // progressDialog is still null, so no request was started.
        assertNull(bill.progressDialog);
    }

    @Test
    public void responsesUpdateFcoinOrExplain() {
        ExchangeBillActivity bill = start();
        bill.onResponse(new ApiResponse("{\"\":4}"), 100);
        // Status 4 opens a CoinPopDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinPopDialog);
        bill.onResponse(new ApiResponse("{\"\":7}"), 100);
        // Status 7 shows a toast with the number itself and leaves the screen open.
        assertEquals("7", ShadowToast.getTextOfLatestToast());
        assertFalse(bill.isFinishing());

        // status and the new F-coin balance are read under the same hidden key
        bill.onResponse(new ApiResponse("{\"\":0}"), 100);
        // Status 0 is also read as the new balance, so longitude goes from 20000 to 0 and the
        // activity finishes.
        assertEquals(0d, MyApplication.currentUser.getLongitude(), 0);
        assertTrue(bill.isFinishing());
    }
}
