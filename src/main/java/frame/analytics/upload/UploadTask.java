/*
 * Sends the request's URL, params and body as a text POST through HttpPoster, passing the stop
 * flag on to it, and returns its response as the task result.
 */
package frame.analytics.upload;

import cn.pelderix.meetoftuhao.StringDecrypter;
import frame.analytics.report.HttpPoster;
import frame.util.Logger;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;
import frame.http.task.RequestTask;

/**
 * 上报行为数据的任务。
 */

public class UploadTask extends RequestTask {

	@Override
	public ApiResponse execute(TaskRequest request, Boolean isStop) {
		HttpPoster poster = new HttpPoster(isStop);
		Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		return poster.postText(request.getUrl(), request.getParams(), request.getBody(), StringDecrypter.decrypt(""));
	}
}
