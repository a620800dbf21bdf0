/*
 * Feeds a list of PhoneBillName entries to a list view. Each row shows the operator and the bill
 * name, and row views are cached in a ViewHolder stored as the tag.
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
import cn.pelderix.meetoftuhao.bean.PhoneBillName;

import java.util.List;

/**
 * 开通会员送话费的滚动名单
 */
public class PhoneAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference; changes the caller makes to the list show after notifyDataSetChanged.
	 */
	private List<PhoneBillName> bills;

	public PhoneAdapter(Context context, List<PhoneBillName> bills, Handler handler) {
		this.context = context;
		this.bills = bills;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int i) {
		return bills.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids shift when the data changes.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the root layout params in the item XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.pay_phone_bill_item, null);
			holder.operatorTv = (TextView) convertView.findViewById(R.id.pay_phone_bill_item_operator_tv);
			holder.billNameTv = (TextView) convertView.findViewById(R.id.pay_phone_bill_item_name_tv);
			convertView.setTag(holder);
		} else {
			// For a recycled row, the holder in the tag supplies its text views.
			holder = (ViewHolder) convertView.getTag();
		}
		PhoneBillName bill = bills.get(position);
		holder.operatorTv.setText(bill.getOperator());
		holder.billNameTv.setText(bill.getBillName());
		return convertView;
	}

	class ViewHolder {
		private TextView operatorTv, billNameTv;
	}
}
