/*
 * Serializable chat settings holder; only freeChatUsed can be changed through the class, the other
 * fields have getters only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// Chat screen settings: VIP prompt text, free-chat quota (-1 = no quota; 0 until something sets it), bottom cover, minimum balance for a call.
public class ChatConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private String vipPrompt;
    /**
     * With no setter, these fields keep Java defaults (null, 0, false, 0.0) unless filled by other
     * means.
     */
    private int freeChatLimit;
    private int freeChatUsed;
    private boolean bottomCoverEnabled;
    private double callMinBalance;

    public String getVipPrompt() {
        return vipPrompt;
    }

    public int getFreeChatLimit() {
        return freeChatLimit;
    }

    public int getFreeChatUsed() {
        return freeChatUsed;
    }

    /**
     * Stores any value, with no check against freeChatLimit or for negatives.
     */
    public void setFreeChatUsed(int freeChatUsed) {
        this.freeChatUsed = freeChatUsed;
    }

    public boolean isBottomCoverEnabled() {
        return bottomCoverEnabled;
    }

    public double getCallMinBalance() {
        return callMinBalance;
    }
}
