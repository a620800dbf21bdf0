/*
 * Runs the manifest's MyApplication under Robolectric and checks four things: what its start
 * leaves set, how the signed-in user is written to and cleared from ObjectCache, that a user
 * without an IM token stays unconnected, and how exit and restart treat open screens. All tests
 * share MyApplication's static fields and one ObjectCache slot, so clear() resets both after every
 * test. openScreen() stores a blank User before building a screen, and a stored user changes which
 * path exitApp takes. Several tests pin a NullPointerException or LinkageError that the start
 * leaves in place, so changes to MyApplication.onCreate show up here first.
 */
package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import com.facebook.drawee.backends.pipeline.Fresco;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import frame.base.FrameApplication;
import frame.util.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App start and the session store of MyApplication (created from the manifest). */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @After
    public void clear() {
        // Static fields can outlive a single test in the same sandbox, so without this reset the
        // next test would start signed in.
        MyApplication.currentUser = null;
        ObjectCache.remove(StringDecrypter.decrypt("")); // the saved user's slot, shared with the event counts
    }

    private static FeedBackActivity openScreen() {
        MyApplication.currentUser = new User();
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @Test
    public void startRunsTheFrameButSkipsTheMainProcessBlock() {
        // Robolectric creates the application named in the manifest and runs its onCreate before
        // the test body, so the cast holds and the frame's static instance is already set.
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, FrameApplication.getInstance());
        assertTrue(Fresco.hasBeenInitialized());
        // Concatenating with "" turns the File into its path text, or "null" when the directory is
        // null, so the test compares strings rather than File objects.
        assertEquals(app.getExternalFilesDir(null) + "", MyApplication.dataDirPath);
        // the process name comes from getSystemService(""): null, so instance2, screenInfo and Rong stay unset
        assertNull(MyApplication.getCurrentProcessName(app));
        assertNull(MyApplication.getInstance2());
        assertNull(MyApplication.screenInfo);
        // and AppConstants, which every request builder reads, cannot load
        try {
            // Catching only LinkageError matters: fail() throws AssertionError, which is not
            // caught here, so a builder that unexpectedly works still fails the test.
            RequestBuilder.buildAuthRequest();
            fail();
        } catch (LinkageError expected) {
        }
        // the pickers' asset maps come back empty (and stay cached)
        assertTrue(MyApplication.getCityMap().isEmpty());
        // assertSame shows the map is built once and then reused, not read again from assets on
        // each call.
        assertSame(MyApplication.getCityMap(), MyApplication.getCityMap());
        assertTrue(MyApplication.getRegionCodeMap().isEmpty());
        assertTrue(MyApplication.getHometownCityMap().isEmpty());
    }

    @Test
    public void userIsSavedForTheNextStartAndClearedOnLogout() {
        User user = new User();
        // The id is set with setUserId and read back with getId, so both must address the same
        // value for the check below to hold.
        user.setUserId(42L);
        MyApplication.currentUser = user;
        MyApplication.saveUserData();
        // read back the way MyApplication.onCreate restores it
        UserSaveData saved = new ObjectCache<UserSaveData>().get(StringDecrypter.decrypt(""));
        assertEquals(Long.valueOf(42), saved.user.getId());
        // The saved record must hold the very userConfig object, not an equal copy.
        assertSame(MyApplication.userConfig, saved.config);
        // the next start does not restore it: the restore sits in the skipped main-process block
        MyApplication.currentUser = null;
        // Calling onCreate again runs the whole start a second time on the same application
        // object. currentUser staying null shows that the saved record is not read back.
        RuntimeEnvironment.getApplication().onCreate();
        assertNull(MyApplication.currentUser);

        MyApplication.logoutUser();
        assertNull(MyApplication.currentUser);
        // logoutUser leaves a record in the slot with an empty user. If the record were removed,
        // get would return null and this line would throw NullPointerException instead of
        // asserting.
        assertNull(new ObjectCache<UserSaveData>().get(StringDecrypter.decrypt("")).user);
    }

    @Test
    public void loginWithoutRongTokenConnectsNoIm() {
        // LoginActivity calls initRongListeners after a login; nothing fills User.rongToken, so nothing connects
        MyApplication.currentUser = new User();
        // The test checks only that the IM status is not CONNECTED, so any disconnected or idle
        // state passes.
        MyApplication.initRongListeners();
        assertNotEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
    }

    @Test
    public void exitFinishesTheOpenScreensAndRestartGoesToTheLauncher() {
        // Two screens are opened so the test can show that exitApp closes every open screen, not
        // only the one passed in.
        FeedBackActivity first = openScreen();
        FeedBackActivity second = openScreen();
        // with a user stored, exit starts the back service through getInstance2() (null): it stops before any screen closes
        try {
            MyApplication.exitApp(first);
            fail();
        } catch (NullPointerException expected) {
        }
        // The first screen still being open proves the exception came before any finish() call.
        assertFalse(first.isFinishing());

        MyApplication.currentUser = null;
        // With no user the back-service start is skipped, so the exit goes on and finishes both
        // screens.
        MyApplication.exitApp(first);
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());

        FeedBackActivity screen = openScreen();
        MyApplication.restartToLoading(screen);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        // This is plain equality, not a bit test, so any extra flag such as NEW_TASK would fail
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(screen.isFinishing());
    }
}
