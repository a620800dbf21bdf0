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
	void onComplete(ApiResponse response,int requestCode);

	/**
	 * 发生错误时回调方法
	 * @param requestCode
	 */
	void onError(int requestCode);

	/**
	 * 发生错误时在请求线程中回调
	 * @param requestCode
	 */
	void onFailure(int requestCode);

	/**
	 * 重试时回调方法
	 * @param requestCode
	 */
	void onRetry(int requestCode);

	/**
	 * 下载进度
	 * @param progress
	 */
	void onProgress(int progress);

	void onSuccess(ApiResponse result,int requestCode);
}
