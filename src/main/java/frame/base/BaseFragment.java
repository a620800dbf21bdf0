/*
 * Fragment base that ties network tasks to TaskManager and splits replies into success and error
 * paths. onResponse reads an integer code from the reply JSON: zero goes to onResponseData,
 * anything else goes to onErrorCode, which shows a message taken from the same JSON. Subclasses
 * override onResponseData, and every task owned by this fragment is cancelled in onDestroy.
 */
package frame.base;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.http.ResultListener;
import frame.http.TaskManager;
import frame.http.request.ApiResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements ResultListener {

	public Dialog progressDialog;
	protected Toast toast = null;

	@Override
	public void startTask(RepeatThread target, String tag) {
		TaskManager.startTask(this, target, tag);
	}

	public void cancelTask(String tag) {
		TaskManager.cancelTask(this, null, tag);
	}

	@Override
	public void onDestroy() {
		// Cancels the tasks owned by this fragment before super.onDestroy tears the fragment down.
		TaskManager.cancelAll(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFailed(int code) {
		dismissProgress();
		showToast(StringDecrypter.decrypt(""));
	}

	@Override
	public void onRequestDone(int code) {
	}

	@Override
	public void onResponseSuccess(ApiResponse r, int code) {

	}

	@Override
	public void onResponse(ApiResponse r, int code) {
		JSONObject dataJson = r.getJson();
		int errCode = dataJson.optInt(StringDecrypter.decrypt(""));
		// optInt yields 0 when the field is missing or not a number, so such replies take the
		// success path.
		if (errCode != 0) {
			onErrorCode(errCode, dataJson, code);
		} else {
			onResponseData(dataJson, code);
		}
	}

	public void onResponseData(JSONObject rt, int code) {

	}

	public void onErrorCode(int errCode, JSONObject rt, int code) {
		showToast(rt.optString(StringDecrypter.decrypt("")));
	}

	public void showToast(String content) {
		// One Toast is reused: later calls only replace its text, so quick messages replace one
		// another on screen.
		if (toast == null) {
			toast = Toast.makeText(this.getActivity(), content,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
		toast.show();
	}

	@Override
	public void onStatusChanged(int code) {
	}

	public BaseFragment getSelf() {
		return this;
	}

	public void launchActivityWithExtra(Class<?> activityClass, String key,
			Serializable value) {
		Intent intent = new Intent(this.getActivity(), activityClass);
		intent.putExtra(key, value);
		this.getSelf().startActivity(intent);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
