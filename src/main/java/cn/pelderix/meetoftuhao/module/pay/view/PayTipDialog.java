/*
 * Reuses CallTipDialog unchanged under a pay-specific type, passing only the context.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;

import cn.pelderix.meetoftuhao.module.base.view.CallTipDialog;

/**
 * 下单失败时的提示框
 */
public class PayTipDialog extends CallTipDialog {

	public PayTipDialog(Context context) {
		super(context);
	}
}
