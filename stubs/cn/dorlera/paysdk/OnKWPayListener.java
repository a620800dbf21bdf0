// Stand-in for the KWPay SDK (not served by any registry): answer to a KWPay payment or query.
package cn.dorlera.paysdk;

public interface OnKWPayListener {
    void onPaySuccess(String message);

    void onPayFailed(String code, String message);
}
