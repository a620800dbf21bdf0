/*
 * Tests LoginRouter's two entry points with the application context. While logged out,
 * startActivityIfLoggedIn shows one toast and opens LoginEnterActivity with the target class as an
 * extra. startActivityOrLogin opens a NEW_TASK intent that carries the same class. Creating that
 * entry screen then throws a NullPointerException inside LoginEnterActivity. With a user set,
 * startActivityOrLogin opens the target directly.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.LoginEnterActivity;
import cn.pelderix.meetoftuhao.module.user.activity.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginRouterTest {

    @Test
    public void loggedOutGoesToLoginEntryWhichStopsAtScreenInfo() {
        Application app = RuntimeEnvironment.getApplication();
        // The target travels as a Serializable class extra, which LoginEnterActivity receives.
        LoginRouter.startActivityIfLoggedIn(app, SignActivity.class);
        assertEquals(1, ShadowToast.shownToastCount());
        Intent entry = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginEnterActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals(SignActivity.class, entry.getSerializableExtra(""));
        // startActivityOrLogin: its two booleans share the hidden key "" with the class, which is put last
        LoginRouter.startActivityOrLogin(app, SignActivity.class);
        Intent task = shadowOf(app).getNextStartedActivity();
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK, so the
        // flag must be set.
        assertTrue((task.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(SignActivity.class, task.getSerializableExtra(""));

        // the entry screen sizes its background by MyApplication.screenInfo, left null by the skipped main-process block
        try {
            Robolectric.buildActivity(LoginEnterActivity.class, entry).create();
            fail();
        } catch (NullPointerException e) {
            assertEquals(LoginEnterActivity.class.getName(), e.getStackTrace()[0].getClassName());
        }

        MyApplication.currentUser = new User();
        LoginRouter.startActivityOrLogin(app, SignActivity.class);
        // The user is cleared right after the call, because this class has no @After to reset the
        // static.
        MyApplication.currentUser = null;
        // While logged in, the router opens SignActivity itself.
        assertEquals(SignActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
