/*
 * Follows the login broadcast. The test sends it, finds the manifest receiver for it and calls
 * onReceive by hand. The receiver must start NewsService with the broadcast's action. The service
 * then runs twice: once with a current user, where startCommand throws a LinkageError, and once
 * without, where it returns normally. tearDown clears currentUser in case the test stops between
 * the two runs.
 */
package cn.pelderix.meetoftuhao.recevier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.service.NewsService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The broadcast sent after login reaches Receiver, which starts NewsService (config refresh 115). */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
    }

    @Test
    public void loginBroadcastStartsNewsServiceWhoseRequestNeedsTheAppInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setUserId(7L);
        MyApplication.currentUser = user;
        // as LoginActivity sends it
        app.sendBroadcast(new Intent(app, Receiver.class).setAction(StringDecrypter.decrypt("")));
        // getBroadcastIntents records every send; the last entry is the intent just sent.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent broadcast = sent.get(sent.size() - 1);
        // the explicit broadcast goes to the manifest's Receiver (Robolectric delivers only by filter: hand it over)
        List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(broadcast, 0);
        assertEquals(Receiver.class.getName(), found.get(0).activityInfo.name);
        ((BroadcastReceiver) Class.forName(found.get(0).activityInfo.name).newInstance()).onReceive(app, broadcast);

        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(NewsService.class.getName(), start.getComponent().getClassName());
        // The service intent carries the same action as the broadcast.
        assertEquals(broadcast.getAction(), start.getAction());
        // with a user, NewsService builds request 115; AppConstants fails to load since getInstance2() is null
        try {
            // Each buildService call makes a new service instance; startIds 1 and 2 tell the two
            // runs apart.
            Robolectric.buildService(NewsService.class, start).create().startCommand(0, 1);
            fail();
        } catch (LinkageError expected) {
        }
        // Confirms the null instance that the failure above depends on.
        assertNull(MyApplication.getInstance2());

        // without a user it sends nothing
        MyApplication.currentUser = null;
        // Completing without a throw shows that the no-user path builds no request.
        Robolectric.buildService(NewsService.class, start).create().startCommand(0, 2);
    }
}
