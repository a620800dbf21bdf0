/*
 * Opens a private chat the way the profile pages do and checks the screen the activity leaves
 * behind after its first request fails. The target id and title come out null, the static id of
 * the open chat is overwritten with that null, and the buttons fall back to the service-account
 * layout.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Private chat, opened the way the profile pages open it: RongIM.startPrivateChat. */
@RunWith(RobolectricTestRunner.class)
public class ChatFragmentActivityTest {

    @Test
    public void chatOpensFromStartPrivateChatThenStopsAtStateRequest() {
        User me = new User();
        me.setUserId(20007L);
        MyApplication.currentUser = me;
        // Preset to a non-null id so the later null check proves that create overwrote it.
        MyApplication.openChatTargetId = "30000";
        Application app = RuntimeEnvironment.getApplication();
        RongIM.getInstance().startPrivateChat(app, "30007", "Amy");
        // startPrivateChat only records the intent, so it is taken from the shadow and built
        // below.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Resolved through the package manager, so the manifest's intent filter decides that this
        // activity opens the chat.
        assertEquals(ChatFragmentActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ActivityController<ChatFragmentActivity> controller = Robolectric.buildActivity(ChatFragmentActivity.class, intent);
        try {
            // create must throw a LinkageError; a normal return reaches fail with its message.
            controller.create();
            fail("request 100 was built");
        } catch (LinkageError e) {
            // AppConstants cannot load (MyApplication.getInstance2() is null), so request 100 is never sent
            assertTrue(e instanceof ExceptionInInitializerError || e instanceof NoClassDefFoundError);
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        // The activity object still exists after create threw, so the fields and views set before
        // the failure can be checked.
        ChatFragmentActivity chat = controller.get();
        // target and title are read under the hidden query key "": both null; the open chat's id is written as such
        assertNull(chat.targetId);
        assertNull(MyApplication.openChatTargetId);
        assertEquals("", ((TextView) chat.findViewById(R.id.chat_name)).getText().toString());
        // a null target counts as a service account: chat mode, no call or gift button
        assertEquals(View.VISIBLE, chat.findViewById(R.id.conversation_common_buttom_rl).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.yh_chat_buyvip_prompt_ll).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.yh_chat_bottom_voice_btn).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.yh_chat_bottom_gift_btn).getVisibility());
        // the report button shows only while the free-message quota is on
        assertEquals(View.GONE, chat.findViewById(R.id.conversation_top_report_tv).getVisibility());
    }
}
