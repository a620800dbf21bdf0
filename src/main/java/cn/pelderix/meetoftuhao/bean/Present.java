/*
 * Serializable gift record whose getters read fields of other names, noted below.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Present implements Serializable {
    private static final long serialVersionUID = 1L;

    private int giftId;
    private int stars;
    private int status;
    private String giftName;
    private String url;

    /**
     * Returns giftId.
     */
    public int getId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    /**
     * Returns stars.
     */
    public int getPrice() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    /**
     * Returns status.
     */
    public int getCount() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * getImage and getImageUrl both return url, so they always agree.
     */
    public String getImage() {
        return url;
    }

    public String getImageUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
