/*
 * Covers the launcher's early exit when Android brings an existing task to the front instead of
 * starting a new one.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The launcher's branches that AppStartTest does not take. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Test
    public void launcherBroughtToFrontClosesQuietly() {
        // The intent carries only the flag; buildActivity sets the component.
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
        // no storage check, no toast, no layout, nothing started
        assertTrue(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
        // A missing layout view shows that setContentView never ran.
        assertNull(activity.findViewById(R.id.loading_bottom_ll));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
