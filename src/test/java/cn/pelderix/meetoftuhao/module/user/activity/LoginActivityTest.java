/*
 * Exercises both halves of LoginActivity. The login button's input checks end in a request through
 * RequestBuilder, and onResponse sets MyApplication.currentUser and routes to the target class
 * from the intent, or to HallActivity when there is none. Both tests share the static currentUser
 * and the ObjectCache slot, so logout clears both after each test to keep one test's login out of
 * the next.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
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

/** Started the way LoginEnterActivity passes the target class on (extra ""). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        ObjectCache.remove(StringDecrypter.decrypt("")); // the saved user's slot, shared with the event counts
    }

    /**
     * Builds the activity and runs its full lifecycle; target may be null, which exercises the
     * fallback route.
     */
    private static LoginActivity start(Class<?> target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("", target);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void loginChecksFieldsThenStopsAtRequestBuilder() {
        // With only the account filled, the first click must stop at the password check and show
        // its toast instead of sending anything.
        LoginActivity login = start(MineActivity.class);
        ((EditText) login.findViewById(R.id.user_login_account_edt)).setText("13800000000");
        login.findViewById(R.id.user_login_btn).performClick();
        assertEquals(login.getString(R.string.user_toast_password_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.user_login_password_edt)).setText("secret");
        // Once both fields are filled, the click passes validation; the test expects a
        // LinkageError whose top frame is in RequestBuilder, so no request goes out.
        try {
            login.findViewById(R.id.user_login_btn).performClick();
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // No response has arrived, so the user must still be logged out.
        assertNull(MyApplication.currentUser);
    }

    @Test
    public void responseLogsInAndGoesToTarget() {
        LoginActivity login = start(MineActivity.class);
        // The test passes 333 as the request code; this answer's status of 3 comes back as a
        // toast, and no user is stored.
        login.onResponse(new ApiResponse("{\"\":3}"), 333);
        assertEquals("3", ShadowToast.getTextOfLatestToast());
        assertNull(MyApplication.currentUser);
        // status and user both sit under the hidden key ""
        login.onResponse(new ApiResponse("{\"\":{\"\":7}}"), 333);
        // The nested 7 becomes the logged-in user's id, which shows that the user object was
        // parsed from the response.
        assertEquals(Long.valueOf(7), MyApplication.currentUser.getId());
        // getNextStartedActivity removes the intent from the queue, so the later check on plain
        // sees only its own launch.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // With a null target, onResponse falls back to HallActivity.
        LoginActivity plain = start(null);
        plain.onResponse(new ApiResponse("{\"\":{\"\":7}}"), 333);
        assertEquals(HallActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
    }
}
