// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imlib.model;

import java.util.Locale;

/** One entry of the conversation list: its latest message, unread count and top flag. */
public class Conversation {

    public enum ConversationType {
        PRIVATE, GROUP, DISCUSSION, APP_PUBLIC_SERVICE, PUBLIC_SERVICE, SYSTEM, CUSTOMER_SERVICE;

        /** Lower-case name, as used in conversation Uris. */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    private final ConversationType conversationType;
    private final String targetId;
    private Message latestMessage;
    private int unreadMessageCount;
    private boolean top;

    public Conversation(ConversationType conversationType, String targetId) {
        this.conversationType = conversationType;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public void setLatestMessage(Message latestMessage) {
        this.latestMessage = latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getSentTime() {
        return latestMessage == null ? 0 : latestMessage.getSentTime();
    }
}
