// Stand-in for the KiwiPay SDK core (not served by any registry): answer to KiwiPayManager.init.
package cn.dorlera.sdk_core;

public interface OnKiwiPayListener {
    void onInitSuccess();

    void onInitFailed(String message);
}
