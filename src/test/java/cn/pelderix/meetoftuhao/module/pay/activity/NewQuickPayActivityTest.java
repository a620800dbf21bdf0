/*
 * Builds the intent ChatFragmentActivity uses to open NewQuickPayActivity. It puts a Class and
 * then a String under the key "", so the String replaces the Class. create is expected to throw a
 * ClassCastException from handleIntent. The test then checks that the VIP type selector stayed
 * hidden, meaning no order was ever set up.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The quick-pay popup, started the way ChatFragmentActivity starts it (extras "" = the chat class, then "" = ""). */
@RunWith(RobolectricTestRunner.class)
public class NewQuickPayActivityTest {

    @Test
    public void popupFromChatStopsAtLaunchClassCastBeforeAnyOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewQuickPayActivity.class)
                .putExtra("", ChatFragmentActivity.class).putExtra("", "");
        ActivityController<NewQuickPayActivity> c = Robolectric.buildActivity(NewQuickPayActivity.class, intent);
        try {
            c.create();
            fail();
        } catch (ClassCastException e) { // the String put last under "" is read as the class to return to
            assertEquals("handleIntent", e.getStackTrace()[0].getMethodName());
        }
        // The view can be found, so the layout was set before handleIntent failed; GONE shows the
        // selector was never revealed.
        assertEquals(View.GONE, c.get().findViewById(R.id.yh_new_quick_pay_vip_type_sl).getVisibility());
    }
}
