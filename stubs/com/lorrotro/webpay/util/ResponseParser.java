// Stand-in for a missing part of the WebPay SDK (not served by any registry): reads the SDK server's JSON answers.
package com.lorrotro.webpay.util;

import com.lorrotro.webpay.entity.OrderInfo;
import com.lorrotro.webpay.entity.OrderItem;
import com.lorrotro.webpay.entity.PayChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /** An unreadable answer gives an order without a code, which callers treat as failed. */
    public static OrderInfo parseOrder(String response) {
        try {
            JSONObject json = new JSONObject(response);
            OrderInfo order = new OrderInfo(json.optString("code", null), json.optString("orderId"),
                    json.optString("amount"), json.optString("timestamp"));
            JSONArray items = json.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                order.getItems().add(new OrderItem(item.optString("id"), item.optString("name"), item.optString("price")));
            }
            return order;
        } catch (JSONException e) {
            LogUtil.logError(String.valueOf(e));
            return new OrderInfo(null, null, null, null);
        }
    }

    /** An unreadable answer gives a channel without a status, which callers treat as not paid. */
    public static PayChannel parseChannel(String response) {
        try {
            JSONObject json = new JSONObject(response);
            return new PayChannel(json.optString("merchantId"), json.optString("tradeNo"), json.optString("payUrl"),
                    json.optString("orderId"), json.optString("url"), json.optString("status", null));
        } catch (JSONException e) {
            LogUtil.logError(String.valueOf(e));
            return new PayChannel(null, null, null, null, null, null);
        }
    }
}
