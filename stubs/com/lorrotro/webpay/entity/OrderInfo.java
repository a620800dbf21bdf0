// Stand-in for a missing part of the WebPay SDK (not served by any registry): the order the SDK's server answers with.
package com.lorrotro.webpay.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderInfo implements Serializable {
    private String code;
    private String orderId;
    private String amount;
    private String timestamp;
    private final List<OrderItem> items = new ArrayList<OrderItem>();

    public OrderInfo(String code, String orderId, String amount, String timestamp) {
        this.code = code;
        this.orderId = orderId;
        this.amount = amount;
        this.timestamp = timestamp;
    }

    public String getCode() {
        return code;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public List<OrderItem> getItems() {
        return items;
    }
}
