/*
 * Offers two choices on a dialog that cannot be cancelled. Either button dismisses it and then
 * calls the matching listener method.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.pelderix.meetoftuhao.R;

/**
 * 支付成功后尚未绑定手机：选择绑定手机或跳过
 */
public class PayChoiceDialog extends Dialog implements View.OnClickListener {
	private OnPayChoiceListener listener;

	public PayChoiceDialog(Context context, int style) {
		super(context, style);
		setContentView(R.layout.pay_choice_dialog);
		// The back key and outside taps cannot close the dialog, so one of the buttons must be
		// tapped.
		setCancelable(false);
		findViewById(R.id.pay_choice_dialog_skip_btn).setOnClickListener(this);
		findViewById(R.id.pay_choice_dialog_bind_btn).setOnClickListener(this);
	}

	public void setListener(OnPayChoiceListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (listener == null) return;
		// Any click other than the bind button, which means the skip button, counts as skipping.
		if (v.getId() == R.id.pay_choice_dialog_bind_btn) {
			listener.onBindPhone();
		} else {
			listener.onSkipBinding();
		}
	}

	public interface OnPayChoiceListener {
		void onSkipBinding();

		void onBindPhone();
	}
}
