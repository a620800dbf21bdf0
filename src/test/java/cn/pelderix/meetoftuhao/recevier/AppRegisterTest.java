/*
 * Finds the receiver that the manifest declares for WeChat's refresh action, creates it by
 * reflection and calls onReceive directly. WXAPIFactory's test switch is on while the receiver
 * runs, and the finally block turns it off again so other tests start from the default.
 */
package cn.pelderix.meetoftuhao.recevier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat's refresh broadcast goes to the receiver the manifest names for it (Robolectric delivers none itself). */
@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void weChatRefreshRegistersTheAppUnderItsHiddenIdWhichWeChatRefuses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName());
        // queryBroadcastReceivers reads the manifest; the first match's class is loaded and built
        // with its no-argument constructor.
        String name = app.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name;
        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
        assertTrue(receiver instanceof AppRegister);
        WXAPIFactory.setWeChatForTest(true, 0);
        try {
            // createWXAPI(context, null).registerApp(hidden ""): WeChat refuses the empty id, nothing is opened or sent
            receiver.onReceive(app, refresh);
            // Neither an activity start nor a broadcast is recorded on the application.
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        } finally {
            WXAPIFactory.setWeChatForTest(false, -2);
        }
    }
}
