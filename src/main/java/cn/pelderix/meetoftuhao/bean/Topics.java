/*
 * Serializable pair of a topic name and a numeric id, filled through setters only; this class has
 * no getter for either value.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Topics implements Serializable {
    private static final long serialVersionUID = 1L;

    private String topicName;
    private long topicId;

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }
}
