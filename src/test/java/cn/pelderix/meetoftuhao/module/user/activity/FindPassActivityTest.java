/*
 * Reaches FindPassActivity through the real intent recorded from ChangePasswordActivity's forget
 * link, with no user logged in. It then checks that an 11-digit phone fails the phone pattern: the
 * toast is the empty-phone message, and the code button stays enabled.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.setting.ChangePasswordActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindPassActivityTest {

    @Test
    public void forgotLinkOpensFindPassWhichStopsAtHiddenPhonePattern() {
        // A user is needed only while the password screen is set up; clearing it right after
        // starts the find screen without a logged-in user.
        MyApplication.currentUser = new User();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        MyApplication.currentUser = null;
        change.findViewById(R.id.setting_changepassword_forgetpaw_tx).performClick();
        // The intent recorded from the forget-link click is reused unchanged to build the next
        // activity.
        FindPassActivity find = Robolectric.buildActivity(FindPassActivity.class,
                shadowOf(change).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.user_find_pass_phone_edt)).setText("13800000000");
        // the hidden pattern "" matches no phone: a toast, no request, no countdown
        find.findViewById(R.id.user_find_pass_code_btn).performClick();
        // A phone that fails the pattern gets the same toast text as an empty phone.
        assertEquals(find.getString(R.string.user_toast_phone_empty), ShadowToast.getTextOfLatestToast());
        // The button is still enabled, so no countdown started.
        assertTrue(find.findViewById(R.id.user_find_pass_code_btn).isEnabled());
    }
}
