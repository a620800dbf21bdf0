// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One stored or travelling message. The in-memory store (RongIMClient) gives it its id, sender,
 * direction, status, time and (for messages that went through the server) its UId.
 */
public class Message implements Parcelable {

    public enum SentStatus { SENDING, FAILED, SENT, RECEIVED, READ }

    public enum MessageDirection { SEND, RECEIVE }

    public static class ReceivedStatus implements Serializable {
        private final int flag;

        public ReceivedStatus(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }
    }

    private Conversation.ConversationType conversationType;
    private String targetId;
    private int messageId;
    private String senderUserId;
    private MessageDirection messageDirection;
    private SentStatus sentStatus;
    private ReceivedStatus receivedStatus;
    private long sentTime;
    private String uId;
    private MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message message = new Message();
        message.targetId = targetId;
        message.conversationType = type;
        message.content = content;
        return message;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public MessageDirection getMessageDirection() {
        return messageDirection;
    }

    public void setMessageDirection(MessageDirection messageDirection) {
        this.messageDirection = messageDirection;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public void setReceivedStatus(ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public String getUId() {
        return uId;
    }

    public void setUId(String uId) {
        this.uId = uId;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    /** Type name of the content: the simple name of its class. */
    public String getObjectName() {
        // Gives the simple class name, such as TextMessage, whereas the Rong SDK returns the type
        // name from the content's MessageTag annotation, such as RC:TxtMsg.
        return content == null ? null : content.getClass().getSimpleName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(conversationType);
        dest.writeString(targetId);
        dest.writeInt(messageId);
        dest.writeString(senderUserId);
        dest.writeSerializable(messageDirection);
        dest.writeSerializable(sentStatus);
        dest.writeSerializable(receivedStatus);
        dest.writeLong(sentTime);
        dest.writeString(uId);
        dest.writeSerializable(content);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            Message m = new Message();
            m.conversationType = (Conversation.ConversationType) in.readSerializable();
            m.targetId = in.readString();
            m.messageId = in.readInt();
            m.senderUserId = in.readString();
            m.messageDirection = (MessageDirection) in.readSerializable();
            m.sentStatus = (SentStatus) in.readSerializable();
            m.receivedStatus = (ReceivedStatus) in.readSerializable();
            m.sentTime = in.readLong();
            m.uId = in.readString();
            m.content = (MessageContent) in.readSerializable();
            return m;
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
