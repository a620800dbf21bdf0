// Stand-in for a missing part of the WebPay SDK (not served by any registry): this build ships no pay plug-in, so there is nothing to load.
package com.lorrotro.webpay.manager;

import android.content.Context;

public class PluginLoader {
    public static void loadPlugin(Context context) {
    }
}
