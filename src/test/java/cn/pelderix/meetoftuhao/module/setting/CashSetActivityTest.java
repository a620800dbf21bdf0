/*
 * Sets up the cash-out account screen with a plain intent and no user assigned by this test. It
 * checks which phone rows show, that the password row opens ChangePasswordActivity, and that the
 * return area finishes the screen.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cash-out account settings, opened from Settings' account row (SettingMainActivity, plain intent). */
@RunWith(RobolectricTestRunner.class)
public class CashSetActivityTest {

    @Test
    public void rowsShowPhoneAndOpenPasswordChange() {
        CashSetActivity screen = Robolectric.buildActivity(CashSetActivity.class).setup().get();
        // The bind-phone row is shown and the new-phone row is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pay_account_bind_phone_rl).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.pay_bind_phone_new_rl).getVisibility());
        screen.findViewById(R.id.pay_account_set_password_rl).performClick();
        // The password row's click is the start that getNextStartedActivity returns here.
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.pay_account_set_return_ll).performClick();
        assertTrue(screen.isFinishing());
    }
}
