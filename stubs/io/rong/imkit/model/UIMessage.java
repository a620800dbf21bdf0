// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.model;

import android.text.SpannableStringBuilder;

import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

/** A message as one row of the chat list shows it. */
public class UIMessage {

    private final Message message;
    private SpannableStringBuilder textMessageContent;

    private UIMessage(Message message) {
        this.message = message;
    }

    public static UIMessage obtain(Message message) {
        return new UIMessage(message);
    }

    public Message getMessage() {
        return message;
    }

    public MessageContent getContent() {
        return message.getContent();
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        message.setSentStatus(sentStatus);
    }

    public String getSenderUserId() {
        return message.getSenderUserId();
    }

    public Message.MessageDirection getMessageDirection() {
        return message.getMessageDirection();
    }

    /** The text of a TextMessage (empty for other contents); the same editable instance on every call. */
    public SpannableStringBuilder getTextMessageContent() {
        if (textMessageContent == null) {
            textMessageContent = new SpannableStringBuilder();
            if (message.getContent() instanceof TextMessage) {
                String text = ((TextMessage) message.getContent()).getContent();
                if (text != null) {
                    textMessageContent.append(AndroidEmoji.ensure(text));
                }
            }
        }
        return textMessageContent;
    }
}
