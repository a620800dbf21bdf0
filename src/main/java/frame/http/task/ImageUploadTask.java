/*
 * Uploads a request's form fields and content type to its URL through
 * HttpHelper.uploadWithProgress, passing the request's progress callback along.
 */
package frame.http.task;

import frame.callback.ResultCallback;
import frame.http.HttpHelper;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;

public class ImageUploadTask extends RequestTask {

	@Override
	public ApiResponse execute(TaskRequest request, Boolean isStop) {
		HttpHelper http = new HttpHelper(isStop);
		ResultCallback callback = request.callback;
		// A do-nothing callback stands in when the request has none, so uploadWithProgress never
		// receives a null callback.
		if (callback == null) {
			callback = new ResultCallback() {
				@Override
				public void onProgress(int percent) {
				}
			};
		}
		return http.uploadWithProgress(request.getUrl(), request.getFormFields(), request.getContentType(), callback);
	}
}
