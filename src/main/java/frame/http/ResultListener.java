/*
 * Turns each inherited callback into a chain of default methods that ends in an empty hook, so an
 * implementer overrides whichever name it is used to. An override in the middle of a chain
 * replaces everything below it unless it calls on. onError goes to onRequestFailed, onFailure to
 * onRequestDone and onRetry to onStatusChanged, while onProgress does nothing.
 */
package frame.http;

import frame.base.RepeatThread;
import frame.http.request.ApiResponse;

/**
 * 请求回调: joins the names the screens (onResponse...), the services (onResult...) and the
 * publish callbacks (onStateChanged...) use for the HttpCallback / TaskListener slots.
 */
public interface ResultListener extends HttpCallback, TaskListener {

	// start the task: onTagged -> onTaskStart -> dispatch -> startTask -> TaskManager
	@Override
	default void onTagged(RepeatThread task, String tag) {
		onTaskStart(task, tag);
	}

	/**
	 * Overriding onTaskStart or dispatch without calling on means startTask, and with it
	 * TaskManager.startTask, is never reached.
	 */
	default void onTaskStart(RepeatThread task, String tag) {
		dispatch(task, tag);
	}

	default void dispatch(RepeatThread task, String tag) {
		startTask(task, tag);
	}

	default void startTask(RepeatThread task, String tag) {
		TaskManager.startTask(this, task, tag);
	}

	// success on the creating thread
	@Override
	default void onSuccess(ApiResponse result, int code) {
		onResponse(result, code);
	}

	default void onResponse(ApiResponse result, int code) {
	}

	// success on the worker thread
	@Override
	default void onComplete(ApiResponse result, int code) {
		// onResult runs before onBackgroundResult on the same thread; overriding onResult without
		// calling on skips onResponseSuccess but not onBackgroundResult.
		onResult(result, code);
		onBackgroundResult(result, code);
	}

	default void onResult(ApiResponse result, int code) {
		onResponseSuccess(result, code);
	}

	default void onResponseSuccess(ApiResponse result, int code) {
	}

	default void onBackgroundResult(ApiResponse result, int code) {
	}

	// failure on the creating thread; the publish callbacks take it as onStateChanged (PublishCallback)
	@Override
	default void onError(int code) {
		onRequestFailed(code);
	}

	default void onRequestFailed(int code) {
	}

	// slots that PublishCallback and BaseService override; not called on a failure
	default void onStateChanged(int code) {
	}

	default void onTimeout(int code) {
	}

	// failure on the worker thread
	@Override
	default void onFailure(int code) {
		onRequestDone(code);
	}

	default void onRequestDone(int code) {
	}

	@Override
	default void onRetry(int code) {
		onStatusChanged(code);
	}

	default void onStatusChanged(int code) {
	}

	@Override
	default void onProgress(int progress) {
	}
}
