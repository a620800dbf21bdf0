/*
 * Starts the call's quick top-up popup with three extras that all share one key. Each put replaces
 * the last, so only the final String remains, and onCreate fails in handleIntent with a
 * ClassCastException. The test pins that frame, then checks that the view pager built before the
 * failure holds exactly one page.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The call's top-up popup, started for result as ChatSingleCallActivity does (class, user, state under ""). */
@RunWith(RobolectricTestRunner.class)
public class QuickPayTypeToTalkActivityTest {

    @Test
    public void topUpFromCallStopsAtLaunchClassCastBeforeAnyOrder() {
        // Because all three puts use the same key, the intent ends up holding only the String from
        // the last put.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuickPayTypeToTalkActivity.class)
                .putExtra("", ChatSingleCallActivity.class).putExtra("", new User()).putExtra("", "");
        // The controller is kept outside the try so that c.get() can still reach the activity
        // after create() throws.
        ActivityController<QuickPayTypeToTalkActivity> c = Robolectric.buildActivity(QuickPayTypeToTalkActivity.class, intent);
        try {
            c.create();
            fail();
        } catch (ClassCastException e) { // the String put last under "" is read as the class to return to
            assertEquals("handleIntent", e.getStackTrace()[0].getMethodName());
        }
        // one list page: the VIP list of a user without VIP
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.yh_quick_pay_talk_be_type_viewpager)).getAdapter().getCount());
    }
}
