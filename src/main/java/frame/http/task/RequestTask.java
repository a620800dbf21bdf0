/*
 * Base for background HTTP tasks: run calls the subclass's execute, reports onComplete or
 * onFailure on the running thread, then posts a code to the handler, which calls onSuccess,
 * onError or onRetry. setup must come before run, since request, listener and requestCode are set
 * only there. stopped is checked before posting and again when the message is handled, so a task
 * stopped in between gets no handler callback.
 */
package frame.http.task;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventTracker;
import frame.base.RepeatThread;
import frame.util.NetworkUtils;
import frame.util.Logger;
import frame.http.HttpCallback;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestTask extends RepeatThread {
	private TaskRequest request;
	private HttpCallback listener;
	private boolean cancelled;
	private int requestCode;

	// 819: failed, 820: succeeded, 821: retry; delivered on the main thread
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 820:
					if (!stopped) {
						ApiResponse response = (ApiResponse) msg.obj;
						JSONObject json = response.getJson();
						// When the status read here is -100, requestCode is overwritten with -100
						// and a JSON field set to 0 before onSuccess runs, so the listener sees
						// code -100 rather than the one passed to setup.
						int statusCode = json.optInt(StringDecrypter.decrypt(""));
						if (statusCode == -100) {
							requestCode = -100;
							try {
								json.put(StringDecrypter.decrypt(""), 0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						listener.onSuccess(response, requestCode);
						// -100: the user has to log in again
						if (statusCode == -100 && MyApplication.currentUser != null) {
							// Only runs with a non-null currentUser; an exception from the IM
							// disconnect below is logged and swallowed so the flag writes and
							// activity launch that follow still run.
							EventTracker.startBackService(MyApplication.currentUser,MyApplication.debugMode);
							try{
								Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
								RongIM.getInstance().disconnect();
								Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
							}catch (Exception e){
								Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
							}
							NetworkUtils.putBoolean(StringDecrypter.decrypt(""),true);
							// LoadingActivity is started over the current activity with CLEAR_TOP;
							// with no current activity only the first flag is written.
							if(BaseActivity.currentActivity != null){
								NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
								Intent intent = new Intent(BaseActivity.currentActivity,LoadingActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								BaseActivity.currentActivity.startActivity(intent);
								NetworkUtils.putBoolean(StringDecrypter.decrypt(""),false);
								Toast.makeText(BaseActivity.currentActivity,StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
							}
						}
					}
					break;

				case 819:
					if (!stopped) {
						listener.onError(requestCode);
					}
					break;

				case 821:
					if (!stopped) {
						listener.onRetry(requestCode);
					}
					break;
			}
		}
	};

	public void setup(TaskRequest request, HttpCallback listener, final int requestCode, final boolean cancelled) {
		this.request = request;
		this.listener = listener;
		this.requestCode = requestCode;
		this.cancelled = cancelled;
	}

	public void run() {

		// A cancelled task never calls execute; it only posts 821 so the handler reports onRetry.
		if (cancelled) {
			if (listener != null && !stopped) {
				handler.sendEmptyMessage(821);
			}
			return;
		}

		if (!stopped) {
			ApiResponse res = this.execute(this.request, stopped);

			if (res == null || res.getBody() == null) {
				// A null response or body triggers runUpTo(2); when that returns true the failure
				// is not reported here.
				if (runUpTo(2))
					return;

				if (listener != null && !stopped) {
					listener.onFailure(requestCode);
					handler.sendEmptyMessage(819);
				}
				return;
			}

			if (listener != null && !stopped) {
				// A response whose getJson is null is reported as a failure, not a completion.
				if (res.getJson() == null) {
					listener.onFailure(requestCode);
					handler.sendEmptyMessage(819);
				} else {
					listener.onComplete(res, requestCode);
					handler.obtainMessage(820, res).sendToTarget();
				}
			}
		}
	}

	public abstract ApiResponse execute(TaskRequest request, Boolean isStop);

	/**
	 * Needs a class with an accessible no-argument constructor; a null class, a failed
	 * instantiation or a class that is not a RequestTask all yield null, the last two after
	 * logging.
	 */
	public static RequestTask create(Class clazz) {
		if (clazz == null)
			return null;

		Object instance = null;

		try {
			instance = clazz.newInstance();
		} catch (Exception e) {
			Logger.log(StringDecrypter.decrypt(""),
					StringDecrypter.decrypt("") + clazz.toString() + "  " + e.getMessage());
		}

		if (instance == null)
			return null;
		if (instance instanceof RequestTask) {
			return (RequestTask) instance;
		} else {
			Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
			return null;
		}

	}
}
