// Stand-in for the RePlugin plug-in host (not served by any registry): a plain Application that hands the app's config and callbacks to RePlugin.
package com.qihoo360.replugin;

import android.app.Application;
import android.content.Context;

public class RePluginApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RePlugin.attach(createConfig());
        createCallbacks(); // asked for as a host does; no plug-in activity starts here to consult them
    }

    protected RePluginConfig createConfig() {
        return new RePluginConfig();
    }

    protected RePluginCallbacks createCallbacks() {
        return new RePluginCallbacks(this);
    }
}
