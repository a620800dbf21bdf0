/*
 * Single-method callback that receives an upload's progress as a percent value.
 */
package frame.callback;

/**
 * 上传进度回调
 */
public interface ResultCallback {
	void onProgress(int percent);
}
