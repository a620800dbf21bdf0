/*
 * Shows a picture and a text in the Dialog style, with a close button that dismisses it.
 * setContent fills both and returns the dialog, so a caller can chain show().
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 金币/话费兑换条件不足时的图文提示框
 */
public class CoinPopDialog extends Dialog {
	private ImageView picImage;
	private TextView contentText;

	public CoinPopDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.pay_coin_pop_dialog);
		picImage = (ImageView) findViewById(R.id.coin_pop_pic_iv);
		contentText = (TextView) findViewById(R.id.coin_pop_content_tv);
		findViewById(R.id.coin_pop_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Both views exist from the constructor on, so this works before or after show().
	 */
	public CoinPopDialog setContent(int picRes, CharSequence content) {
		picImage.setImageResource(picRes);
		contentText.setText(content);
		return this;
	}
}
