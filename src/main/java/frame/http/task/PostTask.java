/*
 * RequestTask that sends the request's params to its URL via HttpHelper.uploadWithCharset with a
 * fixed decrypted charset, ignoring body and form fields.
 */
package frame.http.task;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.http.HttpHelper;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;
import frame.util.Logger;

public class PostTask extends RequestTask {

	@Override
	public ApiResponse execute(TaskRequest request, Boolean isStop) {
		Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
		HttpHelper http = new HttpHelper(isStop);
		// The extra header is copied only when set, so a null leaves HttpHelper's own value in
		// place.
		if(request.extraHeader !=null){
			http.extraHeader = request.extraHeader;
		}
		return http.uploadWithCharset(request.getUrl(), request.getParams(), StringDecrypter.decrypt(""));
	}

}
