/*
 * Checks how a photo post is submitted to the shared publish queue and how the state screen shows
 * that queue. Submitting sets the post's status and then fails while broadcasting it; the state
 * screen hides its bar for an empty queue and shows it after a broadcast when the queue holds a
 * failed post.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.module.dynamic.activity.DynamicShowStateActivity;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishStateBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A photo post, submitted the way HomePageActivity.onActivityResult submits the picked photos. */
@RunWith(RobolectricTestRunner.class)
public class PublishTaskTest {

    @Test
    public void submitStopsAtFirstStateBroadcast() {
        PublishImgFileBean image = new PublishImgFileBean();
        // The file is never created; submit fails before any upload reads it.
        image.setImagePath(RuntimeEnvironment.getApplication().getFilesDir() + "/a.jpg");
        ArrayList<PublishImgFileBean> images = new ArrayList<PublishImgFileBean>();
        images.add(image);
        PublishStateBean post = new PublishStateBean();
        post.setImages(images);
        post.setTags(new ArrayList<String>());
        post.setContent("");
        post.setStateId(1);
        post.setPrivacy(1);
        post.setPraiseCount(1);
        try {
            // submit must throw; a normal return reaches fail, whose AssertionError is not caught
            // below.
            PublishQueue.submit(post);
            fail();
        } catch (NullPointerException e) {
            // "started" (3) is broadcast through MyApplication.getInstance2(), which is null
            assertEquals(PublishTask.class.getName(), e.getStackTrace()[0].getClassName());
            // The top frame is broadcastState, so the failure is in sending the state, not in the
            // upload.
            assertEquals("broadcastState", e.getStackTrace()[0].getMethodName());
        }
        // The status is set to 3 before the broadcast, so it stays even though the broadcast
        // fails.
        assertEquals(3, post.getPublishStatus());
        // The queue holds nothing after the failed submit, so the next test starts with it empty.
        assertTrue(PublishQueue.queue.isEmpty());
    }

    @Test
    public void stateScreenHidesItsBarWithAnEmptyQueueAndShowsAFailedPost() {
        DynamicShowStateActivity screen = Robolectric.buildActivity(DynamicShowStateActivity.class).setup().get();
        // The bar is taken as the first child of the content root, that is, the root of the
        // activity's layout.
        View bar = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(View.GONE, bar.getVisibility());

        PublishStateBean failed = new PublishStateBean();
        failed.setPublishStatus(2);
        // The queue is static and filled directly, so the screen sees this post without a submit.
        PublishQueue.queue.add(failed);
        try {
            // The broadcast makes the screen reread the queue; the looper must be idled before its
            // receiver runs.
            screen.sendBroadcast(new Intent(""));
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, bar.getVisibility());
        } finally {
            // Cleared in finally so the failed post never leaks into other tests through the
            // static queue.
            PublishQueue.queue.clear();
        }
    }
}
