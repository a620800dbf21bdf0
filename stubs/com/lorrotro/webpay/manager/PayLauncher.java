// Stand-in for a missing part of the WebPay SDK (not served by any registry): starts a payment through PayALSDK;
// notifyCallback(msg) = ended, ask the app's server (onPayFinished); cancelPay() drops the payment and reports nothing.
package com.lorrotro.webpay.manager;

import android.app.Activity;

import com.lorrotro.webpay.PayALSDK;
import com.lorrotro.webpay.PayCache;

import java.util.HashMap;
import java.util.Map;

public class PayLauncher {

    private static OnWebPayResultListener listener;

    public static void startPay(Activity activity, String orderNo, String param1, String param2, String param3, String param4,
                                String param5, String param6, String param7, String param8,
                                OnWebPayResultListener resultListener, String payType) {
        listener = resultListener;
        if (!PayCache.orderReady) {
            notifyCallback("WebPay: not started");
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderNo", orderNo);
        map.put("param1", param1);
        map.put("param2", param2);
        map.put("param3", param3);
        map.put("param4", param4);
        map.put("param5", param5);
        map.put("param6", param6);
        map.put("param7", param7);
        map.put("param8", param8);
        map.put("payType", payType);
        PayALSDK.startPay(map, activity);
    }

    public static void notifyCallback(String message) {
        OnWebPayResultListener l = listener;
        listener = null;
        if (l != null) l.onPayFinished(message);
    }

    public static void cancelPay() {
        listener = null;
    }
}
