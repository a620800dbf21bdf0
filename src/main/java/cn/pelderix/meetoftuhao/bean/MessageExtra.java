/*
 * Serializable bag of optional fields attached to a chat message: text keys, channel, question
 * options, goods, several ids, counters and a notified flag. Several getters read fields of other
 * names, noted below, so match getter to field when changing either.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;
import java.util.List;

// Extra data of a chat message (parsed from the message's extra JSON).
public class MessageExtra implements Serializable {
    private static final long serialVersionUID = 1L;

    private String actionType;
    private String resource;
    private String msgType;
    private Integer channel;
    private List<QuestionOption> options;
    private int status;
    private int sex;
    private Goods goods;
    private String goodsUrl;
    /**
     * A long defaulting to 0, so 0 from getGreetId cannot be told apart from an unset value.
     */
    private long greetId;
    private long targetId;
    private long channelId;
    private long otherId;
    private long userId;
    private Integer replyNum;
    private Integer count;
    private Integer payState;
    private Integer consumeType;
    private Integer consumeSource;
    private boolean notified;

    /**
     * Returns the actionType field.
     */
    public String getHelloText() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Returns the resource field.
     */
    public String getExtra() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Returns the msgType field.
     */
    public String getType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Integer getChannel() {
        return channel;
    }

    public void setChannel(Integer channel) {
        this.channel = channel;
    }

    public List<QuestionOption> getOptions() {
        return options;
    }

    /**
     * Stores the caller's list itself, so later edits to it show through getOptions.
     */
    public void setOptions(List<QuestionOption> options) {
        this.options = options;
    }

    /**
     * status, goods, goodsUrl and the target, channel, other and user ids are set-only in this
     * class.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the sex field.
     */
    public int getUserType() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setGoods(Goods goods) {
        this.goods = goods;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public long getGreetId() {
        return greetId;
    }

    public void setGreetId(long greetId) {
        this.greetId = greetId;
    }

    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setOtherId(long otherId) {
        this.otherId = otherId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * replyNum, count, payState, consumeType and consumeSource are Integers with no setter here,
     * so each reads null unless filled by other means; unboxing that null into an int throws
     * NullPointerException.
     */
    public Integer getReplyNum() {
        return replyNum;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getPayState() {
        return payState;
    }

    public Integer getConsumeType() {
        return consumeType;
    }

    public Integer getConsumeSource() {
        return consumeSource;
    }

    /**
     * false until setNotified(true) runs; nothing in the class resets it.
     */
    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}
