// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/** A card with a title, a text, an image and an optional link. */
public class RichContentMessage extends MessageContent {

    private String title;
    private String content;
    private String imgUrl;
    private String url;
    private String extra;

    public static RichContentMessage obtain(String title, String content, String imgUrl) {
        RichContentMessage message = new RichContentMessage();
        message.title = title;
        message.content = content;
        message.imgUrl = imgUrl;
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Always null here, since nothing sets url; the Rong SDK sets it through a four-argument
     * obtain.
     */
    public String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
