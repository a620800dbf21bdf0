// Stand-in for a missing part of the WebPay SDK (not served by any registry): the SDK's shared order state.
package com.lorrotro.webpay;

import com.lorrotro.webpay.entity.OrderInfo;
import com.lorrotro.webpay.entity.PayChannel;

public final class PayCache {
    public static boolean orderReady;
    public static OrderInfo order;
    public static String pendingOrder;
    public static String pendingRequest;
    public static String pendingKey;
    public static PayChannel payChannel;

    private PayCache() {
    }
}
