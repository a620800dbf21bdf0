// Stand-in for a missing part of the WebPay SDK (not served by any registry): OrderManager's second handler.
package com.lorrotro.webpay;

import android.os.Handler;
import android.os.Looper;

final class WorkerHandler extends Handler {
    WorkerHandler(OrderManager outer, Looper looper) {
        super(looper);
    }
}
