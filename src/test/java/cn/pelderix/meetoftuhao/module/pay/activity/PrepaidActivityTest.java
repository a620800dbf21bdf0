/*
 * Checks the phone-bill promotion screen. start() creates and starts the activity with no extras
 * and expects resume() to abort inside RequestBuilder while asking for the promotion state. It
 * then returns the screen. The tests feed state answers through onResponse with request code 111
 * and click the bill, below-panel, details and VIP views. They read the outcome from panel
 * visibility, the toast count and the next started activity.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MineFcoinActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import frame.http.request.ApiResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Phone-bill promotion, started the way MineActivity starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class PrepaidActivityTest {

    /**
     * create() and start() are chained outside the try because they must succeed; only resume() is
     * expected to throw, since that is where the state request is built.
     */
    private static PrepaidActivity start() {
        ActivityController<PrepaidActivity> controller = Robolectric.buildActivity(PrepaidActivity.class).create().start();
        try {
            controller.resume();
            fail();
        } catch (LinkageError e) {
            // the state request can't be built: AppConstants fails to load (getInstance2() is null)
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // The activity is usable after the failed resume, because its views were set during
        // create().
        return controller.get();
    }

    @Test
    public void promotionStopsAtStateRequest() {
        PrepaidActivity screen = start();
        // With no state answer yet, both panels stay hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.prepaid_above_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.prepaid_noreceive_ll).getVisibility());
    }

    @Test
    public void stateAnswersPhoneCheckAndLinks() {
        PrepaidActivity screen = start();
        // the state is read under the status key: an OK answer is state 0 and shows nothing; any other is a toast
        screen.onResponse(new ApiResponse("{'':0}"), 111);
        assertEquals(View.GONE, screen.findViewById(R.id.prepaid_above_ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.prepaid_below_ll).getVisibility());
        screen.onResponse(new ApiResponse("{'':1}"), 111);
        // With state 1 the upper panel still stays hidden; the only visible result is one toast.
        assertEquals(View.GONE, screen.findViewById(R.id.prepaid_above_ll).getVisibility());
        assertEquals(1, ShadowToast.shownToastCount());

        // bill button (shown by states 1-3): no phone, or a phone that fails the (empty) pattern:
        // a toast, no confirm dialog, no request
        screen.findViewById(R.id.prepaid_bill_btn).performClick();
        ((EditText) screen.findViewById(R.id.prepaid_phone_et)).setText("13800000000");
        // The first click has an empty phone field and the second has an 11-digit phone that fails
        // the pattern. Each click adds one toast, and with the earlier state toast the count
        // reaches 3.
        screen.findViewById(R.id.prepaid_bill_btn).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        // getLatestDialog may return null or some other dialog; instanceof is false in both cases,
        // so this only rules out a confirm dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);

        screen.findViewById(R.id.prepaid_below_ll).performClick();
        assertEquals(MineFcoinActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity removes the start it returns, so each check sees the start caused
        // by the click just before it.
        screen.findViewById(R.id.prepaid_details_tx).performClick();
        assertEquals(EventDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // VIP button (states 4-5), not VIP: to the VIP list with this screen as the class to come back to, and close
        screen.findViewById(R.id.prepaid_vip_btn).performClick();
        Intent vip = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewVipActivity.class.getName(), vip.getComponent().getClassName());
        // The extra holds the Class object itself, which marks the screen to return to.
        assertEquals(PrepaidActivity.class, vip.getSerializableExtra(""));
        assertTrue(screen.isFinishing());
    }
}
