// Stand-in for the RePlugin plug-in host (not served by any registry): knows only the plug-ins installed through install(path);
// a plug-in is named by its file name without ".apk". No plug-in code is loaded.
package com.qihoo360.replugin;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RePlugin {

    private static final Map<String, PluginInfo> installed = new HashMap<String, PluginInfo>();
    private static RePluginConfig config = new RePluginConfig();

    static void attach(RePluginConfig hostConfig) {
        config = hostConfig != null ? hostConfig : new RePluginConfig();
    }

    /** No plug-in code is loaded, so no signature is checked. */
    public static void addCertSignature(String signature) {
    }

    public static synchronized boolean isPluginInstalled(String name) {
        return installed.containsKey(name);
    }

    public static synchronized PluginInfo install(String path) {
        File file = path == null ? null : new File(path);
        RePluginEventCallbacks events = config.eventCallbacks;
        if (file == null || !file.isFile()) {
            if (events != null) events.onInstallPluginFailed(path, RePluginEventCallbacks.InstallResult.FILE_NOT_FOUND);
            return null;
        }
        String name = file.getName().endsWith(".apk") ? file.getName().substring(0, file.getName().length() - 4) : file.getName();
        PluginInfo info = new PluginInfo(name, file.getAbsolutePath());
        // Installs live only in this map for the life of the process, whereas RePlugin keeps
        // installed plug-ins across restarts.
        installed.put(name, info);
        if (events != null) events.onInstallPluginSucceed(info);
        return info;
    }
}
