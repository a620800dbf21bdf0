/*
 * Calls MyBackService's entry points directly. onHandleIntent gets the intent shape that
 * EventTracker.startBackService builds, onComplete gets event-upload answers under request code
 * 114, and runTask gets a request that cannot reach its URL. store() writes a LocalMicrospot with
 * one counted event and one set aside into the cache slot the service reads and rewrites. clear()
 * resets that slot and uploadInFlight after each test.
 */
package frame.analytics.service;

import static org.junit.Assert.*;

import android.content.Intent;

import frame.analytics.EventTracker;
import frame.analytics.LocalMicrospot;
import frame.analytics.upload.UploadTask;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;
import frame.util.ObjectCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upload service, started with the intent EventTracker.startBackService builds. */
@RunWith(RobolectricTestRunner.class)
public class MyBackServiceTest {

    @After
    public void clear() {
        ObjectCache.remove("");
        EventTracker.uploadInFlight = false;
    }

    private static void store(String sent, String aside) {
        LocalMicrospot counts = new LocalMicrospot();
        counts.addEvent(sent);
        counts.addAlternateEvent(aside);
        ObjectCache.put("", counts);
    }

    @Test
    public void startStopsAtScreenInfo() {
        // create() runs only onCreate. onHandleIntent is then called by hand on the test thread,
        // so its exception reaches the test.
        MyBackService service = Robolectric.buildService(MyBackService.class).create().get();
        // all three actions are "": the legacy log upload runs, and MyApplication.screenInfo is null
        try {
            service.onHandleIntent(new Intent("").putExtra("", false));
            fail();
        } catch (NullPointerException e) {
            // The top stack frame must belong to MyBackService itself, so a failure deeper inside
            // a helper would not pass.
            assertEquals(MyBackService.class.getName(), e.getStackTrace()[0].getClassName());
        }
    }

    @Test
    public void eventUploadAnswersAndFailedUpload() {
        MyBackService service = Robolectric.buildService(MyBackService.class).create().get();
        // 200: the sent counts are dropped, the ones kept aside move in
        store("a", "b");
        EventTracker.uploadInFlight = true;
        // A 200 answer to request code 114 must also clear uploadInFlight, which was set just
        // above.
        service.onComplete(new ApiResponse("{'':200}"), 114);
        assertFalse(EventTracker.uploadInFlight);
        LocalMicrospot counts = EventTracker.loadMicrospot();
        assertEquals(0, counts.getPayload().optInt("a"));
        assertEquals(1, counts.getPayload().optInt("b"));
        // another code: all counts kept for the next upload
        store("a", "b");
        service.onComplete(new ApiResponse("{'':500}"), 114);
        // 2 means the aside event "b" was merged into the main counts alongside "a", and nothing
        // was dropped.
        assertEquals(2, EventTracker.loadMicrospot().getEventCount());

        // an upload through BaseService to the hidden URL fails after its retries: counts kept
        store("a", "b");
        EventTracker.uploadInFlight = true;
        TaskRequest request = new TaskRequest("");
        request.setBody("{}");
        request.setTaskClass(UploadTask.class);
        // The asserts right after rely on runTask returning only once its retries have ended.
        service.runTask(request, 114, "");
        assertFalse(EventTracker.uploadInFlight);
        assertEquals(2, EventTracker.loadMicrospot().getEventCount());
    }
}
