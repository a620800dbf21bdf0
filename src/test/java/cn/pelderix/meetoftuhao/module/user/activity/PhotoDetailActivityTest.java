/*
 * Checks what PhotoDetailActivity does when its User, index and flag extras all go under one key.
 * Only the boolean put last survives, and onCreate's cast of that boolean fails with a
 * ClassCastException.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import cn.pelderix.meetoftuhao.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The photo pager, with the three extras its starters put (launchActivityWithThreeExtras: User, index, flag). */
@RunWith(RobolectricTestRunner.class)
public class PhotoDetailActivityTest {

    @Test
    public void userExtraIsOverwrittenByTheFlagUnderTheSameKey() {
        User user = new User();
        user.setUserId(20002L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class)
                .putExtra("", user).putExtra("", 2).putExtra("", false);
        try {
            Robolectric.buildActivity(PhotoDetailActivity.class, intent).create();
            fail();
        } catch (ClassCastException e) {
            assertEquals("onCreate", e.getStackTrace()[0].getMethodName());
            // The message check confirms that the value being cast is the Boolean, not the User or
            // the int.
            assertTrue(e.getMessage().startsWith("class java.lang.Boolean cannot be cast"));
        }
    }
}
