/*
 * Sets up the invitation-code screen with a boolean true extra. Submitting the code "AB12" is
 * expected to fail inside RequestBuilder. The skip link then starts HallActivity and finishes the
 * screen.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindInvitationCodeActivityTest {

    @Test
    public void codeStopsAtRequestBuilderAndSkipGoesToHall() {
        // The boolean true is passed as the starter passes it; the screen reads it during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindInvitationCodeActivity.class).putExtra("", true);
        BindInvitationCodeActivity bind = Robolectric.buildActivity(BindInvitationCodeActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.user_bind_invitation_code_edt)).setText("AB12");
        try {
            // The submit builds its request right away, so the LinkageError comes straight from
            // performClick.
            bind.findViewById(R.id.user_bind_invitation_btn).performClick();
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        bind.findViewById(R.id.user_bind_invitation_skip_tv).performClick();
        assertEquals(HallActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        // Skip both starts the hall and closes this screen.
        assertTrue(bind.isFinishing());
    }
}
