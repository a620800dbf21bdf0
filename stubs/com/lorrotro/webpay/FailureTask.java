// Stand-in for a missing part of the WebPay SDK (not served by any registry): tells OrderManager's listener it failed.
package com.lorrotro.webpay;

final class FailureTask implements Runnable {
    final OrderManager outer;

    FailureTask(OrderManager outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        if (outer.callback != null) outer.callback.onFailed();
    }
}
