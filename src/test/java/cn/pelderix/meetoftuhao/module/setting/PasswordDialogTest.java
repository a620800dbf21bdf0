/*
 * Checks the developer password dialog on a plain hosting activity. An empty entry and a wrong
 * entry each give a toast, start nothing and leave the dialog open. Cancel dismisses it.
 */
package cn.pelderix.meetoftuhao.module.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Developer gate (Settings' hidden channel view, SettingMainActivity), in front of ShowAppInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class PasswordDialogTest {

    @Test
    public void gateRefusesEmptyAndWrongInput() {
        // Any set-up Activity will do as the dialog's host.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PasswordDialog dialog = new PasswordDialog(host);
        dialog.show();
        dialog.findViewById(R.id.yh_setting_pass_comparison_confirm).performClick();
        ((EditText) dialog.findViewById(R.id.yh_setting_pass_comparison_edit)).setText("guess");
        dialog.findViewById(R.id.yh_setting_pass_comparison_confirm).performClick();
        // One toast for the empty try and one for the wrong try; nothing was started and the
        // dialog is still open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.yh_setting_pass_comparison_cancel).performClick();
        // Cancel dismisses the dialog without starting anything.
        assertFalse(dialog.isShowing());
    }
}
