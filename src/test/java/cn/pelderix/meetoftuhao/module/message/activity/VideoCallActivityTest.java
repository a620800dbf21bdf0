/*
 * Starts VideoCallActivity with the intent CommandMessageHandler.startVideoCall would build and
 * checks the ringing screen, answering without coins, the hang-up broadcast and refusing. start
 * puts a User with id 7 and the given VIP value into MyApplication.currentUser before setup. It
 * keeps the controller so tearDown can pause, stop and destroy the activity. tearDown also removes
 * the private conversation under a null target id, where the call message was inserted, and clears
 * the current user.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The incoming video call screen as CommandMessageHandler.startVideoCall starts it. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallActivityTest {

    /**
     * Kept across the test so tearDown can end the activity's lifecycle; it stays null if start
     * was never called.
     */
    private ActivityController<VideoCallActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, null, null);
        MyApplication.currentUser = null;
    }

    private VideoCallActivity start(Integer coins) {
        User me = new User();
        me.setUserId(7L);
        // The coins argument goes straight into setVip; the answer test passes null for a user
        // without coins.
        me.setVip(coins);
        MyApplication.currentUser = me;
        String key = StringDecrypter.decrypt("");
        // as CommandMessageHandler.startVideoCall puts them for a voice-type request: seven extras under key "", the last (no preview) wins
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCallActivity.class)
                .putExtra(key, "20001").putExtra(key, 45).putExtra(key, (String) null);
        controller = Robolectric.buildActivity(VideoCallActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void ringingAnswerWithoutCoinsAndHangUpBroadcast() {
        VideoCallActivity a = start(null);
        // With only the null String left in the extras, the header title comes out empty.
        assertEquals("", ((TextView) a.findViewById(R.id.yh_message_video_call_header_title)).getText().toString());
        // onKeyDown returns true, meaning the back key is swallowed while the call is ringing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        a.findViewById(R.id.yh_conversation_video_call_receive_tv).performClick();
        // Without coins, answering opens NewVipActivity and shows one toast instead of joining the
        // call.
        assertEquals(NewVipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, ShadowToast.shownToastCount());

        // the broadcast ChatSingleCallActivity sends on create ends the call: a call message is inserted;
        // the screen only finishes when the hang-up sound (asset "") completes, so it stays
        a.sendBroadcast(new Intent(StringDecrypter.decrypt("")));
        // Idling the main looper delivers the broadcast to the receiver the activity registered.
        ShadowLooper.idleMainLooper();
        // The broadcast produces a second toast, on top of the one from answering.
        assertEquals(2, ShadowToast.shownToastCount());
        final Message[] last = new Message[1];
        // Count 1 asks for only the newest message; the assertion below depends on the callback
        // having filled last[0] before this call returns.
        RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, null, 1,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        last[0] = list.get(0);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        // The inserted call message is a TextMessage whose extra is a JSON object with one "" key
        // holding "".
        assertEquals("{\"\":\"\"}", ((TextMessage) last[0].getContent()).getExtra());
        assertFalse(a.isFinishing());
    }

    @Test
    public void refuseReportsToServerButTheRequestCannotBeBuilt() {
        // Passing 1 as the VIP value takes the refuse click past the coin check to the server
        // report.
        VideoCallActivity a = start(1);
        try {
            a.findViewById(R.id.yh_conversation_video_call_refuse_tv).performClick();
            // fail runs only if the click returns; the refuse click is expected to throw.
            fail();
        } catch (LinkageError e) {
            // request 0 (buildEndCallRequest): AppConstants fails to load while getInstance2() is null
        }
        // No activity was started, so the failure came before any screen change.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
