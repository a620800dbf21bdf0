/*
 * Exercises RoomActivity, the message tab, against the IM client. loginAndConnect sets the current
 * user and connects with a token registered for that user. One received message then gives an
 * unread private conversation, and the tests read the unread dot, the row text and the IM's unread
 * count. The helpers list, row and rowText reach into the view pager's first page, find the
 * adapter position of a target id, and render that row to read its first line. The main looper is
 * idled after each action because the list and the count change through posted work, and logout
 * clears the current user.
 */
package cn.pelderix.meetoftuhao.module.message.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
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
import org.robolectric.shadows.ShadowToast;

/** Message tab: conversation list from the IM, unread dot, "ignore" marks conversations read. */
@RunWith(RobolectricTestRunner.class)
public class RoomActivityTest {

    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    @Test
    public void listsConversationsShowsUnreadDotAndMarksAllRead() {
        Application app = loginAndConnect(20001L);
        // One incoming text from 30001 makes the private unread count 1, and both the row's "(1)"
        // and the dot reflect it.
        RongIMClient.receiveMessage(Message.obtain("30001", PRIVATE, TextMessage.obtain("hello")));

        ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class).setup();
        RoomActivity room = controller.get();
        // Idling the main looper runs the work posted during setup, so the adapter and the dot are
        // filled before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        View dot = room.findViewById(R.id.yh_bottom_call_bar_unread);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(rowText(room, "30001").contains("(1)"));
        // a tap on the row opens the private chat
        ListView list = list(room);
        // The view argument is null. The position comes from row, so the click lands on the 30001
        // conversation wherever the adapter placed it.
        list.performItemClick(null, row(list, "30001"), 0);
        Intent chat = shadowOf(room).getNextStartedActivity();
        // Resolving the started intent through the package manager shows which activity it would
        // open, whether the intent names it directly or reaches it by action.
        assertEquals(ChatFragmentActivity.class.getName(), app.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        room.findViewById(R.id.yh_message_main_more_btn).performClick();
        // The more button opens a popup window, and the latest popup's content view holds the menu
        // items.
        TextView ignore = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.yh_message_more_pop_tv1);
        assertEquals("忽略", ignore.getText().toString());
        ignore.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After ignore, the IM's private unread count drops from 1 to 0 and the row loses its
        // "(1)".
        assertEquals(0, RongIMClient.getInstance().getUnreadCount(PRIVATE));
        assertFalse(rowText(room, "30001").contains("(1)"));

        // The dot is checked only after a pause and resume cycle, so in this test its refresh is
        // tied to onResume.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
        // The disconnect at the end keeps this connection from reaching the next test, since
        // RongIMClient.getInstance returns shared state.
        RongIMClient.getInstance().disconnect();
    }

    @Test
    public void withoutConnectionNoDotAndNothingMarked_backAsksTwice() {
        Application app = loginAndConnect(20002L);
        RongIMClient.receiveMessage(Message.obtain("30003", PRIVATE, TextMessage.obtain("hi")));
        // The disconnect comes after the message arrives, so the conversation still holds an
        // unread message while the activity starts with no connection.
        RongIMClient.getInstance().disconnect();

        RoomActivity room = Robolectric.buildActivity(RoomActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, room.findViewById(R.id.yh_bottom_call_bar_unread).getVisibility());
        room.findViewById(R.id.yh_message_main_more_btn).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.yh_message_more_pop_tv1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ignore had no effect while disconnected, so the count stays above zero; the next line
        // clears it directly so later tests do not start with this unread message.
        assertTrue(RongIMClient.getInstance().getUnreadCount(PRIVATE) > 0);
        RongIMClient.getInstance().clearMessagesUnreadStatus(PRIVATE, "30003", null);

        // back: the first press only warns, the tab stays
        assertTrue(room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(room.isFinishing());
        // The single toast is the warning from the first back press, and onKeyDown returning true
        // means the key was consumed.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    private static Application loginAndConnect(long userId) {
        User me = new User();
        me.setUserId(userId);
        MyApplication.currentUser = me;
        // The token "room-<id>" is registered for that user id, so connecting with it logs in as
        // that user; each test uses its own id to keep the conversations apart.
        RongIMClient.registerToken("room-" + userId, "" + userId);
        RongIM.connect("room-" + userId, null);
        return RuntimeEnvironment.getApplication();
    }

    private static ListView list(RoomActivity room) {
        // The conversation list is taken as the first child of the view pager, and the cast fails
        // if that child is anything else.
        return (ListView) ((ViewGroup) room.findViewById(R.id.yh_message_main_viewpager)).getChildAt(0);
    }

    private static int row(ListView list, String targetId) {
        int i = 0;
        while (!((UIConversation) list.getAdapter().getItem(i)).getConversationTargetId().equals(targetId)) i++;
        return i;
    }

    /** The row's first line: title, unread count, time. */
    private static String rowText(RoomActivity room, String targetId) {
        ListView list = list(room);
        View row = list.getAdapter().getView(row(list, targetId), null, list);
        // The row's first child is one TextView that holds title, unread count and time together,
        // so callers check the count with contains.
        return ((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString();
    }
}
