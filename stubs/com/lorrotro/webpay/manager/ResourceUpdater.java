// Stand-in for a missing part of the WebPay SDK (not served by any registry): this build ships no pay resources to update.
package com.lorrotro.webpay.manager;

import android.content.Context;

public class ResourceUpdater {
    public static void updateResources(Context context) throws Exception {
    }
}
