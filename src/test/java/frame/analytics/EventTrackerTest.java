/*
 * Checks how EventShortcuts counts events into the LocalMicrospot kept in ObjectCache, and how
 * counts made while an upload runs are held aside and later merged by flushMicrospot. It also
 * checks when a count triggers the upload service. clear() runs both before and after each test,
 * wiping the cache slot and the static uploadInFlight flag that MyBackServiceTest also uses.
 */
package frame.analytics;

import static org.junit.Assert.*;

import frame.util.NetworkUtils;
import frame.util.ObjectCache;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Event counting as the screens call it through EventShortcuts. */
@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Before
    @After
    public void clear() {
        ObjectCache.remove("");
        EventTracker.uploadInFlight = false;
    }

    @Test
    public void namedEventsCountedUntilUploadStart() {
        // the fixed event names are hidden (""): not counted
        EventShortcuts.trackVipPageShown();
        assertNull(EventTracker.loadMicrospot());
        // a name with a value part is counted; while an upload runs it waits aside
        EventShortcuts.trackPrefixedEvent("68");
        EventTracker.uploadInFlight = true;
        // This second count goes aside, so getEventCount below still reports 1.
        EventShortcuts.trackPrefixedEvent("68");
        LocalMicrospot counts = EventTracker.loadMicrospot();
        assertEquals(1, counts.getEventCount());
        // flushMicrospot merges the set-aside count into the main one: 1 + 1 = 2 for "68".
        EventTracker.flushMicrospot();
        assertEquals(2, EventTracker.loadMicrospot().getPayload().optInt("68"));

        // 30 events, or 30 minutes since the start time, start the upload service through
        // MyApplication.getInstance2(), which is null
        EventTracker.uploadInFlight = false;
        try {
            // The loop runs i = 2 to 29, which is 28 calls, taking the total from 2 to 30. The
            // thirtieth call triggers the upload start.
            for (int i = 2; i < 30; i++) EventShortcuts.trackPrefixedEvent("68");
            fail();
        } catch (NullPointerException e) {
            assertTrue(Arrays.toString(e.getStackTrace()).contains("EventTracker.startBackService"));
        }
        // The count reaches 30 even though startBackService threw, so the event is stored before
        // the upload is started.
        assertEquals(30, EventTracker.loadMicrospot().getEventCount());
        ObjectCache.remove("");
        // Clearing the counts and backdating the start time by 31 minutes isolates the time rule:
        // one event then triggers the upload with a count far below 30.
        NetworkUtils.putLong("", System.currentTimeMillis() - 31 * 60000L);
        try {
            EventShortcuts.trackPrefixedEvent("5");
            fail();
        } catch (NullPointerException e) {
            assertTrue(Arrays.toString(e.getStackTrace()).contains("EventTracker.startBackService"));
        }
    }
}
