/*
 * Enters the hall as a logged-in user and checks the pager, the unread badge and both bottom tabs.
 * The flow stops at the daily status request in onResume, or earlier at the region dialog when the
 * located extra is missing. currentUser is static, so it is reset around each test.
 */
package cn.pelderix.meetoftuhao.module.hall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.hall.adapter.HallPagerAdapter;
import cn.pelderix.meetoftuhao.module.hall.fragment.HallFragment;
import cn.pelderix.meetoftuhao.module.message.activity.RoomActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The hall, entered the way LoadingActivity.enterHall starts it (extra "" = located). */
@RunWith(RobolectricTestRunner.class)
public class HallActivityTest {

    @Before
    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    private static Intent hallIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), HallActivity.class);
    }

    /**
     * The user carries only an id, with no token, nick or phone, which is what leads to the region
     * dialog in the second test.
     */
    private static void login() {
        User user = new User();
        user.setUserId(20001L);
        MyApplication.currentUser = user;
    }

    @Test
    public void loggedInHallShowsPagerAndTabsThenStopsAtDailyStatusRequest() {
        login();
        // The extra true marks the user as located, which skips the region dialog.
        ActivityController<HallActivity> controller = Robolectric.buildActivity(HallActivity.class, hallIntent().putExtra("", true));
        // Only create runs here; start and resume come later, because resume is where the request
        // fails.
        HallActivity hall = controller.create().get();
        // Idling the main looper runs the message that builds the pager's page.
        shadowOf(Looper.getMainLooper()).idle();

        // msg 50: one HallFragment page
        ViewPager pager = (ViewPager) hall.findViewById(R.id.yh_hall_main_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(((HallPagerAdapter) pager.getAdapter()).getItem(0) instanceof HallFragment);
        assertEquals(View.GONE, hall.findViewById(R.id.yh_bottom_call_bar_unread).getVisibility());

        // bottom bar: the own tab does nothing, the message tab opens the room
        hall.findViewById(R.id.yh_bottom_call_bar_hall).performClick();
        // The hall tab starts nothing, since the hall is already shown.
        assertNull(shadowOf(hall).getNextStartedActivity());
        hall.findViewById(R.id.yh_bottom_call_bar_room).performClick();
        Intent room = shadowOf(hall).getNextStartedActivity();
        assertEquals(RoomActivity.class.getName(), room.getComponent().getClassName());
        // With REORDER_TO_FRONT an existing room activity is brought forward instead of a second
        // one being stacked.
        assertTrue((room.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // onResume: the daily status request can't be built, AppConstants fails to load (getInstance2() is null)
        try {
            // start and resume must throw; the fail call is not caught by the LinkageError clause.
            controller.start().resume();
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("buildCommonRequest", e.getStackTrace()[0].getMethodName());
            // The second frame shows that the failing common request was being built for the daily
            // status request.
            assertEquals("buildDailyStatusRequest", e.getStackTrace()[1].getMethodName());
        }
    }

    @Test
    public void withoutInitSuccessBuildsRegionDialog() {
        // a user without cached token/nick/phone and no located extra: the region dialog is built,
        // and its inflater from getSystemService("") is null
        login();
        try {
            // Without the extra, create builds the region dialog and fails in its construction.
            Robolectric.buildActivity(HallActivity.class, hallIntent()).create();
            fail();
        } catch (NullPointerException e) {
            // The dialog class is named as a string; only its name in the top frame is checked.
            assertEquals("cn.pelderix.meetoftuhao.module.user.dialog.UserInfoDialog", e.getStackTrace()[0].getClassName());
        }
    }
}
