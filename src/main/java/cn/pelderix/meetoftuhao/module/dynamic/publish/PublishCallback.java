/*
 * Base class for the publish tasks: a Runnable and a ResultListener whose callbacks do nothing by
 * default, so each subclass overrides only what it needs.
 */
package cn.pelderix.meetoftuhao.module.dynamic.publish;

import frame.base.RepeatThread;
import frame.http.ResultListener;
import frame.http.TaskManager;
import frame.http.request.ApiResponse;

public class PublishCallback implements ResultListener, Runnable {


    @Override
    public void onStateChanged(int requestCode) {

    }

    @Override
    public void onRequestFailed(int requestCode) {
        // Routes a failed request into onStateChanged, which both subclasses override to report
        // failure.
        onStateChanged(requestCode);
    }

    @Override
    public void run() {
        
    }

    @Override
    public void onResponse(ApiResponse response, int requestCode) {
        
    }

    @Override
    public void onTimeout(int requestCode) {
        
    }

    @Override
    public void onBackgroundResult(ApiResponse response, int requestCode) {
        
    }

    @Override
    public void onProgress(int percent) {
        
    }

    @Override
    public void onTaskStart(RepeatThread thread, String error) {
        // Hands the thread and error to TaskManager, with this object as the listener.
        TaskManager.startTask(this, thread, error);
    }
}
