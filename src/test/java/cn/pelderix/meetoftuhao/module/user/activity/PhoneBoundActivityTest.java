/*
 * Tests the phone-binding step of registration. start() hands a User profile to the activity. One
 * test fills the form and sees both buttons stop at the phone-number check without a progress
 * dialog. The other feeds onResponse the register answer (333) and then the upload answer (444).
 * Between the two answers, the registered user waits in MyApplication.cachedUser with debugMode
 * set, and only the second answer makes it currentUser and clears cachedUser. logout resets all
 * four statics so they do not carry into other tests.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;
import frame.util.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Started the way RegistActivity hands over the new profile (extra "" = User). */
@RunWith(RobolectricTestRunner.class)
public class PhoneBoundActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        ObjectCache.remove(StringDecrypter.decrypt("")); // the saved user's slot, shared with the event counts
        MyApplication.cachedUser = null;
        MyApplication.debugMode = false;
    }

    /**
     * setup runs the full lifecycle, so the form's views and listeners are ready.
     */
    private static PhoneBoundActivity start() {
        User profile = new User();
        profile.setNickname("nick");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneBoundActivity.class).putExtra("", profile);
        return Robolectric.buildActivity(PhoneBoundActivity.class, intent).setup().get();
    }

    @Test
    public void registerStopsAtHiddenPhonePattern() {
        PhoneBoundActivity bound = start();
        ((EditText) bound.findViewById(R.id.phone_bound_phone_edt)).setText("13800000000");
        ((EditText) bound.findViewById(R.id.phone_bound_verification_edt)).setText("1234");
        ((EditText) bound.findViewById(R.id.phone_bound_password_edt)).setText("secret");
        // CommonUtils.isPhoneNumber compiles the hidden pattern "": no phone matches, a toast each, nothing sent
        bound.findViewById(R.id.phone_bound_verification_btn).performClick();
        // The verification button stays enabled, which shows no countdown started.
        assertTrue(bound.findViewById(R.id.phone_bound_verification_btn).isEnabled());
        bound.findViewById(R.id.phone_bound_complete_btn).performClick();
        // One toast from each button's phone check, two in all.
        assertEquals(2, ShadowToast.shownToastCount());
        // A null progressDialog shows that neither click got as far as showing one.
        assertNull(bound.progressDialog);
    }

    @Test
    public void registeredUserUploadsProfileThenInvitation() {
        PhoneBoundActivity bound = start();
        try {
            // The register answer is handled until the next request is built, where RequestBuilder
            // throws; the state set before that point is checked next.
            bound.onResponse(new ApiResponse("{\"\":{\"\":7}}"), 333);
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // The user from answer 333 is held in cachedUser and is not yet currentUser.
        assertEquals(Long.valueOf(7), MyApplication.cachedUser.getId());
        assertTrue(MyApplication.debugMode);

        bound.onResponse(new ApiResponse("{\"\":{\"\":9}}"), 444);
        // The id 9 in the upload answer is not used: currentUser becomes the cached user with id
        // 7.
        assertEquals(Long.valueOf(7), MyApplication.currentUser.getId());
        assertNull(MyApplication.cachedUser);
        Intent next = shadowOf(bound).getNextStartedActivity();
        // After the upload, registration moves on to the invitation-code screen.
        assertEquals(BindInvitationCodeActivity.class.getName(), next.getComponent().getClassName());
    }
}
