/*
 * Serializable product entry whose setters are aliases: three setters write id, three write type
 * (one of them from an Integer) and three write amount. Whichever runs last wins, and the getters
 * see only that value.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// What the cashier sells: a VIP package, a coin recharge or a pushed offer.
public class PayTag implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String type;
    private String amount;
    private String price;
    private String subtitle;
    private Boolean recurring;
    private int month;
    private String from;

    public long getId() {
        return id;
    }

    public long getProductId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProductId(long id) {
        this.id = id;
    }

    /**
     * setId, setProductId and setTagId all write id, read back by both getId and getProductId.
     */
    public void setTagId(long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setPayType(String type) {
        this.type = type;
    }

    public void setTagName(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setTitle(String amount) {
        this.amount = amount;
    }

    public void setName(String amount) {
        this.amount = amount;
    }

    /**
     * setTitle, setName and setDiscount all overwrite amount, so the last call decides what
     * getAmount returns.
     */
    public void setDiscount(String amount) {
        this.amount = amount;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivityDesc() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the Boolean recurring; it is null until setRecurring runs, so callers using it as a
     * boolean must check for null first.
     */
    public Boolean getPrepaid() {
        return recurring;
    }

    public void setRecurring(Boolean recurring) {
        this.recurring = recurring;
    }

    /**
     * month and from are set-only in this class.
     */
    public void setMonth(int month) {
        this.month = month;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setBuyType(Integer buyType) {
        // Stores the number as text, e.g. 2 becomes "2"; the null check keeps null as null instead
        // of the text "null" that String.valueOf gives for a null object.
        this.type = buyType == null ? null : String.valueOf(buyType);
    }
}
