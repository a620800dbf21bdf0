/*
 * Tests the profile editor around its birthday request. setup throws from RequestBuilder inside
 * onCreate, which leaves the layout in place but no listeners on the rows. A second test
 * constructs each editor dialog on a plain host Activity and expects every constructor to throw a
 * NullPointerException in its own frame. A third calls onResponse for the save request directly on
 * the half-created editor and checks that an answer without a user keeps the current profile and
 * closes the screen. logout clears the static user and its ObjectCache slot after each test.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.dialog.*;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.request.ApiResponse;
import frame.util.ObjectCache;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Profile editor, opened from the own home page (no extras) by a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDetailsEditorActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
        ObjectCache.remove(StringDecrypter.decrypt(""));
    }

    @Test
    public void editorShowsLayoutThenStopsAtBirthdayRequest() {
        User user = new User();
        user.setUserId(5L);
        user.setUserType(0);
        MyApplication.currentUser = user;
        ActivityController<PersonalDetailsEditorActivity> controller = Robolectric.buildActivity(PersonalDetailsEditorActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalDetailsEditorActivity.class));
        try {
            // setup runs create first; the throw happens there, so start and resume never run.
            controller.setup();
            fail();
        } catch (LinkageError e) {
            // RequestBuilder.requestBirthday (in onCreate): AppConstants can't load, MyApplication.getInstance2() is null
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("requestBirthday", e.getStackTrace()[1].getMethodName());
        }
        // the layout is set, initViews (after the request) never ran: no row has its listener
        assertFalse(controller.get().findViewById(R.id.personaldetail_editor_head_rl).hasOnClickListeners());
    }

    @Test
    public void everyEditorDialogStopsAtItsInflater() throws Exception {
        // The dialogs take only a host and a theme, so a bare Activity is passed as the host
        // instead of the editor.
        final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // each dialog asks getSystemService("") for its LayoutInflater, which is null
        Callable<?>[] dialogs = {
                () -> new HeadPickerDialog(host, R.style.Dialog),
                () -> new SexDialog(host, R.style.Dialog),
                () -> new BirthdayDialog(host, R.style.Dialog, null, ""),
                () -> new MaritalStatusDialog(host, R.style.Dialog),
                () -> new WomanTemperamentDialog(host, R.style.Dialog),
                () -> new ManTemperamentDialog(host, R.style.Dialog),
                () -> new HeightWeightDialog(host, R.style.Dialog),
                () -> new HometownDialog(host, R.style.Dialog)};
        // Each constructor is called on its own, so one dialog's failure cannot hide another's;
        // fail() catches any dialog that builds without throwing.
        for (Callable<?> dialog : dialogs) {
            try {
                dialog.call();
                fail();
            } catch (NullPointerException e) {
                assertEquals("<init>", e.getStackTrace()[0].getMethodName());
                // The top frame must lie in the dialog package, so a NullPointerException thrown
                // from anywhere else does not pass.
                assertTrue(e.getStackTrace()[0].getClassName().startsWith("cn.pelderix.meetoftuhao.module.user.dialog."));
            }
        }
    }

    @Test
    public void savedAnswerWithoutUserFinishesTheEditor() {
        User user = new User();
        user.setUserId(5L);
        // Ann is the nickname that must survive the save answer.
        user.setNickname("Ann");
        MyApplication.currentUser = user;
        ActivityController<PersonalDetailsEditorActivity> controller = Robolectric.buildActivity(PersonalDetailsEditorActivity.class);
        // setup may throw here; the test needs only the created editor, so the catch is
        // deliberately empty.
        try {
            controller.setup();
        } catch (LinkageError e) {
            // stops at RequestBuilder.requestBirthday, as above
        }
        PersonalDetailsEditorActivity editor = controller.get();
        // the save (request 112) is answered "ok" with no user object
        editor.onResponse(new ApiResponse("{\"\": null}"), 112);
        // An answer without a user leaves currentUser untouched, so the nickname stays Ann.
        assertEquals("Ann", MyApplication.currentUser.getNickName());
        // The editor still closes after the save answer.
        assertTrue(editor.isFinishing());
    }
}
