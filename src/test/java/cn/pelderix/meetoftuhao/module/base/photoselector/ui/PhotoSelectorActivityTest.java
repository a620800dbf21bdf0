/*
 * Opens the photo selector in single mode and checks that onCreate fails partway, after the layout
 * is set but before the activity finishes.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import static org.junit.Assert.*;

import android.content.Intent;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Photo selector, opened as the profile editor's album choice does (PersonalDetailsEditorActivity, single mode). */
@RunWith(RobolectricTestRunner.class)
public class PhotoSelectorActivityTest {

    @Test
    public void selectorStopsAtScreenInfo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSelectorActivity.class);
        // The false flag selects single mode, as the profile editor's album choice passes it.
        intent.putExtra("", false);
        // Built without setup, so the controller and its activity are still reachable after setup
        // throws.
        ActivityController<PhotoSelectorActivity> controller = Robolectric.buildActivity(PhotoSelectorActivity.class, intent);
        try {
            controller.setup();
            fail();
        } catch (NullPointerException e) {
            // MyApplication.screenInfo stays null: its main-process block is skipped (getSystemService("") is null)
            assertEquals(PhotoSelectorActivity.class.getName(), e.getStackTrace()[0].getClassName());
            assertEquals("onCreate", e.getStackTrace()[0].getMethodName());
        }
        // The grid is already present, so setContentView ran before the line that failed.
        assertNotNull(controller.get().findViewById(R.id.photo_choice_girdview));
        // The failure leaves the activity open rather than finishing it.
        assertFalse(controller.get().isFinishing());
    }
}
