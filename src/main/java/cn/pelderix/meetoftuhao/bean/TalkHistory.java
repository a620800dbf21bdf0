/*
 * Serializable record of one sent item with its send time, type, state, text content and play
 * state. Getter names differ from the fields they read: getTime returns sendTime, getUploadTime
 * returns type and getAudioUrl returns content. The state field has no getter.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class TalkHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long sendTime;
    private long type;
    private long state;
    private String content;
    private int playState;

    public long getTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getUploadTime() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getAudioUrl() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }
}
