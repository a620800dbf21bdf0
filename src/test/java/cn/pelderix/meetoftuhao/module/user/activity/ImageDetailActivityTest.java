/*
 * Drives ImageDetailActivity with an intent carrying two Uri extras. It checks which of the two
 * values the activity's intent still holds, that the SimpleDraweeView received a controller, and
 * that tapping the image finishes the activity.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import cn.pelderix.meetoftuhao.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The avatar viewer, with the two Uri extras HomePageActivity puts (large, then thumb). */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {

    @Test
    public void showsTheAvatarAndClosesOnTap() {
        Uri large = Uri.parse("http://127.0.0.1/large.jpg");
        Uri thumb = Uri.parse("http://127.0.0.1/thumb.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putExtra("", large).putExtra("", thumb);
        // setup() runs create, start and resume, so the view lookups below see the finished
        // layout.
        ImageDetailActivity activity = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();

        // both keys are "": only the thumb arrives
        assertEquals(thumb, activity.getIntent().getParcelableExtra(""));
        SimpleDraweeView image = (SimpleDraweeView) activity.findViewById(R.id.user_image_detail_sdv);
        // A non-null controller shows that onCreate handed the image to the drawee view; the test
        // does not check the network load.
        assertNotNull(image.getController());
        assertFalse(activity.isFinishing());
        // performClick runs the click listener synchronously, so isFinishing changes before the
        // next assert runs.
        image.performClick();
        assertTrue(activity.isFinishing());
    }
}
