/*
 * Runs a request as an upload of its URL and form fields through uploadWithDefaults on a new
 * HttpHelper built with the given stop flag, returning that helper's response.
 */
package frame.http.task;

import frame.http.HttpHelper;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;

public class FileUploadTask extends RequestTask {

	@Override
	public ApiResponse execute(TaskRequest request, Boolean isStop) {
		HttpHelper http = new HttpHelper(isStop);
		return http.uploadWithDefaults(request.getUrl(), request.getFormFields());
	}
}
