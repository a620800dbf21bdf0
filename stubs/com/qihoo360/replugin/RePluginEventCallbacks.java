// Stand-in for the RePlugin plug-in host (not served by any registry): plug-in events the app may override.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

public class RePluginEventCallbacks {

    public enum InstallResult {
        SUCCEED, FILE_NOT_FOUND
    }

    protected final Context context;

    public RePluginEventCallbacks(Context context) {
        this.context = context;
    }

    public void onStartActivityCompleted(String plugin, String activity, boolean result) {
    }

    public void onInstallPluginSucceed(PluginInfo info) {
    }

    public void onInstallPluginFailed(String path, InstallResult result) {
    }
}
