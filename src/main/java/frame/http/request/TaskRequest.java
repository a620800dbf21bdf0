/*
 * Holds the inputs of one HTTP call (URL, body, query params, form fields, an extra header, the
 * task class) and starts it: dispatch builds a RequestTask of the configured class by reflection,
 * binds this request and the callbacks to it, and hands it to reportTo.
 */
package frame.http.request;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.callback.ResultCallback;
import frame.http.HttpCallback;
import frame.http.ResultListener;
import frame.http.TaskListener;
import frame.http.task.RequestTask;

import java.util.Map;

public class TaskRequest {
	private String url;
	private String body;
	private Map<String, String> params;
	private Map formFields;
	public String extraHeader;
	private String charset = StringDecrypter.decrypt("");
	private String contentType = StringDecrypter.decrypt("");
	private Class taskClass;
	public ResultCallback callback;
	
	public TaskRequest(){
		
	}
	
	public TaskRequest(String url) {
		this.url = url;
	}

	public String getUrl() {
		return this.url;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}
	
	public void setFormFields(Map formFields) {
		this.formFields = formFields;
	}

	public String getContentType() {
		return contentType;
	}

	public Map getFormFields(){
		return this.formFields;
	}
	
	public Class getTaskClass() {
		return taskClass;
	}

	public void setTaskClass(Class taskClass) {
		this.taskClass = taskClass;
	}

	/**
	 * Passes the one listener as both the HttpCallback and the TaskListener, with no tag and not
	 * cancelled.
	 */
	public void dispatchDefault(ResultListener listener, int code) {
		dispatch(listener, code, listener, null, false);
	}

	
	public void dispatchWithTag(ResultListener listener, int code, String tag) {
		dispatch(listener, code, listener, tag, false);
	}

	/**
	 * If taskClass is null or cannot be instantiated as a RequestTask, create returns null and
	 * nothing runs, so no callback ever fires.
	 */
	public void dispatch(HttpCallback callback, int code, TaskListener listener, String tag, boolean canceled) {
		RequestTask task = RequestTask.create(this.taskClass);
		if (task != null) {
			task.setup(this, callback, code, canceled);
			task.reportTo(listener, tag);
		}
		
	}
}
