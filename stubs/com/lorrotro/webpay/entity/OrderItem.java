// Stand-in for a missing part of the WebPay SDK (not served by any registry): one product of an order.
package com.lorrotro.webpay.entity;

import java.io.Serializable;

public class OrderItem implements Serializable {
    private final String id;
    private final String name;
    private final String price;

    public OrderItem(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
