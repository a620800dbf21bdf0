// Stand-in for the RePlugin plug-in host (not served by any registry): host callbacks the app may override.
package com.qihoo360.replugin;

import android.content.Context;
import android.content.Intent;

public class RePluginCallbacks {

    protected final Context context;

    public RePluginCallbacks(Context context) {
        this.context = context;
    }

    /** Asked when an activity of a missing plug-in is started; true means the app handled it. */
    public boolean onPluginNotExistsForActivity(Context context, String plugin, Intent intent, int process) {
        return false;
    }
}
