// Stand-in for the RePlugin plug-in host (not served by any registry): knows only the plug-ins installed through install(path);
// a plug-in is named by its file name without ".apk". No plug-in code is loaded.
package com.qihoo360.replugin;

import android.content.Context;

import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RePlugin {

    private static final Map<String, PluginInfo> installed = new HashMap<String, PluginInfo>();
    private static final Set<String> certSignatures = new HashSet<String>();
    private static RePluginConfig config = new RePluginConfig();
    private static RePluginCallbacks callbacks;

    static void attach(Context app, RePluginConfig hostConfig, RePluginCallbacks hostCallbacks) {
        config = hostConfig != null ? hostConfig : new RePluginConfig();
        callbacks = hostCallbacks;
    }

    public static void addCertSignature(String signature) {
        certSignatures.add(signature);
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
        installed.put(name, info);
        if (events != null) events.onInstallPluginSucceed(info);
        return info;
    }
}
