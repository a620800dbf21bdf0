// Stand-in for the Rong IM push registration (not served by any registry): on one device there is
// no push vendor to register with, so registration does nothing.
package io.rong.push;

import android.content.Context;

public class RongPushClient {

    public static void registerMiPush(Context context, String appId, String appKey) {
    }

    public static void registerHWPush(Context context) {
    }
}
