/*
 * Downloads a plugin file over HTTP into the app's file directory and installs it with RePlugin.
 * One shared instance keeps a state value. installIfNeeded returns at once unless the state is
 * idle, and marks the plugin installed if RePlugin already has it. Otherwise it marks the state
 * busy and runs install on a new thread. That thread sets the state to installed on success, or
 * back to idle on failure so a later call retries.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.qihoo360.replugin.RePlugin;

import frame.util.FileUtils;
import frame.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载信令插件并安装到插件宿主
 */
public class PluginInstaller {

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each build one.
     */
    private static PluginInstaller instance;

    // 0 空闲, 1 下载安装中, 2 已安装
    public int state = 0;

    public static synchronized PluginInstaller getInstance() {
        if (instance == null) {
            instance = new PluginInstaller();
        }
        return instance;
    }

    public void installIfNeeded(final String url, final String pluginName) {
        if (state != 0) {
            return;
        }
        if (RePlugin.isPluginInstalled(pluginName)) {
            state = 2;
            return;
        }
        state = 1;
        new Thread(new Runnable() {
            @Override
            public void run() {
                state = install(url, pluginName) ? 2 : 0;
            }
        }).start();
    }

    private boolean install(String url, String pluginName) {
        // The file is named after the plugin, so a new download truncates and overwrites an
        // earlier file of the same name.
        File file = new File(MyApplication.fileDirPath, pluginName);
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            file.getParentFile().mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            // Any status other than 200 ends the attempt with false, which returns the state to
            // idle.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            is = conn.getInputStream();
            FileUtils.copy(is, new FileOutputStream(file));
            // Any non-null result from RePlugin.install counts as installed.
            return RePlugin.install(file.getPath()) != null;
        } catch (Exception e) {
            Logger.log("PluginInstaller", "install failed: " + e);
            return false;
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception ignored) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
