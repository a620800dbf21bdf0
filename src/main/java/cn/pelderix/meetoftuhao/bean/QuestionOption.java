/*
 * Serializable answer option for a question; getOptionId reads id, and getText and getReply both
 * read content, so they always agree; type is set-only.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class QuestionOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String content;
    private String type;

    public long getOptionId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return content;
    }

    public String getReply() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }
}
