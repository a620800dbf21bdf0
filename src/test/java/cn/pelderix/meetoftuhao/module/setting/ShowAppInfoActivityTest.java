/*
 * Sets up the developer info screen with a plain intent and expects a LinkageError whose top frame
 * is in ShowAppInfoActivity.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Developer screen, as PasswordDialog would open it (plain intent). */
@RunWith(RobolectricTestRunner.class)
public class ShowAppInfoActivityTest {

    @Test
    public void screenStopsAtChannelConstant() {
        try {
            // fail() makes sure that setup really threw rather than finishing normally.
            Robolectric.buildActivity(ShowAppInfoActivity.class).setup();
            fail();
        } catch (LinkageError e) {
            // initViews: AppConstants.channelId: AppConstants can't load, MyApplication.getInstance2() is null
            assertEquals(ShowAppInfoActivity.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }
}
