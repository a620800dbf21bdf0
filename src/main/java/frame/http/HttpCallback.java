package frame.http;

import frame.http.request.ApiResponse;

/**
 * 加载URL之后的回调接口
 *
 */
public interface HttpCallback {
	/**
	 * 加载内容完成回调方法
	 * @param response
	 */
	void onComplete(ApiResponse response,int sign);

	/**
	 * 发生错误时回调方法
	 * @param sign
	 */
	void onError(int sign);

	/**
	 * 发生错误时在请求线程中回调
	 * @param sign
	 */
	void onFailure(int sign);

	/**
	 * 重试时回调方法
	 * @param retryTimes 尝试次数
	 */
	void onRetry(int retryTimes);

	/**
	 * 下载进度
	 * @param progress
	 */
	void onProgress(int progress);

	void onSuccess(ApiResponse result,int source);
}
