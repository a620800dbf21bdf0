// Stand-in for the Tencent location SDK's manager (shrunk name `e`, not served by any registry): the device has no location fix,
// so a request answers error 1 with no location. Test hook: e.setLocationForTest(location) gives the device that fix (error 0); null clears it.
package com.tencent.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class e {

    private static final int ERROR_NO_LOCATION = 1;

    private static e instance;
    private static c testLocation;

    public static void setLocationForTest(c location) {
        testLocation = location;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<d> listeners = new ArrayList<d>();

    private e() {
    }

    public static synchronized e a(Context context) {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    /** Requests one answer for the listener; returns 0 (request accepted). */
    public int a(g request, final d listener) {
        listeners.add(listener);
        mainHandler.post(() -> {
            if (!listeners.contains(listener)) return;
            c location = testLocation;
            if (location != null) {
                listener.a(location, 0, "");
            } else {
                listener.a((c) null, ERROR_NO_LOCATION, "no location");
            }
        });
        return 0;
    }

    public void a(d listener) {
        listeners.remove(listener);
    }
}
