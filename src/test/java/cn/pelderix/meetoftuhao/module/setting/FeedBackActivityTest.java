/*
 * Checks feedback submission for a logged-in user. An empty suggestion gives one toast and no
 * progress dialog. A filled one shows the progress dialog, then fails while building the request
 * in RequestBuilder. The test pins that failure and finds the dialog still showing.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.*;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback, opened from Settings' feedback row (SettingMainActivity) by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    @Test
    public void emptyFeedbackToastsElseStopsAtRequestBuilder() {
        MyApplication.currentUser = new User();
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // The suggestion field is empty here, so the submit tap only toasts.
        screen.findViewById(R.id.setting_feedback_submit_ly).performClick();
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(screen.progressDialog);

        ((EditText) screen.findViewById(R.id.setting_feedback_suggestion_et)).setText("more photos");
        // With text entered, the tap shows the dialog before the request is built, so the dialog
        // exists even though the build throws.
        try {
            screen.findViewById(R.id.setting_feedback_submit_ly).performClick();
            fail();
        } catch (LinkageError e) {
            // buildFeedbackRequest -> buildCommonRequest: AppConstants can't load, MyApplication.getInstance2() is null
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // Nothing dismissed the dialog after the failure, so it is still showing.
        assertTrue(screen.progressDialog.isShowing());
    }
}
