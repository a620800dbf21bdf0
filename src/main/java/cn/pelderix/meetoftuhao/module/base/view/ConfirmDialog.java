/*
 * Confirmation dialog with a title, a message and cancel and confirm buttons, all exposed as
 * public fields. Cancel only dismisses. Confirm dismisses first, then calls the listener given to
 * setConfirmListener if there is one. A subclass that sets its own click listeners replaces these
 * handlers.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 确认对话框：标题、内容、取消 / 确定
 */
public class ConfirmDialog extends Dialog {

	public TextView titleView;
	public TextView contentText;
	public Button cancelButton;
	public Button confirmButton;

	private ConfirmListener listener;

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.yh_base_confirm_dialog);
		titleView = (TextView) findViewById(R.id.yh_base_confirm_dialog_title);
		contentText = (TextView) findViewById(R.id.yh_base_confirm_dialog_content);
		cancelButton = (Button) findViewById(R.id.yh_base_confirm_dialog_cancel);
		confirmButton = (Button) findViewById(R.id.yh_base_confirm_dialog_confirm);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses before calling the listener, so the dialog is already closing when
				// onConfirm runs.
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
	}

	@Override
	public void setTitle(CharSequence title) {
		// Overrides Dialog.setTitle to write into the layout's own title view instead of the
		// window title.
		titleView.setText(title);
	}

	public void setMessage(String message) {
		contentText.setText(message);
	}

	public void setConfirmListener(ConfirmListener listener) {
		this.listener = listener;
	}

	public interface ConfirmListener {
		void onConfirm();
	}
}
