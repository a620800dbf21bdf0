/*
 * Serializable coin product entry filled through setters; several getters read fields of another
 * name, noted below.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class BindPayTagFcoin implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * tagId, tagName, name and status have setters but no getter in this class.
     */
    private long tagId;
    private String tagName;
    private String name;
    private String description;
    private int status;
    private int voucherCount;
    private int sortOrder;
    private double points;
    private double price;

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the description field.
     */
    public String getLimit() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns voucherCount.
     */
    public int getAmount() {
        return voucherCount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    /**
     * Returns sortOrder, so the value set by setSortOrder is what callers read as the type.
     */
    public int getType() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * getDiscount and getNum both read points, so they always agree and setPoints changes both.
     */
    public double getDiscount() {
        return points;
    }

    public double getNum() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
