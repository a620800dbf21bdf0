/*
 * Serializable VIP package holding an id, a length in months, a price, display texts, decoration
 * images and a BindPayTagFcoin object. Several getters expose fields under other names: getPrice
 * reads points, getTitle reads name and getLevel reads priceLevel. getUnivalent derives a
 * per-month price from months and points.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

// One VIP package of the VIP list.
public class VipTag implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Returned by both getId and getProductId.
     */
    private long tagId;
    private int months;
    /**
     * Read back as the price by getPrice, and used as the total that getUnivalent divides.
     */
    private double points;
    private double balance;
    private String name;
    private int vipType;
    private String icon;
    private String topDecorate;
    private String leftDecorate;
    private String rightDecorate;
    private String headDecorate;
    private String bottomDecorate;
    /**
     * Boxed, so getLevel returns null until setPriceLevel, which takes an int, has been called.
     */
    private Integer priceLevel;
    private int charmLevel;
    private int recommend;
    /**
     * Shared by two getter and two setter aliases, so the last setter called wins.
     */
    private BindPayTagFcoin bindFcoin;
    /**
     * subtitle, desc, typeDesc, recurringFlag and phoneMode have getters only, so an object built
     * in code reads null or 0 for them.
     */
    private String subtitle;
    private String desc;
    private String typeDesc;
    private int recurringFlag;
    private int phoneMode;

    public long getId() {
        return tagId;
    }

    public long getProductId() {
        return tagId;
    }

    public void setTagId(long tagId) {
        this.tagId = tagId;
    }

    public int getMonth() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public double getPrice() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTopDecorate(String topDecorate) {
        this.topDecorate = topDecorate;
    }

    public void setLeftDecorate(String leftDecorate) {
        this.leftDecorate = leftDecorate;
    }

    public void setRightDecorate(String rightDecorate) {
        this.rightDecorate = rightDecorate;
    }

    public void setHeadDecorate(String headDecorate) {
        this.headDecorate = headDecorate;
    }

    public void setBottomDecorate(String bottomDecorate) {
        this.bottomDecorate = bottomDecorate;
    }

    public Integer getLevel() {
        return priceLevel;
    }

    public void setPriceLevel(int priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    public BindPayTagFcoin getBindFcoin() {
        return bindFcoin;
    }

    public BindPayTagFcoin getBindPayTagFcoin() {
        return bindFcoin;
    }

    public void setBindFcoin(BindPayTagFcoin bindFcoin) {
        this.bindFcoin = bindFcoin;
    }

    public void setBindPayTagFcoin(BindPayTagFcoin bindFcoin) {
        this.bindFcoin = bindFcoin;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDesc() {
        return desc;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public int getRecurringFlag() {
        return recurringFlag;
    }

    public int getPhoneMode() {
        return phoneMode;
    }

    // price per month
    public CharSequence getUnivalent() {
        // When months is 0 or less the total is used as is; otherwise the total is divided by
        // months. The result is formatted with up to two decimals, no trailing zeros and the
        // default locale's symbols. Example: points 30 over 3 months gives 10, points 100 over 3
        // gives 33.33, and 6.5 with months 0 gives 6.5.
        return new java.text.DecimalFormat("0.##").format(months > 0 ? points / months : points);
    }
}
