/*
 * RequestTask that performs a GET through a new HttpHelper built with the stop flag, sending the
 * request's URL and params and ignoring its body and form fields.
 */
package frame.http.task;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.http.HttpHelper;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;
import frame.util.Logger;

public class GetTask extends RequestTask {
	
	@Override
	public ApiResponse execute(TaskRequest request, Boolean isStop) {
		HttpHelper http = new HttpHelper(isStop);
		Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		return http.get(request.getUrl(), request.getParams());
	}
}
