// Stand-in for a missing part of the WebPay SDK (not served by any registry): the server's state of one payment.
package com.lorrotro.webpay.entity;

import java.io.Serializable;

public class PayChannel implements Serializable {
    private final String merchantId;
    private final String tradeNo;
    private final String payUrl;
    private final String orderId;
    private final String url;
    private final String status;

    public PayChannel(String merchantId, String tradeNo, String payUrl, String orderId, String url, String status) {
        this.merchantId = merchantId;
        this.tradeNo = tradeNo;
        this.payUrl = payUrl;
        this.orderId = orderId;
        this.url = url;
        this.status = status;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }
}
