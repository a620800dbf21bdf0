package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened as the Mine tab does (MineActivity:133, launchClearTop). */
@RunWith(RobolectricTestRunner.class)
public class SettingMainActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    private static Intent fromMine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("", true);
        return intent;
    }

    @Test
    public void withoutUserGoesToLogin() {
        MyApplication.currentUser = null;
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class, fromMine()).create().get();
        assertEquals(1, ShadowToast.shownToastCount());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginEnterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SettingMainActivity.class, next.getSerializableExtra(""));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void withUserStopsAtVersionName() {
        MyApplication.currentUser = new User();
        try {
            Robolectric.buildActivity(SettingMainActivity.class, fromMine()).setup();
            fail();
        } catch (NullPointerException e) {
            // checkDateChanged:143 MyApplication.getInstance2() is null (main-process block skipped, getSystemService("") null)
            assertEquals(SettingMainActivity.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("checkDateChanged", e.getStackTrace()[0].getMethodName());
        }
    }
}
