// Stand-in for a missing part of the WebPay SDK (not served by any registry): tells OrderManager's listener it is ready.
package com.lorrotro.webpay;

final class SuccessTask implements Runnable {
    final OrderManager outer;

    SuccessTask(OrderManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.callback != null) outer.callback.onReady();
    }
}
