// Stand-in for a missing part of the WebPay SDK (not served by any registry): answer to PayLauncher.startPay.
package com.lorrotro.webpay.manager;

public interface OnWebPayResultListener {
    void onPaySuccess();

    /** The payment ended without a verdict from the SDK: the app asks its own server. */
    void onPayFinished(String message);
}
