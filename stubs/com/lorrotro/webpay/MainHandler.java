// Stand-in for a missing part of the WebPay SDK (not served by any registry): OrderManager's main-thread handler.
package com.lorrotro.webpay;

import android.os.Handler;
import android.os.Looper;

final class MainHandler extends Handler {
    MainHandler(OrderManager outer, Looper looper) {
        super(looper);
    }
}
