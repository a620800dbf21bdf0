/*
 * Calls CommandMessageHandler.handleCommand directly with a system message from 20001 and two
 * commands, one under the decrypted name and one named "other". The first is expected to end in a
 * NullPointerException thrown inside CommonUtils. The second is expected to return quietly without
 * starting any activity. A fresh UserDataConfig is placed in MyApplication.userConfig before
 * dispatch.
 */
package cn.pelderix.meetoftuhao.module.message.cache;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Command dispatch. The IM listener never hands it a command (object name check in MyApplication). */
@RunWith(RobolectricTestRunner.class)
public class CommandMessageHandlerTest {

    @Test
    public void callRequestNeedsTheTopActivityAndOtherNamesDoNothing() {
        MyApplication.userConfig = new UserDataConfig();
        Message from = Message.obtain("20001", Conversation.ConversationType.SYSTEM, null);
        // all five command names are "": every command with that name is a call request (branch 1); without the
        // signalling plug-in it goes to handleCallRequest, which asks for the top activity (system service "")
        try {
            CommandMessageHandler.handleCommand(from, CommandMessage.obtain(StringDecrypter.decrypt(""), "{}"));
            fail();
        } catch (NullPointerException e) {
            // The top frame must belong to CommonUtils, so a NullPointerException from anywhere
            // else in the dispatch fails the test.
            assertEquals(CommonUtils.class.getName(), e.getStackTrace()[0].getClassName());
        }
        CommandMessageHandler.handleCommand(from, CommandMessage.obtain("other", "{}"));
        // No activity was started on the application, which shows the unknown name was ignored.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
