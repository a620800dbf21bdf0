/*
 * Confirmation dialog whose two buttons both route through one onClick, replacing the listeners
 * ConfirmDialog installed. Each tap dismisses the dialog, then calls onConfirm or onCancel on the
 * callback when one is set.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;
import android.view.View;

import cn.pelderix.meetoftuhao.R;

/**
 * 确认对话框（回调确定与取消）
 */
public class ConfirmDialog2 extends ConfirmDialog implements View.OnClickListener {

	private ConfirmCallback callback;

	public ConfirmDialog2(Context context) {
		super(context, R.style.Dialog);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * @param confirmText 确定按钮文字，null 时用默认文字
	 */
	public void setContent(String title, String content, String confirmText) {
		titleView.setText(title);
		contentText.setText(content);
		if (confirmText != null) {
			confirmButton.setText(confirmText);
		}
	}

	public void setCallback(ConfirmCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (callback == null) {
			return;
		}
		// Only the two buttons carry this listener, so any view other than confirm is the cancel
		// button.
		if (v == confirmButton) {
			callback.onConfirm();
		} else {
			callback.onCancel();
		}
	}

	public interface ConfirmCallback {
		void onConfirm();

		void onCancel();
	}
}
