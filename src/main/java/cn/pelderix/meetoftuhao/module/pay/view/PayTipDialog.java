package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 下单失败时的提示框
 */
public class PayTipDialog extends Dialog {
	private TextView messageText;

	public PayTipDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.pay_tip_dialog);
		messageText = (TextView) findViewById(R.id.pay_tip_dialog_message_tv);
		findViewById(R.id.pay_tip_dialog_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setMessage(String message) {
		messageText.setText(message);
	}
}
