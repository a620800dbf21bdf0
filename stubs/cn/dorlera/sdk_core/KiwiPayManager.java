// Stand-in for the KiwiPay SDK core (not served by any registry): its pay service cannot be reached, so init answers failed.
// Test hook: KiwiPayManager.setServiceForTest(true) makes the service reachable, so init of an app id and key answers success.
package cn.dorlera.sdk_core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class KiwiPayManager {

    private static boolean serviceReachable = false;
    private static boolean initialized = false;

    public static void setServiceForTest(boolean reachable) {
        serviceReachable = reachable;
        initialized = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(Activity activity, String appId, String appKey, final OnKiwiPayListener listener) {
        final String failure;
        if (TextUtils.isEmpty(appKey)) {
            failure = "KiwiPay: no app key";
        } else if (!serviceReachable) {
            failure = "KiwiPay: service not reachable";
        } else {
            failure = null;
        }
        initialized = failure == null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (failure == null) listener.onInitSuccess();
            else listener.onInitFailed(failure);
        });
    }
}
