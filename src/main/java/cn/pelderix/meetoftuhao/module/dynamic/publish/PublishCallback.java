package cn.pelderix.meetoftuhao.module.dynamic.publish;

import frame.base.RepeatThread;
import frame.http.ResultListener;
import frame.http.TaskManager;
import frame.http.request.ApiResponse;

public class PublishCallback implements ResultListener, Runnable {


    @Override
    public void onStateChanged(int newState) {

    }

    @Override
    public void onRequestFailed(int apiName) {
        onStateChanged(apiName);
    }

    @Override
    public void run() {
        
    }

    @Override
    public void onResponse(ApiResponse response, int apiName) {
        
    }

    @Override
    public void onTimeout(int apiName) {
        
    }

    @Override
    public void onBackgroundResult(ApiResponse response, int apiName) {
        
    }

    @Override
    public void onProgress(int percent) {
        
    }

    @Override
    public void onTaskStart(RepeatThread thread, String error) {
        TaskManager.startTask(this, thread, error);
    }
}
