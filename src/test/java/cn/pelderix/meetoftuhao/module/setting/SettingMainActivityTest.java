/*
 * Opens Settings with the intent built by fromMine(): a CLEAR_TOP flag and a boolean true extra.
 * With a user set, the test expects setup to fail with a NullPointerException in
 * SettingMainActivity.initViews. logout() clears the static user afterwards.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.*;

import android.content.Intent;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Settings, opened as the Mine tab does (MineActivity, launchClearTop). */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    private static Intent fromMine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingMainActivity.class);
        // setFlags replaces any flags already on the intent, leaving only CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("", true);
        return intent;
    }

    @Test
    public void withUserStopsAtVersionName() {
        // The user is set before setup, so initViews runs the logged-in branch.
        MyApplication.currentUser = new User();
        try {
            // setup() runs create, start and resume, so the failure can come from any of them; the
            // top-frame checks pin it to initViews.
            Robolectric.buildActivity(SettingMainActivity.class, fromMine()).setup();
            fail();
        } catch (NullPointerException e) {
            // initViews: MyApplication.getInstance2() is null (main-process block skipped, getSystemService("") null)
            assertEquals(SettingMainActivity.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("initViews", e.getStackTrace()[0].getMethodName());
        }
    }
}
