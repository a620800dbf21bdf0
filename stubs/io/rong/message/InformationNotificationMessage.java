// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A notice shown in the middle of a conversation. */
public class InformationNotificationMessage extends MessageContent {

    private String message;
    private String extra;

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage notice = new InformationNotificationMessage();
        notice.message = message;
        return notice;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
