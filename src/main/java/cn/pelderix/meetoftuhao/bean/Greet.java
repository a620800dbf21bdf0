/*
 * Serializable record of two channel numbers and two messages whose getters read fields of other
 * names, noted below.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Greet implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer channel;
    private Integer receiverChannel;
    private String myMessage;
    private String otherMessage;

    /**
     * Returns channel as an Integer; it is null until set, and unboxing that null into an int
     * throws NullPointerException.
     */
    public Integer getDuration() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    /**
     * Returns receiverChannel, with the same null behaviour as getDuration.
     */
    public Integer getCount() {
        return receiverChannel;
    }

    public void setReceiverChannel(Integer receiverChannel) {
        this.receiverChannel = receiverChannel;
    }

    /**
     * Returns myMessage.
     */
    public String getContent() {
        return myMessage;
    }

    public void setMyMessage(String myMessage) {
        this.myMessage = myMessage;
    }

    /**
     * Returns otherMessage.
     */
    public String getExtra() {
        return otherMessage;
    }

    public void setOtherMessage(String otherMessage) {
        this.otherMessage = otherMessage;
    }
}
