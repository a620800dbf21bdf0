/*
 * Dialog with a message text and an OK button that only dismisses it. setMessage shows any text.
 * setLimits fills the base_call_tip_limits string resource with the user count, then the message
 * count.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 通话 / 免费消息额度提示
 */
public class CallTipDialog extends Dialog {

	private TextView messageText;

	public CallTipDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.yh_base_call_tip_dialog);
		messageText = (TextView) findViewById(R.id.yh_base_call_tip_dialog_message);
		Button okButton = (Button) findViewById(R.id.yh_base_call_tip_dialog_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}

	/**
	 * 每日可免费联系的人数与消息条数
	 */
	public void setLimits(int userLimit, int messageLimit) {
		// Replaces any text set by setMessage, so whichever of the two runs last wins.
		messageText.setText(getContext().getString(R.string.base_call_tip_limits, userLimit, messageLimit));
	}
}
