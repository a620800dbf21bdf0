// Stand-in for the RePlugin plug-in host (not served by any registry): an installed plug-in's name and file.
package com.qihoo360.replugin.model;

public class PluginInfo {
    private final String name;
    private final String path;

    public PluginInfo(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    public String toString() {
        return "PluginInfo{name=" + name + ", path=" + path + "}";
    }
}
