/*
 * Serializable coin package entry where several getters read the same field under different names,
 * so each pair or triple below always returns one value.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class PayTagFcoin implements Serializable {
    private static final long serialVersionUID = 1L;

    private long tagId;
    private double price;
    private double discount;
    private String tagName;
    private String fcoinName;
    private String note;
    private int count;
    private int sortOrder;

    public long getTagId() {
        return tagId;
    }

    /**
     * Same value as getTagId.
     */
    public long getId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getDiscount() {
        return discount;
    }

    /**
     * Same value as getDiscount; setDiscount changes both.
     */
    public double getNum() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    /**
     * tagName has a setter but no getter in this class.
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getFcoinName() {
        return fcoinName;
    }

    public void setFcoinName(String fcoinName) {
        this.fcoinName = fcoinName;
    }

    public String getNote() {
        return note;
    }

    /**
     * Same value as getNote.
     */
    public String getLimit() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getCount() {
        return count;
    }

    /**
     * Same value as getCount; setCount changes both.
     */
    public int getPayFlag() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * getSortOrder, getShowType and getType all read sortOrder, so one setSortOrder call changes
     * all three.
     */
    public int getShowType() {
        return sortOrder;
    }

    public int getType() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
