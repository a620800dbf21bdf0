// Stand-in for the KWPay SDK (not served by any registry): payments answer unpaid; a query of past payments finds none.
// Test hook: KWPay.setPaidForTest(true) makes a payment of an initialised KiwiPayManager answer paid.
package cn.dorlera.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.dorlera.sdk_core.KiwiPayManager;

public class KWPay {

    public enum PAY_METHOD {
        WX_H5
    }

    private static boolean paid = false;

    public static void setPaidForTest(boolean paidForTest) {
        paid = paidForTest;
    }

    /** Pays amountFen (in fen) for orderId. */
    public static void a(Activity activity, final String orderId, int amountFen, String subject, PAY_METHOD method, final OnKWPayListener listener) {
        final boolean ready = KiwiPayManager.isInitialized();
        final boolean success = ready && paid && amountFen > 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (success) listener.onPaySuccess(orderId);
            else if (!ready) listener.onPayFailed("-1", "KWPay: not initialised");
            else listener.onPayFailed("-2", "KWPay: not paid");
        });
    }

    /** Asks for the result of a payment left pending: none is ever pending, so nothing is answered. */
    public static void a(Activity activity, OnKWPayListener listener) {
    }
}
