/*
 * Shows VIP choices from a list of VipTag as rows on a quick-pay screen, each with a type label
 * (or, for type 3, an icon in its place), optional recommend texts and a price.
 * setSelectedPosition records the chosen row and redraws, so only that row uses the pressed
 * background. The list is stored exactly as passed to the constructor, so it must not be null.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import java.util.List;

/**
 * 快速充值 充值VIP适配器
 */
public class QuickPayVipAdapter extends BaseAdapter {
	private Context context;
	private List<VipTag> tags;
	/**
	 * Starts at 0, so the first row looks selected until setSelectedPosition is called.
	 */
	private int selectedPosition;

	public QuickPayVipAdapter(Context context, List<VipTag> tags) {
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
		ViewHolder holder = null;
		// 每次都重新创建视图，不复用convertView
		if (true) {
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_new_quick_pay_type_vip_layout, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.yh_new_quick_pay_vip_type_iv);
			holder.typeTv = (TextView) convertView.findViewById(R.id.yh_new_quick_pay_vip_type_tv);
			holder.discountTv = (TextView) convertView.findViewById(R.id.yh_new_quick_pay_vip_discount_tv);
			holder.sendBillTv = (TextView) convertView.findViewById(R.id.yh_new_quick_pay_vip_send_bill_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.yh_new_quick_pay_vip_price_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VipTag tag = tags.get(position);
		// Types -100 and 1 share a label, type 3 hides the text and shows the icon instead, and
		// unknown types fall back to getTypeDesc; every case sets both visibilities, so the chosen
		// view is shown and the other hidden.
		switch (tag.getType()) {
			case -100:
			case 1:
				holder.typeTv.setText(StringDecrypter.decrypt(""));
				holder.typeTv.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				break;
			case 2:
				holder.typeTv.setText(StringDecrypter.decrypt(""));
				holder.typeTv.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				break;
			case 3:
				holder.icon.setVisibility(View.VISIBLE);
				holder.typeTv.setVisibility(View.GONE);
				break;
			default:
				holder.typeTv.setText(tag.getTypeDesc());
				holder.typeTv.setVisibility(View.VISIBLE);
				holder.icon.setVisibility(View.GONE);
				break;
		}
		// Both discountTv and sendBillTv appear only for recommended tags, where getRecommend is
		// not 0; only discountTv gets its text here, and sendBillTv keeps whatever text the layout
		// gives it.
		if (tag.getRecommend() == 0) {
			holder.discountTv.setVisibility(View.GONE);
		} else {
			holder.discountTv.setVisibility(View.VISIBLE);
			holder.discountTv.setText(StringDecrypter.decrypt(""));
		}
		if (tag.getRecommend() == 0) {
			holder.sendBillTv.setVisibility(View.GONE);
		} else {
			holder.sendBillTv.setVisibility(View.VISIBLE);
		}
		String price = CommonUtils.formatDouble(tag.getPrice());
		// The price from formatDouble is shown after a fixed prefix string.
		holder.priceTv.setText(StringDecrypter.decrypt("") + price);
		// Only the row equal to selectedPosition gets the pressed background; all other rows get
		// the normal one.
		if (selectedPosition == position)
			convertView.setBackgroundResource(R.drawable.yh_new_quick_pay_vip_type_press);
		else
			convertView.setBackgroundResource(R.drawable.yh_new_quick_pay_vip_type_normal);
		return convertView;
	}

	/**
	 * Any int is stored; a position outside the list leaves every row with the normal background.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		super.notifyDataSetChanged();
	}

	class ViewHolder {
		private ImageView icon;
		private TextView typeTv, discountTv, sendBillTv, priceTv;
	}
}
