/*
 * Shows a password prompt and, when the hash of the entered text matches a stored value, opens
 * ShowAppInfoActivity and closes itself. The constructor inflates the layout, widens the window
 * and wires both buttons to onClick. Cancel just dismisses; confirm checks the input and shows a
 * toast when it is empty or does not match.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;

import frame.util.CryptoUtils;

public class PasswordDialog extends Dialog implements View.OnClickListener {
	/**
	 * Computed once when the class loads and shared by every instance; it is only ever compared
	 * with CryptoUtils.hash of the input, never with the raw text.
	 */
	private static final String password = StringDecrypter.decrypt("");
	
	private EditText passwordInput;
	private Button cancelButton, confirmButton;
	
	public PasswordDialog(Activity activity) {
		super(activity, R.style.Dialog);
		setContentView(R.layout.yh_setting_pass_comparison_dialog);
		// Called after setContentView so the dialog spans the full screen width while its height
		// follows the content.
		getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
		bindViews();
	}
	
	private void bindViews() {
		passwordInput = (EditText) findViewById(R.id.yh_setting_pass_comparison_edit);
		cancelButton = (Button) findViewById(R.id.yh_setting_pass_comparison_cancel);
		confirmButton = (Button) findViewById(R.id.yh_setting_pass_comparison_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yh_setting_pass_comparison_cancel:
			dismiss();
			break;
		case R.id.yh_setting_pass_comparison_confirm:
			// Trimming makes input of only spaces count as empty, and drops stray outer spaces
			// before hashing.
			String passwordString = passwordInput.getText().toString().trim();
			if (TextUtils.isEmpty(passwordString)) {
				Toast.makeText(getContext(), StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
				return;
			}
			//输入内容经两次处理后与预置值比较
			if(password.equalsIgnoreCase(CryptoUtils.hash(passwordString))) {
				Intent intent = new Intent(getContext(), ShowAppInfoActivity.class);
				getContext().startActivity(intent);
				// Dismissed after the activity is started, so the prompt does not remain over the
				// settings screen.
				dismiss();
			} else {
				Toast.makeText(getContext(), StringDecrypter.decrypt(""), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
