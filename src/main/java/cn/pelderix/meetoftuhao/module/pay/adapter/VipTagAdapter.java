/*
 * Lists VIP terms (VipTag) as rows with a type description, a description, a unit price and a buy
 * button showing the formatted price. Clicking either the row or its buy button posts message code
 * 123, with the row position, to the supplied Handler. Recommended tags show a label and a buy
 * note, and recommended tags of type 1 also replace the description with a sentence built around
 * the count from getRandomNum.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import frame.view.PressButton;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 购买vip期限适配器
 */
public class VipTagAdapter extends BaseAdapter {
	private Context context;
	private List<VipTag> tags;
	private Handler handler;

	public VipTagAdapter(Context context, List<VipTag> tags, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.tags = tags;
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	@Override
	public Object getItem(int i) {
		return tags.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: subviews are found once and kept in the holder stored as the view's
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.yh_pay_new_vip_tag_item, null);
			holder.univalentTv = (TextView) convertView
					.findViewById(R.id.yh_pay_new_vip_tag_item_univalent_tv);
			holder.buyBtn = (PressButton) convertView
					.findViewById(R.id.yh_pay_new_vip_tag_item_buy_btn);
			holder.vipTypeDescTv = (TextView) convertView
					.findViewById(R.id.yh_pay_new_vip_tag_item_vip_type_desc);
			holder.vipDescTv = (TextView) convertView
					.findViewById(R.id.yh_pay_new_vip_tag_item_vip_desc);
			holder.labelTv = (TextView) convertView
					.findViewById(R.id.yh_pay_new_vip_tag_item_label_tv);
			holder.buyTv = (TextView) convertView
					.findViewById(R.id.yh_pay_new_vip_tag_item_buy_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VipTag tag = tags.get(position);
		// The texts are reset from the tag on every bind, so a recycled row never shows the
		// previous tag's description or the type-1 count sentence.
		holder.vipTypeDescTv.setText(tag.getTypeDesc());
		holder.vipDescTv.setText(tag.getDesc());
		holder.univalentTv.setText(tag.getUnivalent());
		// A new DecimalFormat is built on each bind from a pattern string and used only for the
		// price on the buy button.
		DecimalFormat df = new DecimalFormat(StringDecrypter.decrypt(""));
		String price = df.format(tag.getPrice());
		holder.buyBtn.setText(StringDecrypter.decrypt("") + price);
		// A getRecommend of 0 hides both badge views; otherwise both show, and the type decides
		// the label: types 1 and 3 set its text, while any other type hides the label again but
		// keeps buyTv visible.
		if (tag.getRecommend() == 0) {
			holder.labelTv.setVisibility(View.GONE);
			holder.buyTv.setVisibility(View.GONE);
		} else {
			holder.labelTv.setVisibility(View.VISIBLE);
			holder.buyTv.setVisibility(View.VISIBLE);
			holder.buyTv.setText(StringDecrypter.decrypt(""));
			if (tag.getType() == 1) {
				holder.labelTv.setVisibility(View.VISIBLE);
				holder.labelTv.setText(StringDecrypter.decrypt(""));
				// This overwrites the description set a few lines above with a formatted string
				// resource filled with the hour-based count.
				holder.vipDescTv.setText(CommonUtils.getFormattedString(context, new String[] { getRandomNum() }, R.string.buy_vip_random_num));
			} else if (tag.getType() == 3) {

				holder.labelTv.setText(StringDecrypter.decrypt(""));
			} else {
				holder.labelTv.setVisibility(View.GONE);
			}
		}
		// The row and its button post the same message and position, so either tap chooses the
		// same term; both listeners are reattached on each bind so a recycled view reports its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(123, position).sendToTarget();
			}
		});
		holder.buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(123, position).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * 按当前小时计算展示的人数，最少为5
	 * @return 人数
	 */
	private String getRandomNum() {
		// The result depends only on the hour of day: at 14:00, 50 * 10 / 24 = 20.83 rounds to 21;
		// at 0:00 it is 50; at 23:00, 2.08 rounds to 2 and is raised to the floor of 5.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		long num = Math.round(50.0 * (24 - hour) / 24);
		return num >= 5 ? (num + "") : (5 + "");
	}

	class ViewHolder {
		private TextView univalentTv, vipTypeDescTv, vipDescTv, labelTv, buyTv;
		private PressButton buyBtn;
	}
}
