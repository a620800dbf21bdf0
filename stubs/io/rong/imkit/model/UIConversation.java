// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.model;

import android.text.Spannable;
import android.text.SpannableString;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** A conversation as one row of the conversation list shows it. */
public class UIConversation {

    private final Conversation conversation;
    private final String title;
    private final Spannable content;
    private Message.SentStatus sentStatus;

    @SuppressWarnings("unchecked")
    private UIConversation(Conversation conversation) {
        this.conversation = conversation;
        UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        title = info != null && info.getName() != null ? info.getName() : conversation.getTargetId();
        Message latest = conversation.getLatestMessage();
        Spannable summary = null;
        if (latest != null && latest.getContent() != null) {
            IContainerItemProvider.MessageProvider provider =
                    RongContext.getInstance().getMessageTemplate(latest.getContent());
            if (provider != null) {
                summary = provider.getContentSummary(latest.getContent());
            }
            sentStatus = latest.getSentStatus();
        }
        content = summary != null ? summary : new SpannableString("");
    }

    public static UIConversation obtain(Conversation conversation) {
        return new UIConversation(conversation);
    }

    public Conversation.ConversationType getConversationType() {
        return conversation.getConversationType();
    }

    public String getConversationTargetId() {
        return conversation.getTargetId();
    }

    public String getUIConversationTitle() {
        return title;
    }

    public Spannable getConversationContent() {
        return content;
    }

    public int getUnReadMessageCount() {
        return conversation.getUnreadMessageCount();
    }

    public long getUIConversationTime() {
        return conversation.getSentTime();
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public String getConversationSenderId() {
        Message latest = conversation.getLatestMessage();
        return latest == null ? null : latest.getSenderUserId();
    }
}
