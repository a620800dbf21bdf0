// Stand-in for the RePlugin plug-in host's config (not served by any registry); `a` is its shrunk name (verify plug-in signatures), kept as the code calls it.
package com.qihoo360.replugin;

public class RePluginConfig {
    RePluginEventCallbacks eventCallbacks;

    /** No plug-in code is loaded, so there is no signature to verify. */
    public RePluginConfig a(boolean verifySign) {
        return this;
    }

    public RePluginConfig setEventCallbacks(RePluginEventCallbacks eventCallbacks) {
        this.eventCallbacks = eventCallbacks;
        return this;
    }
}
