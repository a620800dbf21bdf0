/*
 * Background service that sends one of two network requests, chosen by the starting intent's
 * action, and handles the JSON reply itself as the ResultListener. The user action sends a filter
 * request tagged 115, but only when MyApplication.currentUser is set. The message action sends an
 * unauthenticated request carrying the device id, tagged 116. onResponse routes replies by those
 * same codes: for 115 it applies the user config and may start the Agora signaling service with
 * that config's call account, and for 116 it stores false under a NetworkUtils key. No binding is
 * offered.
 */
package cn.pelderix.meetoftuhao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.RepeatThread;
import frame.http.ResultListener;
import frame.http.TaskManager;
import frame.http.request.ApiResponse;
import frame.util.Logger;
import frame.util.NetworkUtils;

import org.json.JSONObject;

public class NewsService extends Service  implements ResultListener  {

    /**
     * Action string compared with the starting intent's action in onStart to pick the user-config
     * request.
     */
    private static final String userAction = StringDecrypter.decrypt("");
    private static final String messageAction = StringDecrypter.decrypt("");

    /**
     * Returning null means the service can only be started, not bound.
     */
    public IBinder onBind(Intent intent) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
    }

    /**
     * Each start whose action matches sends a fresh request, so repeated starts cause repeated
     * requests.
     */
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        try {
            if (intent != null) {
                if (TextUtils.equals(intent.getAction(), userAction)) {
                    if (MyApplication.currentUser != null) {
                        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                        // Request code 115 ties this request to the first branch of onResponse.
                        // The filter arguments are null and 0.
                        RequestBuilder.buildFilterRequest(null, 0).dispatchWithTag(this, 115, StringDecrypter.decrypt(""));
                    }
                } else if(TextUtils.equals(intent.getAction(), messageAction)){
                    // Request code 116 ties this request to the second branch of onResponse.
                    RequestBuilder.buildUnauthStringRequest(MyApplication.screenInfo.deviceId).dispatchWithTag(this, 116, StringDecrypter.decrypt(""));
                }
            }
        } catch (NullPointerException e){
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
    }

    @Override
    public void startTask(RepeatThread rt, String msg) {
        TaskManager.startTask(this, rt, msg);
    }

    @Override
    public void onStatusChanged(int action) {

    }

    @Override
    public void onRequestDone(int requestCode) {

    }

    @Override
    public void onRequestFailed(int requestCode) {

    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        JSONObject jsonObject = response.getJson();
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + requestCode);
        if (requestCode == 115) {
            // A zero in the status field counts as success. Any other value only logs the message
            // field from the reply.
            if (jsonObject.optInt(StringDecrypter.decrypt("")) == 0) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                // The config must be applied first, because the call account read below comes from
                // MyApplication.userConfig.
                JsonParser.applyUserConfig(jsonObject, true);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + MyApplication.userConfig.getStatus());
                Logger.log(StringDecrypter.decrypt(""), jsonObject.toString());
                //初始化声网信令系统
                if(AgoraCallUtils.isSignalingPluginReady()){
                    AgoraCallUtils.startSignalingService(NewsService.this, MyApplication.userConfig.getCallAccount());
                }
            } else {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + jsonObject.optString(StringDecrypter.decrypt("")));
            }
        } else if (requestCode == 116) {
            if (jsonObject.optInt(StringDecrypter.decrypt("")) == 0) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                // On success false is stored under the NetworkUtils key. On failure the stored
                // value is left unchanged.
                NetworkUtils.putBoolean(StringDecrypter.decrypt(""), false);
            } else {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + jsonObject.optString(StringDecrypter.decrypt("")));
            }
        }
    }

    @Override
    public void onResponseSuccess(ApiResponse r, int requestCode) {

    }

    /**
     * Logs, then defers to Context.stopService, which stops whatever service the given intent
     * names.
     */
    public boolean stopService(Intent name) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        return super.stopService(name);
    }

}
