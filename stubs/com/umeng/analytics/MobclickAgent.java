// Stand-in for the Umeng analytics SDK (not served by any registry): records nothing. a/b/c are its shrunk names, kept as the code calls them.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Nothing is counted or sent here, unlike Umeng's SDK, which reports the event.
     */
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
    }

    /** Screen paused. */
    public static void a(Context context) {
    }

    /** Screen resumed. */
    public static void b(Context context) {
    }

    /** Process about to be killed. */
    public static void c(Context context) {
    }
}
