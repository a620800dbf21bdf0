/*
 * Checks that creating RegistActivity throws from RequestBuilder while it requests the server
 * date, and that no dialog has been shown by then.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;

import cn.pelderix.meetoftuhao.request.RequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Test
    public void registerStopsAtServerDateRequestBeforeNotice() {
        try {
            Robolectric.buildActivity(RegistActivity.class).create();
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // getLatestDialog is null, so no notice dialog opened before the request threw.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
