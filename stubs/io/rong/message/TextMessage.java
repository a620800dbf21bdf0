// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.message;

import io.rong.imlib.model.MentionedInfo;
import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {

    private String content;
    private String extra;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    public String getContent() {
        return content;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Ignores the argument; the Rong SDK keeps it on the content.
     */
    public void setMentionedInfo(MentionedInfo mentionedInfo) {
    }
}
