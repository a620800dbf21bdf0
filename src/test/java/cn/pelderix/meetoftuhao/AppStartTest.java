/*
 * Resolves the app's launcher activity through the package manager, starts it in Robolectric and
 * checks that it quits at once. It prints the screen tree, the last toast, the next activity and
 * the finishing flag, then asserts on three of them.
 */
package cn.pelderix.meetoftuhao;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The start: the launcher found through the package manager, started with MyApplication from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsAndQuitsWithoutStorage() throws Exception {
        // Limiting the intent to the app's own package means only this app's launcher entries can
        // match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Only the first match is checked; a second launcher entry would not fail the test.
        assertEquals(LoadingActivity.class.getName(), found.get(0).activityInfo.name);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        // setup runs the activity through create, start and resume, so the storage check has
        // already run when get returns.
        Activity activity = Robolectric.buildActivity(LoadingActivity.class, main).setup().get();
        // The printed lines are for reading the test output and do not affect the result.
        System.out.println("screen: " + describe(activity.getWindow().getDecorView(), ""));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("next activity: " + (next == null ? null : next.getComponent()));
        System.out.println("finishing: " + activity.isFinishing());

        // every hidden string is "": the storage check fails, so the launcher quits with a toast
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(next);
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds one line per view, indenting each level by two more spaces and walking children in
     * index order.
     */
    static String describe(View v, String indent) {
        StringBuilder sb = new StringBuilder("\n" + indent + v.getClass().getSimpleName());
        // The resource name is looked up only for views that have an id.
        if (v.getId() != View.NO_ID) sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(describe(((ViewGroup) v).getChildAt(i), indent + "  "));
        return sb.toString();
    }
}
