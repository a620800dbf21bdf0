/*
 * Tests the Mine tab screen. With a user in MyApplication, create and start fill the name, id and
 * F-coin fields, and resume throws once the refresh request reaches RequestBuilder. The test then
 * clicks rows and follows them to the wallet, home page and VIP screens. A second test checks that
 * a muted userConfig hides the pay-related rows. Both tests write the static currentUser and
 * userConfig, which logout resets to a logged-out user and a default config.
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
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The "Me" tab, opened the way the bottom tab bar starts it (REORDER_TO_FRONT). */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        MyApplication.userConfig = new UserDataConfig();
    }

    /**
     * Returns the controller without running any lifecycle step, so each test decides how far to
     * drive it.
     */
    private static ActivityController<MineActivity> build() {
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), MineActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return Robolectric.buildActivity(MineActivity.class, tab);
    }

    /**
     * Clicks a row and takes the next started activity's class name; if the click started nothing,
     * getNextStartedActivity returns null and this throws.
     */
    private static String next(MineActivity mine, int rowId) {
        mine.findViewById(rowId).performClick();
        return shadowOf(mine).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mineShowsUserThenStopsAtRefreshRequest() {
        User user = new User();
        user.setUserId(12345L);
        user.setNickname("nick");
        user.setAvatar("http://127.0.0.1/a.png");
        // The balance is stored through setLongitude; 2,000,000 is twice the displayed ceiling
        // asserted below.
        user.setLongitude(2000000d);
        MyApplication.currentUser = user;
        ActivityController<MineActivity> controller = build();
        // create and start complete and fill the header; only resume reaches the refresh request.
        MineActivity mine = controller.create().start().get();
        try {
            // Expected to throw a LinkageError from RequestBuilder, which leaves the activity
            // created, but no refresh answer ever arrives.
            controller.resume();
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // These texts come from currentUser alone, because no response was processed.
        assertEquals("nick", ((TextView) mine.findViewById(R.id.yh_user_mine_name_tv)).getText().toString());
        assertEquals("12345", ((TextView) mine.findViewById(R.id.yh_user_mine_user_id_tv)).getText().toString());
        // F-coin shown capped at 1,000,000 through the hidden number pattern
        assertEquals(new java.text.DecimalFormat("").format(1000000),
                ((TextView) mine.findViewById(R.id.yh_user_mine_fcoin_tv)).getText().toString());

        assertEquals(MineFcoinActivity.class.getName(), next(mine, R.id.yh_user_mine_gain_fcion_rl));
        mine.findViewById(R.id.yh_user_mine_personal_rl).performClick();
        Intent home = shadowOf(mine).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), home.getComponent().getClassName());
        // The home page receives the user's own id, 12345, as a long extra.
        assertEquals(12345L, home.getLongExtra("", -1));
        // launchClass is set just before the VIP click so the next assert can show that opening
        // the VIP screen resets it to null.
        MyApplication.launchClass = MineActivity.class;
        assertEquals(NewVipActivity.class.getName(), next(mine, R.id.yh_user_mine_vip_rl));
        assertNull(MyApplication.launchClass);
    }

    @Test
    public void restrictedHidesPayRows() {
        MyApplication.currentUser = new User();
        // Muted before create, because only create runs in this test, so the row visibility must
        // be applied there.
        MyApplication.userConfig.setMuted(true);
        MineActivity mine = build().create().get();
        assertEquals(View.GONE, mine.findViewById(R.id.yh_user_mine_prepaid_ll).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.yh_user_mine_gain_fcion_rl).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.yh_user_mine_vip_rl).getVisibility());
        // Settings stays visible, which shows that muting hides only the pay rows, not the whole
        // list.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.yh_user_mine_setting_rl).getVisibility());
    }
}
