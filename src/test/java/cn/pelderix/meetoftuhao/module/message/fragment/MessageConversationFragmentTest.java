/*
 * Connects as 20009 with the app's message and conversation templates registered and inserts a
 * text, a rich-content card and a notice into the private conversation with 30009. It then hosts
 * MessageConversationFragment in a plain FragmentActivity and checks that each row is drawn by the
 * matching template. PrivateConversationViewProvider is also bound to a hand-built conversation
 * row. summariesAndTaggedExtras checks the providers' summaries without a connection, including
 * how a message whose extra uses the "" key is handled.
 */
package cn.pelderix.meetoftuhao.module.message.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.message.adapter.ConversationMessageAdapter;
import cn.pelderix.meetoftuhao.module.message.provider.DecoratedTextMessageProvider;
import cn.pelderix.meetoftuhao.module.message.provider.InfoNotificationMsgProvider;
import cn.pelderix.meetoftuhao.module.message.provider.PrivateConversationViewProvider;
import cn.pelderix.meetoftuhao.module.message.provider.RichContentMessageProvider;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The chat's message list: the app's fragment and adapter, rows drawn by the templates MyApplication registers. */
@RunWith(RobolectricTestRunner.class)
public class MessageConversationFragmentTest {

    private static final Conversation.ConversationType PRIVATE = Conversation.ConversationType.PRIVATE;

    @Test
    public void rowsAreDrawnByTheAppTemplates() {
        registerTemplatesAndConnect("20009");
        // 60000 ms back is past the 30 s limit, and the +1 and +2 offsets keep the three messages
        // in insertion order when they are sorted by time.
        long old = System.currentTimeMillis() - 60000;
        // The sender 20009 is the logged-in user, which makes this an own message; the other two
        // come from 30009.
        RongIM.getInstance().insertMessage(PRIVATE, "30009", "20009", TextMessage.obtain("mine"), old, null);
        RongIM.getInstance().insertMessage(PRIVATE, "30009", "30009", RichContentMessage.obtain("Title", "Body", null), old + 1, null);
        RongIM.getInstance().insertMessage(PRIVATE, "30009", "30009", InformationNotificationMessage.obtain("notice"), old + 2, null);

        MessageConversationFragment fragment = new MessageConversationFragment();
        // The uri's path selects the private conversation type and its targetId selects 30009 as
        // the conversation to load.
        fragment.setUri(Uri.parse("rong://cn.pelderix.meetoftuhao/conversation/private?targetId=30009"));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, and idling the looper afterwards lets its
        // message loading finish.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(fragment.getMessageAdapter() instanceof ConversationMessageAdapter);
        assertNotNull(fragment.getView().findViewById(R.id.rc_extension));
        // The message list is the first child of the fragment's root view, and the rc_extension
        // input panel sits beside it.
        ListView list = (ListView) ((ViewGroup) fragment.getView()).getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        // The text template returns a bare TextView as the whole row view.
        assertEquals("mine", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // own text older than 30 s is shown as read
        assertEquals(Message.SentStatus.READ, fragment.getMessageAdapter().getItem(0).getSentStatus());
        View card = list.getAdapter().getView(1, null, list);
        assertEquals("Body", ((TextView) card.findViewById(R.id.rc_content)).getText().toString());
        // rc_layout is visible for a rich-content message even though its image url is null.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rc_layout).getVisibility());
        // The notice template puts its text in rc_msg.
        assertEquals("notice", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.rc_msg)).getText().toString());

        // conversation row: the latest message's summary; own sent row older than 30 s counts as read
        Message sent = Message.obtain("30010", PRIVATE, TextMessage.obtain("sent"));
        sent.setSenderUserId("20009");
        // The row starts as SENT with a time 60 s back, and binding is expected to turn it into
        // READ.
        sent.setSentStatus(Message.SentStatus.SENT);
        sent.setSentTime(old);
        Conversation latest = new Conversation(PRIVATE, "30010");
        latest.setLatestMessage(sent);
        UIConversation row = UIConversation.obtain(latest);
        PrivateConversationViewProvider provider = new PrivateConversationViewProvider();
        // newView with a null parent creates the row view, and bindView fills it while also
        // updating the UIConversation object itself.
        provider.bindView(provider.newView(host, null), 0, row);
        assertEquals(Message.SentStatus.READ, row.getSentStatus());
        assertEquals("sent", row.getConversationContent().toString());
        // The disconnect keeps this connection from reaching the next test.
        RongIMClient.getInstance().disconnect();
    }

    @Test
    public void summariesAndTaggedExtras() {
        // A 120-character text is cut to a 100-character summary.
        assertEquals(100, new DecoratedTextMessageProvider().getContentSummary(TextMessage.obtain("a".repeat(120))).length());
        // Rich content is summarised as the fixed text [Link], whatever its title and content.
        assertEquals("[Link]", new RichContentMessageProvider().getContentSummary(RichContentMessage.obtain("t", "c", null)).toString());

        // an extra under the hidden key "" (as ChatLimitHelper tags quota messages) is read as every decoration:
        // the summary of a notice is blank, and drawing a text asks Color.parseColor("") and throws
        InformationNotificationMessage notice = InformationNotificationMessage.obtain("n");
        notice.setExtra("{\"\":\"\"}");
        assertEquals("", new InfoNotificationMsgProvider().getContentSummary(notice).toString());
        TextMessage tagged = TextMessage.obtain("quota");
        tagged.setExtra("{\"\":\"\"}");
        DecoratedTextMessageProvider text = new DecoratedTextMessageProvider();
        try {
            // RongContext.getInstance serves as the Context for inflating the row, and no
            // connection is needed.
            text.bindView(text.newView(RongContext.getInstance(), null), 0, tagged,
                    UIMessage.obtain(Message.obtain("30011", PRIVATE, tagged)));
            fail("drawn");
        } catch (StringIndexOutOfBoundsException e) {
            // The whole stack is searched rather than the top frame, because the exception is
            // raised inside String handling below Color.parseColor.
            assertTrue(java.util.Arrays.toString(e.getStackTrace()).contains("android.graphics.Color.parseColor"));
        }
    }

    /** The templates as MyApplication.initRongListeners registers them (it runs only with an IM token). */
    private static void registerTemplatesAndConnect(String userId) {
        User me = new User();
        me.setUserId(Long.valueOf(userId));
        MyApplication.currentUser = me;
        RongIMClient.registerToken("chat-" + userId, userId);
        RongIM.connect("chat-" + userId, null);
        // A template is registered for each message type, so rows of those types are drawn by the
        // app's providers.
        RongIM.registerMessageTemplate(new DecoratedTextMessageProvider());
        RongIM.registerMessageTemplate(new RichContentMessageProvider());
        RongIM.registerMessageTemplate(new InfoNotificationMsgProvider());
        RongContext.getInstance().registerConversationTemplate(new PrivateConversationViewProvider());
    }
}
