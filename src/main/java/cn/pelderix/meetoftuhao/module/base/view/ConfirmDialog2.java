package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 确认对话框（回调确定与取消）
 */
public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

	private TextView titleText;
	private TextView contentText;
	private Button cancelButton;
	private Button confirmButton;
	private ConfirmCallback callback;

	public ConfirmDialog2(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_base_confirm_dialog);
		titleText = (TextView) findViewById(R.id.yh_base_confirm_dialog_title);
		contentText = (TextView) findViewById(R.id.yh_base_confirm_dialog_content);
		cancelButton = (Button) findViewById(R.id.yh_base_confirm_dialog_cancel);
		confirmButton = (Button) findViewById(R.id.yh_base_confirm_dialog_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * @param confirmText 确定按钮文字，null 时用默认文字
	 */
	public void setContent(String title, String content, String confirmText) {
		titleText.setText(title);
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
