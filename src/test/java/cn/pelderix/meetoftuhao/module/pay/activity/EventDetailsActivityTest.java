package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Event details, started the way PrepaidActivity and PayActivity1 start it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class EventDetailsActivityTest {

    @Test
    public void showsDetailsAndBackCloses() {
        EventDetailsActivity screen = Robolectric.buildActivity(EventDetailsActivity.class).setup().get();
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.event_details_back_ly).performClick();
        assertTrue(screen.isFinishing());
    }
}
