// Stand-in for a missing part of the WebPay SDK (not served by any registry): the parameters every SDK request sends.
package com.lorrotro.webpay.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {

    public static Map<String, String> build(Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appKey", DeviceInfo.getMetaData(context));
        params.put("channel", DeviceInfo.getChannelId(context));
        params.put("version", DeviceInfo.getVersionName(context));
        params.put("device", DeviceInfo.buildDeviceInfoJson(context));
        return params;
    }

    public static Map<String, String> build(Context context, String orderId, String status) {
        Map<String, String> params = build(context);
        params.put("orderId", orderId);
        params.put("status", status);
        return params;
    }
}
