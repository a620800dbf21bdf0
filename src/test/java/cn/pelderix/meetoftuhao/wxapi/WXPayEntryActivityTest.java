/*
 * Drives WXPayEntryActivity with the intents that the WeChat SDK's test hook produces.
 * weChatAnswer marks WeChat as installed with a chosen errCode, sends a PayReq, and returns the
 * activity start the SDK issued in answer. Each test then builds the pay screen from that intent
 * and checks three things: the toast, the broadcast sent to the app's own package, and whether the
 * screen closes. uninstallWeChat resets the hook after each test so later tests see WeChat absent.
 */
package cn.pelderix.meetoftuhao.wxapi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay answer: the test plays WeChat answering a registered app's pay request. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @After
    public void uninstallWeChat() {
        WXAPIFactory.setWeChatForTest(false, -2);
    }

    private static Intent weChatAnswer(int errCode) {
        Application app = RuntimeEnvironment.getApplication();
        WXAPIFactory.setWeChatForTest(true, errCode);
        // sendReq returning true means the hook accepted the request; the answer is then read from
        // the activity starts recorded on the application.
        assertTrue(WXAPIFactory.createWXAPI(app, "wx-test").sendReq(new PayReq()));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void paidAnswerToastsBroadcastsAndCloses() {
        Intent answer = weChatAnswer(0);
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen has handled the answer intent
        // before get() returns.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
        assertEquals(1, ShadowToast.shownToastCount());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the last broadcast is the screen's answer; earlier entries in the list are not
        // checked.
        Intent result = sent.get(sent.size() - 1);
        assertEquals(screen.getPackageName(), result.getPackage());
        // errCode 0 must come out as 2. The default 0 would show up if the extra were absent.
        assertEquals(2, result.getIntExtra("", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unpaidOrForeignAnswers() {
        // cancelled: the same action; code and text go under the one key "", so the text wins
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(-2)).setup().get();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("not paid", sent.get(sent.size() - 1).getStringExtra(""));
        assertTrue(screen.isFinishing());

        // started without a WeChat answer: nothing happens, the screen stays
        int broadcasts = sent.size();
        screen = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        assertEquals(broadcasts, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
        assertFalse(screen.isFinishing());
    }
}
