// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
