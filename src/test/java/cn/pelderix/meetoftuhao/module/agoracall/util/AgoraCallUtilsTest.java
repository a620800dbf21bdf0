/*
 * Checks the gates that decide whether a call can start, with and without auto-login, then starts
 * the signalling service with an account. It waits for the plug-in installer to settle on another
 * thread, then builds the started service by hand and checks that it made no client.
 */
package cn.pelderix.meetoftuhao.module.agoracall.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.agoracall.download.PluginInstaller;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.qihoo360.replugin.RePlugin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Signalling: the plug-in gate and the service start that NewsService makes. */
@RunWith(RobolectricTestRunner.class)
public class AgoraCallUtilsTest {

    /**
     * userConfig is static, so without this reset the auto-login flag set below would carry into
     * later tests.
     */
    @After
    public void tearDown() {
        MyApplication.userConfig = new UserDataConfig();
    }

    @Test
    public void pluginGateAndServiceStartWithoutLogin() throws Exception {
        MyApplication.userConfig = new UserDataConfig();
        assertFalse(AgoraCallUtils.isSignalingPluginReady());
        assertFalse(AgoraCallUtils.isAgoraReady());
        assertFalse(AgoraCallUtils.canStartCall());

        // auto-login on: the plug-in is missing, so PluginInstaller tries its download URL ("") and gives up
        MyApplication.userConfig.setAutoLogin(true);
        // Auto-login alone makes isAgoraReady true while the plug-in is still missing, so the two
        // gates differ here.
        assertTrue(AgoraCallUtils.isAgoraReady());
        assertFalse(AgoraCallUtils.isSignalingPluginReady());
        // Polls every 20 ms, at most 250 times (about 5 seconds), for the installer to return to
        // state 0 after its download attempt.
        for (int i = 0; i < 250 && PluginInstaller.getInstance().state != 0; i++) Thread.sleep(20);
        // Asserted after the loop because the loop also ends on timeout without the state being 0.
        assertEquals(0, PluginInstaller.getInstance().state);
        assertFalse(RePlugin.isPluginInstalled(StringDecrypter.decrypt("")));

        // the service starts, but the account overwrote the 1000 under key "": no client, no login
        Application app = RuntimeEnvironment.getApplication();
        AgoraCallUtils.startSignalingService(app, "acc7");
        // Robolectric only records the started service, so the intent has to be taken from the
        // shadow.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SignalingService.class.getName(), start.getComponent().getClassName());
        // The service is built with the recorded intent and given start flags 0 and start id 1, as
        // the system would pass them.
        Robolectric.buildService(SignalingService.class, start).create().startCommand(0, 1);
        // Runs the work the service posted to the main looper before the client is checked.
        ShadowLooper.idleMainLooper();
        assertNull(SignalingService.signalingClient);
    }
}
