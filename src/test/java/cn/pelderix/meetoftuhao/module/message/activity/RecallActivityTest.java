/*
 * Drives RecallActivity through Robolectric with the intent startAsShowRecall builds, once with
 * the locked extra false and once true. Each create call is expected to stop with a LinkageError
 * partway through, and the assertions then read what onCreate had already done before that point:
 * the window flags and the vibrator's last duration. MyApplication.currentUser and a media info
 * provider are set up first, because the alert reaches the user and the sound player before the
 * failing step.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** New-message alert, started with the extras CommandMessageHandler.showRecall puts. */
@RunWith(RobolectricTestRunner.class)
public class RecallActivityTest {

    @Test
    public void alertWakesAndVibratesThenStopsAtSenderRequest() {
        User me = new User();
        me.setUserId(20005L);
        MyApplication.currentUser = me;
        // Registering media info for every source lets the shadow MediaPlayer treat the alert
        // sound as a 1000 ms clip with no preparation delay, instead of rejecting an unknown data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // the alert sound

        ActivityController<RecallActivity> controller = startAsShowRecall(false);
        try {
            controller.create();
            // This line runs only if create returns normally; the test expects create to throw
            // while building the request.
            fail("request 111 was built");
        } catch (LinkageError e) {
            // AppConstants cannot load (MyApplication.getInstance2() is null), so the request builder throws
            assertTrue(e instanceof ExceptionInInitializerError || e instanceof NoClassDefFoundError);
            // The top stack frame must be in RequestBuilder, so a LinkageError raised earlier from
            // any other class fails the test.
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        RecallActivity alert = controller.get();
        int flags = alert.getWindow().getAttributes().flags;
        // The screen-on flag is set for every alert, while the keyguard flag stays clear when the
        // last extra is false.
        assertTrue((flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // The shadow vibrator records the duration of the last vibrate call, so 200 ms shows the
        // alert vibrated before it reached the request step.
        assertEquals(200L, shadowOf((Vibrator) alert.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // a locked screen (the starter's last extra) puts the alert over the keyguard
        controller = startAsShowRecall(true);
        try {
            // There is no fail here, because with the locked extra true create may stop at either
            // of two later steps; the flag is checked afterwards in both cases.
            controller.create();
        } catch (LinkageError e) {
            // next it reads the wallpaper (WallpaperManager cannot load under Robolectric 4.18/SDK 35), then request 111
        }
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
    }

    /** The extras as showRecall writes them (user id, content, locked); every key is the hidden "". */
    private static ActivityController<RecallActivity> startAsShowRecall(boolean locked) {
        // The three puts share one key, so the Bundle keeps only the last value, the Boolean
        // locked flag, and the id and content strings are overwritten.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecallActivity.class)
                .putExtra(StringDecrypter.decrypt(""), "30005").putExtra(StringDecrypter.decrypt(""), "hello")
                .putExtra(StringDecrypter.decrypt(""), locked);
        return Robolectric.buildActivity(RecallActivity.class, intent);
    }
}
