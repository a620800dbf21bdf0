/*
 * Inflates the update layout in the constructor and caches its title, content and two buttons in
 * public fields, so callers can fill them in and wire them up.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 版本更新对话框，按钮事件由调用方设置
 */
public class UpdateDialog extends Dialog {

	public TextView titleText;
	public TextView contentText;
	public Button cancelButton;
	public Button updateButton;

	public UpdateDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.yh_base_update_dialog);
		// Only touches outside the dialog are blocked. The back key still cancels the dialog
		// unless the caller also calls setCancelable(false).
		setCanceledOnTouchOutside(false);
		titleText = (TextView) findViewById(R.id.yh_base_update_dialog_title);
		contentText = (TextView) findViewById(R.id.yh_base_update_dialog_content);
		cancelButton = (Button) findViewById(R.id.yh_base_update_dialog_cancel);
		updateButton = (Button) findViewById(R.id.yh_base_update_dialog_update);
	}
}
