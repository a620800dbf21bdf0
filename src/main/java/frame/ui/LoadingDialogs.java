/*
 * Builds a title-less dialog whose only content is a ProgressBar; back cancels it but a touch
 * outside does not, and the caller must show it.
 */
package frame.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 加载中对话框: a cancelable dialog showing only a spinner.
 */
public class LoadingDialogs {

	public static Dialog create(Context context) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, since Android rejects a window feature request once
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
