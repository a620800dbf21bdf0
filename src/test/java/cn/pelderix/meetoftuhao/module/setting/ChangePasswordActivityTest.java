/*
 * Checks the password change screen for a logged-in user. Three taps on change, with the fields
 * filled one at a time, each end in a toast and never create the progress dialog. The new-password
 * icon switches the field to masking, and the forget link opens FindPassActivity and closes the
 * screen. logout() clears the static user afterwards.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.activity.FindPassActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password change, opened from the cash-out account screen (CashSetActivity) by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    @Test
    public void changeChecksFieldsAndStopsAtPasswordRule() {
        // The user is set before setup so that onCreate already sees a logged-in user.
        MyApplication.currentUser = new User();
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The first tap has both fields empty, the second only the old one filled, and the third
        // both filled; each gives one toast, which makes 3.
        screen.findViewById(R.id.setting_changepassword_change_btn).performClick();
        ((EditText) screen.findViewById(R.id.change_pass_old_et)).setText("old");
        screen.findViewById(R.id.setting_changepassword_change_btn).performClick();
        ((EditText) screen.findViewById(R.id.change_pass_new_et)).setText("new123");
        // the rule is a hidden pattern (""), which no non-empty password matches: nothing is sent
        screen.findViewById(R.id.setting_changepassword_change_btn).performClick();
        assertEquals(3, ShadowToast.shownToastCount());
        // progressDialog stays null, which shows that no change request was started.
        assertNull(screen.progressDialog);

        // After one tap on the icon, the new-password field uses password masking.
        screen.findViewById(R.id.change_pass_new_img).performClick();
        assertTrue(((EditText) screen.findViewById(R.id.change_pass_new_et)).getTransformationMethod() instanceof PasswordTransformationMethod);

        screen.findViewById(R.id.setting_changepassword_forgetpaw_tx).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FindPassActivity.class.getName(), next.getComponent().getClassName());
        // The forget link also finishes this screen.
        assertTrue(screen.isFinishing());
    }
}
