/*
 * Serializable goods record with ids, names, giver, counts, sex, VIP level and money amounts; only
 * goodsId can be read back, everything else is set-only in this class.
 */
package cn.pelderix.meetoftuhao.bean;

import java.io.Serializable;

public class Goods implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id is a long and goodsId an int; they are separate fields, so setId does not change what
     * getGoodsId returns.
     */
    private long id;
    private long userId;
    private String name;
    private String giver;
    private int level;
    private int count;
    private int goodsId;
    private int status;
    private int sex;
    private int vipLevel;
    /**
     * quantity and count are separate fields with separate setters; nothing keeps them in step.
     */
    private int quantity;
    private double balance;
    private double price;
    private double points;

    public void setId(long id) {
        this.id = id;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGiver(String giver) {
        this.giver = giver;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns 0 until setGoodsId runs, which cannot be told apart from an id of 0.
     */
    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPoints(double points) {
        this.points = points;
    }
}
