/*
 * Activity base that owns a single progress dialog and a reusable toast, starts tagged tasks
 * through TaskManager, and offers launch helpers that pack extras into an explicit Intent.
 * showProgressDialog and showLoadingDialog first dismiss the current dialog. When given a tag,
 * they cancel that task if the user backs out of the dialog. onRequestFailed and onDestroy both
 * dismiss the dialog, and onDestroy also cancels all tasks owned by this activity. Network
 * callbacks are left empty for subclasses.
 */
package frame.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.ui.LoadingDialogs;
import frame.http.ResultListener;
import frame.http.TaskManager;
import frame.http.request.ApiResponse;

import java.io.Serializable;

public class FrameActivity extends FragmentActivity implements ResultListener {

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy: tasks owned by this activity are cancelled, and a dialog
		// still showing is closed so it is not left attached to a finished window.
		TaskManager.cancelAll(this);
		dismissProgress();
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

	}

	public FrameActivity getSelf() {
		return this;
	}

	/**
	 * Repeated messages replace one another in the same toast; showCenterToast clears the field
	 * after use, so a centred toast is never reused here.
	 */
	public void showToast(String content) {
		if (toast == null) {
			toast = Toast.makeText(this.getSelf(), content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
		toast.show();
	}
	/**
	 * Reuses a toast made by showToast if one exists and centres it; otherwise a new one is built
	 * with the application context.
	 */
	public void showCenterToast(String content) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT);
		} else {
			toast.setText(content);
		}
        toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		toast = null; // the next showToast makes its own toast, not centred
	}

	/**
	 * Each launch helper below builds an explicit Intent for activityClass from this activity;
	 * they differ in how many extras they attach and how they start it.
	 */
	public void launchActivity(Class<?> activityClass) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		this.getSelf().startActivity(intent);
	}

	public void launchActivityWithExtra(Class<?> activityClass, String key,
			Serializable value) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		intent.putExtra(key, value);
		this.getSelf().startActivity(intent);
	}

	public void launchActivityWithExtras(Class<?> activityClass, String key,
			Serializable value, String key2, Serializable value2) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		intent.putExtra(key, value);
		intent.putExtra(key2, value2);
		this.getSelf().startActivity(intent);
	}
	
	public void launchActivityWithThreeExtras(Class<?> activityClass, String key,
			Serializable value, String key2, Serializable value2, String key3,
			Serializable value3) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		intent.putExtra(key, value);
		intent.putExtra(key2, value2);
		intent.putExtra(key3, value3);
		this.getSelf().startActivity(intent);
	}
	
	public void launchActivityWithStringExtra(Class<?> activityClass, String key,
			Serializable value, String key2, Serializable value2, String key3,
			String value3) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		intent.putExtra(key, value);
		intent.putExtra(key2, value2);
		// value3 is declared String, so the String overload of putExtra is chosen and the receiver
		// can read it with getStringExtra.
		intent.putExtra(key3, value3);
		this.getSelf().startActivity(intent);
	}
	
	public void launchActivityWithClassExtra(Class<?> activityClass,
			String key, Class<?> classExtra) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		// Class implements Serializable, so it is stored as a Serializable extra and must be cast
		// back to Class on the receiving side.
		intent.putExtra(key, classExtra);
		this.getSelf().startActivity(intent);
	}
	
	public void launchActivityForResult(Class<?> activityClass, String key,
			Serializable value, String key2, Serializable value2, String key3,
			Serializable value3, int requestCode) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		intent.putExtra(key, value);
		intent.putExtra(key2, value2);
		intent.putExtra(key3, value3);
		// The reply arrives in this activity's onActivityResult tagged with requestCode.
		this.startActivityForResult(intent, requestCode);
	}

	public void launchActivityForResultWithExtras(Class<?> activityClass,
			String key1, Serializable value1, String key2, Serializable value2,
			String key3, Serializable value3, String key4, Serializable value4,
			int requestCode) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		intent.putExtra(key1, value1);
		intent.putExtra(key2, value2);
		intent.putExtra(key3, value3);
		intent.putExtra(key4, value4);
		this.startActivityForResult(intent, requestCode);
	}

	public void launchClearTop(Class<?> activityClass) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		// setFlags replaces all flags. CLEAR_TOP finishes the activities above an existing
		// instance of the target; without SINGLE_TOP, a target in standard launch mode is itself
		// recreated.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Adds a boolean true extra under a decrypted key; launchClearTopWithExtra does not add
		// it.
		intent.putExtra(StringDecrypter.decrypt(""), true);
		this.getSelf().startActivity(intent);
	}

	public void launchClearTopWithExtra(Class<?> activityClass, String key,
			Serializable value) {
		Intent intent = new Intent(this.getSelf(), activityClass);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(key, value);
		this.getSelf().startActivity(intent);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The title argument becomes the dialog's message, and the dialog has no title.
	 */
	public void showLoading(String title, String tag) {
		this.showProgressDialog(null, title, tag);
	}

	/**
	 * The tag is shown as the message, and since null is passed on as tag, no cancel listener is
	 * installed.
	 */
	public void showSimpleLoading(String tag) {
		this.showProgressDialog(null, tag, null);
	}

	public void showProgressDialog(String title, String message,
			final String tag) {
		dismissProgress();
		// ProgressDialog.show already displays an indeterminate, cancelable dialog, so the back
		// key cancels it and fires the listener set below.
		progressDialog = ProgressDialog.show(getSelf(), title, message, true,
				true);
		if (tag != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Backing out of the dialog cancels the task started under this tag.
					cancelTask(tag);
				}
			});
		}
		progressDialog.show();
	}

	public void showLoadingDialog(final String tag) {
		dismissProgress();
		// Same flow as showProgressDialog, but the dialog comes from LoadingDialogs and has no
		// text; whether it can be cancelled is decided there.
		progressDialog = LoadingDialogs.create(getSelf());
		if (tag != null) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelTask(tag);
				}
			});
		}
		progressDialog.show();
	}

	public String getTrimmedText(TextView v) {
		if (v instanceof TextView) {
			return v.getText().toString().trim();
		}
		return null;
	}

	@Override
	public void onStatusChanged(int code) {
	}
	
	/**
	 * Can be set on any view whose click should finish this activity.
	 */
	public View.OnClickListener finishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
