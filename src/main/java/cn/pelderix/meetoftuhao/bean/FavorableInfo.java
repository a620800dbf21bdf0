/*
 * Serializable record of three strings and a status whose getters read fields of other names,
 * noted below.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class FavorableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String addTime;
    private String expireTime;
    private String discount;
    private int status;

    /**
     * Returns the addTime field.
     */
    public String getPortraitUrl() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    /**
     * Returns the expireTime field.
     */
    public String getNickName() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Returns the discount field.
     */
    public String getContent() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    /**
     * Returns the status field.
     */
    public int getType() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
