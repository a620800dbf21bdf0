/*
 * Base IntentService that runs HTTP request tasks one at a time on its worker thread and receives
 * their callbacks itself. runTask builds a task from the request's task class, registers this
 * service as its listener, and then blocks until the task ends. The callback methods here do
 * nothing, so subclasses override only the ones they need. dispatch hands a repeater and tag to
 * TaskManager.startTask, with this service as the first argument.
 */
package frame.analytics.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import frame.analytics.upload.UploadTask;
import frame.base.RepeatThread;
import frame.http.ResultListener;
import frame.http.TaskManager;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;
import frame.http.task.PostTask;
import frame.http.task.RequestTask;

public class BaseService extends IntentService implements ResultListener{
	

	public BaseService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
	}

	/**
	 * Creates the task named by the request, starts it and waits for it to finish.
	 */
	protected void runTask(TaskRequest request, int requestCode, String tag){
		// A request with no task class is ignored and nothing is sent.
		if(request.getTaskClass()!=null){
			RequestTask task = null;
			// The match is by class name and only UploadTask and PostTask are known, so any other
			// class leaves task null and the request is skipped.
			if (TextUtils.equals(request.getTaskClass().getName(), UploadTask.class
					.getName())) {
				task = new UploadTask();
			} else if (TextUtils.equals(request.getTaskClass().getName(), PostTask.class
					.getName())) {
				task = new PostTask();
			}
			if(task!=null){
				task.setup(request, this, requestCode, false);
				task.reportTo(this, tag);
				try {
					// join blocks the worker thread until the task finishes, so onHandleIntent
					// does not return, and the IntentService does not stop, before the callbacks
					// have run.
					task.join();
				} catch (InterruptedException e) {
					// An interrupt is only printed, and runTask returns without waiting further.
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onProgress(int progress) {
		
	}

	@Override
	public void onSuccess(ApiResponse t, int requestCode) {
		
	}

	@Override
	public void onFailure(int requestCode) {
		
	}

	@Override
	public void onResult(ApiResponse result, int requestCode) {
		
	}

	@Override
	public void onTimeout(int requestCode) {
		
	}
	
	@Override
	public void dispatch(RepeatThread repeater, String tag) {
		TaskManager.startTask(this, repeater, tag);
	}
}
