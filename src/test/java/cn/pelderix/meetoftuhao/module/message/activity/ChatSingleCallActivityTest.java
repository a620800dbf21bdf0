/*
 * Checks that the voice call screen cannot be built at all without the app instance, since a field
 * initialiser fails in the constructor. The intent carries the three extras the chat screen puts,
 * all under one key.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice call screen as the chat screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class ChatSingleCallActivityTest {

    @After
    public void tearDown() {
        // currentUser is static, so the caller set below must not stay for later tests.
        MyApplication.currentUser = null;
    }

    @Test
    public void outgoingCallScreenCannotBeBuiltWithoutTheAppInstance() {
        Application app = RuntimeEnvironment.getApplication();
        User me = new User();
        me.setUserId(7L);
        MyApplication.currentUser = me;
        User peer = new User();
        peer.setUserId(20001L);
        // The key comes from StringDecrypter as the app code gets it, so the extras match the
        // app's own lookups.
        String key = StringDecrypter.decrypt("");
        // as ChatFragmentActivity puts them (user, trial=false, 1002): only 1002 stays under key ""
        Intent intent = new Intent(app, ChatSingleCallActivity.class)
                .putExtra(key, peer).putExtra(key, false).putExtra(key, 1002);
        try {
            // buildActivity alone constructs the activity, so field initialisers run and throw
            // before any lifecycle step.
            Robolectric.buildActivity(ChatSingleCallActivity.class, intent);
            fail();
        } catch (NullPointerException e) {
            // the chat list adapter field is made with getInstance2(), null since MyApplication skips its main-process block
            boolean inConstructor = false;
            // The whole trace is searched for the constructor frame, because the null may be
            // dereferenced deeper, in the code the field initialiser calls.
            for (StackTraceElement el : e.getStackTrace())
                inConstructor |= el.getClassName().equals(ChatSingleCallActivity.class.getName()) && el.getMethodName().equals("<init>");
            assertTrue(inConstructor);
        }
        // Confirms the null instance that the failing field depended on.
        assertNull(MyApplication.getInstance2());
    }
}
