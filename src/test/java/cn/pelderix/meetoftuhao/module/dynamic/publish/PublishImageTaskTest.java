/*
 * Drives one photo upload by hand: run builds and sends the request, and onResponse and onError
 * stand for the request's answers. Every outcome posts IMG_UPLOADED to the given handler with a
 * Boolean, and the test collects these to check one success and four failures in order.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import frame.http.request.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One photo's upload, as PublishTask runs it, reporting to PublishTask's handler (201 = uploaded, with success). */
@RunWith(RobolectricTestRunner.class)
public class PublishImageTaskTest {

    @Test
    public void uploadRequestAndAnswers() throws Exception {
        final List<Object> results = new ArrayList<Object>();
        // The handler is on the main looper, so results only fill when that looper is idled below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // An assertion failing here is thrown while the looper is idled, which fails the
                // test there.
                assertEquals(PublishImageTask.IMG_UPLOADED, msg.what);
                results.add(msg.obj);
            }
        };
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File original = new File(dir, "a.jpg");
        File compressed = new File(dir, "a_small.jpg");
        // Both files must be new, so the later checks see them as created by this test.
        assertTrue(original.createNewFile() && compressed.createNewFile());
        PublishImgFileBean image = new PublishImgFileBean();
        image.setImagePath(original.getPath());
        image.setImageUrl(compressed.getPath());
        // The image path is the full-size original and the image URL is the compressed copy to
        // upload.
        PublishImageTask task = new PublishImageTask(handler, image);

        // the upload request can't be built: AppConstants fails to load (getInstance2() is null)
        try {
            // This first run posts no message, as the final count of five shows.
            task.run();
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }

        // OK: the token is kept and the compressed copy deleted; an error code, a non-JSON body
        // and a failed request report failure
        task.onResponse(new ApiResponse("{'':{'':'t1'}}"), 201);
        assertEquals("t1", image.getUploadToken());
        // Only the compressed copy is removed after the upload; the original stays for the post.
        assertFalse(compressed.exists());
        assertTrue(original.exists());
        task.onResponse(new ApiResponse("{'':4}"), 201);
        task.onResponse(new ApiResponse("<html>"), 201);
        task.onError(201);
        // a missing file: failure without a request
        image.setImageUrl(null);
        image.setImagePath(new File(dir, "gone.jpg").getPath());
        task.run();
        // Delivers the five queued messages in the order they were posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, results.size());
        // The order matches the calls: the first onResponse succeeded, the three other answers and
        // the missing file failed.
        assertEquals(Boolean.TRUE, results.get(0));
        for (Object r : results.subList(1, 5)) assertEquals(Boolean.FALSE, r);
    }
}
