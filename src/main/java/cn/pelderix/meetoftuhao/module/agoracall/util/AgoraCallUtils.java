/*
 * Provides readiness checks and signaling-service control for calls. isAgoraReady and
 * isSignalingPluginReady share one chain: API level 16 (Jelly Bean) or newer, a non-null shared
 * userConfig, and autoLogin true. canStartCall skips the SDK check and instead requires
 * rechargeCount == 1. The service methods act on the static SignalingService.signalingClient:
 * start only when it is null, stop only when isOnline() returns 1, and reconnect only when it
 * exists but is not online. Start and reconnect send the same intent, differing only in the
 * integer extra, 1000 versus 1001.
 */
package cn.pelderix.meetoftuhao.module.agoracall.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.agoracall.download.PluginInstaller;
import cn.pelderix.meetoftuhao.module.agoracall.service.SignalingService;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.qihoo360.replugin.RePlugin;

import frame.util.Logger;

public class AgoraCallUtils {

    
    public static boolean isSdkVersionSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        } else {
            return false;
        }
    }

    
    /**
     * For example, autoLogin true with rechargeCount 2 returns false, as does a null autoLogin.
     */
    public static boolean canStartCall() {
        if (MyApplication.userConfig != null) {
            // The null check must come first, because unboxing a null Boolean would throw.
            if (MyApplication.userConfig.getAutoLogin() != null && MyApplication.userConfig.getAutoLogin()) {
                if (MyApplication.userConfig.getRechargeCount() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    
    public static boolean isAgoraReady() {
        if (isSdkVersionSupported() && MyApplication.userConfig != null) {
            if (MyApplication.userConfig.getAutoLogin() != null && MyApplication.userConfig.getAutoLogin()) {
                return true;
            }
        }
        return false;
    }

    
    public static boolean isSignalingPluginReady() {
        if (isSdkVersionSupported() && MyApplication.userConfig != null) {
            if (MyApplication.userConfig.getAutoLogin() != null && MyApplication.userConfig.getAutoLogin()) {
                // True only when the plugin is already installed. Otherwise, when the installer's
                // state field is 0, this call starts an install and still returns false, so
                // callers see readiness only on a later call.
                if (RePlugin.isPluginInstalled(StringDecrypter.decrypt(""))) {
                    return true;
                } else if (PluginInstaller.getInstance().state == 0) {
                    PluginInstaller.getInstance().installIfNeeded(
                        StringDecrypter.decrypt(""),
                        StringDecrypter.decrypt(""));
                }
            }
        }
        return false;
    }

    
    public static void startSignalingService(Context context, String account) {
        if (SignalingService.signalingClient == null) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            Intent loginIntent = new Intent(context, SignalingService.class);
            loginIntent.putExtra(StringDecrypter.decrypt(""), 1000);
            loginIntent.putExtra(StringDecrypter.decrypt(""), account);
            context.startService(loginIntent);
        }
    }

    
    public static void stopSignalingService() {
        // Going through isSignalingPluginReady means a stop request can also start a plugin
        // install as a side effect.
        if (isSignalingPluginReady() && SignalingService.signalingClient != null) {
            if (SignalingService.signalingClient.isOnline() == 1) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                SignalingService.signalingClient.logout();
                // Clearing the static reference is what lets startSignalingService start a fresh
                // login afterwards.
                SignalingService.signalingClient = null;
            }
        }
    }

    
    public static void reconnectSignaling(Context context, String account) {
        // With no client this does nothing; the first login goes through startSignalingService
        // instead.
        if (SignalingService.signalingClient != null) {
            if (SignalingService.signalingClient.isOnline() != 1) {
                Intent loginIntent = new Intent(context, SignalingService.class);
                loginIntent.putExtra(StringDecrypter.decrypt(""), 1001);
                loginIntent.putExtra(StringDecrypter.decrypt(""), account);
                context.startService(loginIntent);
            }
        }
    }
}
