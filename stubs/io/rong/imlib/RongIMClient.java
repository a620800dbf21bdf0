// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
// Holds the IM server's side too. Entry points for tests (the server's own actions):
//   RongIMClient.registerToken(token, userId): the server issues a token; connect() accepts only issued tokens.
//   RongIMClient.receiveMessage(message): the server delivers an incoming message (sender defaults to the
//     target id). It is stored as RECEIVE, counted unread and handed to the OnReceiveMessageListener; while not
//     connected it waits and is delivered on the next connect().
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;

public class RongIMClient {

    /**
     * This stub has one code only, unlike the SDK's ErrorCode, which has many.
     */
    public enum ErrorCode { NOT_CONNECTED }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class SendMessageCallback<T> {
        public abstract void onSuccess(T messageId);

        public abstract void onError(Integer messageId, ErrorCode e);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { CONNECTED, DISCONNECTED }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static final Map<String, String> TOKENS = new HashMap<String, String>();
    private static final List<Message> PENDING = new ArrayList<Message>();
    private static OnReceiveMessageListener receiveListener;
    private static ConnectionStatusListener statusListener;

    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    private final List<Runnable> storeObservers = new CopyOnWriteArrayList<Runnable>();
    private int nextMessageId = 1;
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    public static synchronized void registerToken(String token, String userId) {
        TOKENS.put(token, userId);
    }

    public static void receiveMessage(Message message) {
        if (message.getSenderUserId() == null) {
            message.setSenderUserId(message.getTargetId());
        }
        if (message.getSentTime() == 0) {
            message.setSentTime(System.currentTimeMillis());
        }
        if (message.getUId() == null) {
            message.setUId(UUID.randomUUID().toString());
        }
        synchronized (RongIMClient.class) {
            PENDING.add(message);
        }
        if (INSTANCE.getCurrentConnectionStatus() == ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            INSTANCE.deliverPending();
        }
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Runs on the calling thread with no server, checking the token only against registerToken
     * entries and calling back before it returns, whereas the SDK checks the token with the server
     * and answers asynchronously.
     */
    public void connect(String token, ConnectCallback callback) {
        String userId;
        synchronized (RongIMClient.class) {
            userId = TOKENS.get(token);
        }
        if (userId == null) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        synchronized (this) {
            currentUserId = userId;
            status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
        if (statusListener != null) {
            statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        }
        deliverPending();
    }

    public void disconnect() {
        synchronized (this) {
            status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        }
        if (statusListener != null) {
            statusListener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
        }
    }

    public void logout() {
        disconnect();
        synchronized (this) {
            currentUserId = null;
        }
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    /** Called with no arguments after every change of the store (from the changing thread). */
    public void addStoreObserver(Runnable observer) {
        storeObservers.add(observer);
    }

    public void removeStoreObserver(Runnable observer) {
        storeObservers.remove(observer);
    }

    /**
     * pushContent and pushData are ignored here, whereas the SDK hands them to the server for the
     * push notification sent to an offline receiver.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        boolean connected;
        synchronized (this) {
            connected = status == ConnectionStatusListener.ConnectionStatus.CONNECTED;
            message.setSenderUserId(currentUserId);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(System.currentTimeMillis());
            message.setSentStatus(Message.SentStatus.SENDING);
            store(message, false);
        }
        changed();
        if (callback != null) {
            callback.onAttached(message);
        }
        synchronized (this) {
            if (connected) {
                message.setUId(UUID.randomUUID().toString());
            }
            message.setSentStatus(connected ? Message.SentStatus.SENT : Message.SentStatus.FAILED);
        }
        changed();
        if (callback != null) {
            if (connected) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, ErrorCode.NOT_CONNECTED);
            }
        }
    }

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                              MessageContent content, long sentTime, ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        synchronized (this) {
            boolean own = senderUserId != null && senderUserId.equals(currentUserId);
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(own ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            message.setSentStatus(own ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
            message.setSentTime(sentTime);
            store(message, false);
        }
        changed();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public void insertIncomingMessage(Conversation.ConversationType type, String targetId, String senderUserId,
                                      Message.ReceivedStatus receivedStatus, MessageContent content, long sentTime,
                                      ResultCallback<Message> callback) {
        Message message = Message.obtain(targetId, type, content);
        message.setSenderUserId(senderUserId);
        message.setReceivedStatus(receivedStatus);
        message.setSentTime(sentTime);
        synchronized (this) {
            storeIncoming(message);
        }
        changed();
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        boolean found = false;
        synchronized (this) {
            for (int id : messageIds) {
                Message m = find(id);
                if (m != null) {
                    found = true;
                    messages.get(key(m.getConversationType(), m.getTargetId())).remove(m);
                    updateLatest(m.getConversationType(), m.getTargetId());
                }
            }
        }
        changed();
        if (callback != null) {
            callback.onSuccess(found);
        }
    }

    /** The stored message keeps its place; its content becomes a notice with pushContent as text. */
    public void recallMessage(Message message, String pushContent) {
        synchronized (this) {
            Message stored = find(message.getMessageId());
            if (stored == null) {
                return;
            }
            stored.setContent(InformationNotificationMessage.obtain(pushContent));
        }
        changed();
    }

    public void setMessageSentStatus(int messageId, Message.SentStatus sentStatus, ResultCallback<Boolean> callback) {
        Message m;
        synchronized (this) {
            m = find(messageId);
            if (m != null) {
                m.setSentStatus(sentStatus);
            }
        }
        changed();
        if (callback != null) {
            callback.onSuccess(m != null);
        }
    }

    /** Newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count,
                                  ResultCallback<List<Message>> callback) {
        List<Message> result;
        synchronized (this) {
            List<Message> list = messages.get(key(type, targetId));
            result = list == null ? new ArrayList<Message>() : new ArrayList<Message>(list);
        }
        Collections.sort(result, new Comparator<Message>() {
            @Override
            public int compare(Message a, Message b) {
                return a == b ? 0 : newer(b, a) ? 1 : -1;
            }
        });
        if (result.size() > count) {
            result = new ArrayList<Message>(result.subList(0, count));
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations.remove(key(type, targetId)) != null;
        }
        changed();
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public void setConversationToTop(Conversation.ConversationType type, String targetId, boolean top,
                                     ResultCallback<Boolean> callback) {
        Conversation c;
        synchronized (this) {
            c = conversations.get(key(type, targetId));
            if (c != null) {
                c.setTop(top);
            }
        }
        changed();
        if (callback != null) {
            callback.onSuccess(c != null);
        }
    }

    /** Top conversations first, then by the time of the latest message, newest first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        List<Conversation> result;
        synchronized (this) {
            result = new ArrayList<Conversation>(conversations.values());
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) {
                    return a.isTop() ? -1 : 1;
                }
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** Unread messages of the given types, or of all types when none are given. */
    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        int count = 0;
        List<Conversation.ConversationType> wanted = java.util.Arrays.asList(types);
        for (Conversation c : conversations.values()) {
            if (types.length == 0 || wanted.contains(c.getConversationType())) {
                count += c.getUnreadMessageCount();
            }
        }
        return count;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int count = getUnreadCount();
        if (callback != null) {
            callback.onSuccess(count);
        }
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean cleared = false;
        synchronized (this) {
            Conversation c = conversations.get(key(type, targetId));
            if (c != null && c.getUnreadMessageCount() > 0) {
                c.setUnreadMessageCount(0);
                cleared = true;
            }
        }
        if (cleared) {
            changed();
        }
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    private void deliverPending() {
        List<Message> batch;
        synchronized (RongIMClient.class) {
            batch = new ArrayList<Message>(PENDING);
            PENDING.clear();
        }
        for (int i = 0; i < batch.size(); i++) {
            Message message = batch.get(i);
            message.setReceivedStatus(new Message.ReceivedStatus(0));
            synchronized (this) {
                storeIncoming(message);
            }
            changed();
            if (receiveListener != null) {
                receiveListener.onReceived(message, batch.size() - 1 - i);
            }
        }
    }

    private void storeIncoming(Message message) {
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        message.setSentStatus(Message.SentStatus.RECEIVED);
        store(message, true);
    }

    private void store(Message message, boolean unread) {
        String key = key(message.getConversationType(), message.getTargetId());
        message.setMessageId(nextMessageId++);
        List<Message> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<Message>();
            messages.put(key, list);
        }
        list.add(message);
        Conversation c = conversations.get(key);
        if (c == null) {
            c = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, c);
        }
        if (unread) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        updateLatest(message.getConversationType(), message.getTargetId());
    }

    private void updateLatest(Conversation.ConversationType type, String targetId) {
        Conversation c = conversations.get(key(type, targetId));
        if (c == null) {
            return;
        }
        Message latest = null;
        for (Message m : messages.get(key(type, targetId))) {
            if (latest == null || newer(m, latest)) {
                latest = m;
            }
        }
        c.setLatestMessage(latest);
    }

    private Message find(int messageId) {
        for (List<Message> list : messages.values()) {
            for (Message m : list) {
                if (m.getMessageId() == messageId) {
                    return m;
                }
            }
        }
        return null;
    }

    private static boolean newer(Message a, Message b) {
        return a.getSentTime() != b.getSentTime() ? a.getSentTime() > b.getSentTime() : a.getMessageId() > b.getMessageId();
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + ":" + targetId;
    }

    private void changed() {
        for (Runnable observer : storeObservers) {
            observer.run();
        }
    }
}
