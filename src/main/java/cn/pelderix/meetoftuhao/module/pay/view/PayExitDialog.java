/*
 * Confirms leaving a payment screen. The message depends on kind, and each button dismisses the
 * dialog before calling the listener.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 放弃支付确认框：kind 1 离开开通会员，kind 2 离开收银台
 */
public class PayExitDialog extends Dialog implements View.OnClickListener {
	private OnPayExitListener listener;

	public PayExitDialog(Activity activity, int kind) {
		super(activity, R.style.Dialog);
		setContentView(R.layout.pay_exit_dialog);
		TextView messageText = (TextView) findViewById(R.id.pay_exit_dialog_message_tv);
		// Only kind 2 selects the cashier text; 1 and any other value show the VIP text.
		messageText.setText(kind == 2 ? R.string.pay_exit_cashier : R.string.pay_exit_vip);
		findViewById(R.id.pay_exit_dialog_stay_btn).setOnClickListener(this);
		findViewById(R.id.pay_exit_dialog_exit_btn).setOnClickListener(this);
	}

	public void setOnPayExitListener(OnPayExitListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing first closes the dialog even when no listener is set, and before any listener
		// code runs.
		dismiss();
		if (listener == null) return;
		// The exit button calls onConfirm; the stay button falls through to onCancel.
		if (v.getId() == R.id.pay_exit_dialog_exit_btn) {
			listener.onConfirm();
		} else {
			listener.onCancel();
		}
	}

	public interface OnPayExitListener {
		/** 确认离开 */
		void onConfirm();

		/** 继续支付 */
		void onCancel();
	}
}
