package cn.pelderix.meetoftuhao.utils;

import static org.junit.Assert.*;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.message.cache.BurnMessageHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Job 19: messages through the IM after MyApplication.initRongListeners() (as LoginActivity:107 calls it). */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageHelperTest {

    private int observersBefore;

    @Before
    public void logIn() throws Exception {
        observersBefore = observers().size();
        User me = new User();
        me.setUserId(7L);
        // the login's Rong token: User has no setter and no parser fills it (reported), so it is set here
        Field token = User.class.getDeclaredField("rongToken");
        token.setAccessible(true);
        token.set(me, "token-7");
        MyApplication.currentUser = me;
        RongIMClient.registerToken("token-7", "7");
        MyApplication.initRongListeners();
        assertEquals("7", RongIM.getInstance().getCurrentUserId());
    }

    /** Takes the app's listeners and this test's conversations off the one in-memory IM: later tests start clean. */
    @After
    public void logOut() throws Exception {
        List<Runnable> added = new ArrayList<Runnable>(observers().subList(observersBefore, observers().size()));
        for (Runnable r : added) RongIMClient.getInstance().removeStoreObserver(r);
        RongIM.setOnReceiveMessageListener(null);
        RongIM.setConnectionStatusListener(null);
        RongIM.getInstance().setSendMessageListener(null);
        RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, "20001", null);
        RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, "20002", null);
        RongIM.getInstance().removeConversation(Conversation.ConversationType.SYSTEM, "20003", null);
        RongIM.getInstance().logout();
        MyApplication.currentUser = null;
    }

    @SuppressWarnings("unchecked")
    private static List<Runnable> observers() throws Exception {
        Field f = RongIMClient.class.getDeclaredField("storeObservers");
        f.setAccessible(true);
        return (List<Runnable>) f.get(RongIMClient.getInstance());
    }

    @Test
    public void incomingMessagesStopWhereTheAppInstanceIsNeeded() {
        // a private text: stored and counted, then the unread-count broadcast needs getInstance2() (MyApplication:403)
        try {
            RongIMClient.receiveMessage(Message.obtain("20001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hi")));
            fail();
        } catch (NullPointerException e) {
            assertTrue(e.getMessage().contains("getInstance2()"));
        }
        // a server command: its object name is not the hidden "" (MyApplication:365), so it is not a command here;
        // the burn check and handleIncomingMessage find no extra, then the local broadcast needs the app (MyApplication:382)
        try {
            RongIMClient.receiveMessage(Message.obtain("20002", Conversation.ConversationType.SYSTEM, CommandMessage.obtain("", "{}")));
            fail();
        } catch (NullPointerException e) {
            assertEquals("android.support.v4.content.LocalBroadcastManager", e.getStackTrace()[0].getClassName());
        }
        // a burn-after-reading text (extra {"":""} reads as RECALL): BurnMessageHelper notifies; the sender's name
        // is looked up in UserInfoDao, whose database needs the app context (getInstance2())
        TextMessage burn = TextMessage.obtain("gone soon");
        burn.setExtra("{\"\":\"\"}");
        try {
            RongIMClient.receiveMessage(Message.obtain("20003", Conversation.ConversationType.SYSTEM, burn));
            fail();
        } catch (NullPointerException e) {
            boolean fromBurn = false;
            for (StackTraceElement el : e.getStackTrace()) fromBurn |= el.getClassName().equals(BurnMessageHelper.class.getName());
            assertTrue(fromBurn && e.getMessage().contains("mContext"));
        }
    }

    @Test
    public void sentMessagePassesTheQuotaUnchangedWhileNoLimitIsConfigured() {
        Message m = Message.obtain("20001", Conversation.ConversationType.PRIVATE, TextMessage.obtain("hello"));
        RongIM.getInstance().sendMessage(m, null, null, null);
        assertEquals(Message.SentStatus.SENT, m.getSentStatus());
        assertNull(((TextMessage) m.getContent()).getExtra());
    }
}
