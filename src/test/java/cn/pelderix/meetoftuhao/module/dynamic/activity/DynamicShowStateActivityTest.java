package cn.pelderix.meetoftuhao.module.dynamic.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The post-state base of HomePageActivity: while shown, every "" broadcast (the publish states) refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class DynamicShowStateActivityTest {

    /** A subclass with its own refreshState, as HomePageActivity has. */
    public static class StateScreen extends DynamicShowStateActivity {
        int refreshed;

        @Override
        protected void refreshState() {
            refreshed++;
        }
    }

    @Test
    public void stateBroadcastsRefreshWhileShown() {
        ActivityController<StateScreen> controller = Robolectric.buildActivity(StateScreen.class).setup();
        StateScreen screen = controller.get();
        assertEquals(1, screen.refreshed);
        screen.sendBroadcast(new Intent("").putExtra("", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.refreshed);
        controller.pause();
        screen.sendBroadcast(new Intent("").putExtra("", 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, screen.refreshed);
    }
}
