// Stand-in for a missing part of the WebPay SDK (not served by any registry): answer to OrderManager.start.
package com.lorrotro.webpay;

public interface OnWebPayListener {
    void onReady();

    void onFailed();
}
