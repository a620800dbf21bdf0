/*
 * Lists purchasable coin packages in a list view, one row per PayTagFcoin, showing its amount, an
 * optional limit note in parentheses and its price on a button. Tapping a price button posts
 * message code 33, carrying that row's PayTagFcoin, to the Handler given at construction, so the
 * purchase is handled by whoever owns that Handler. setItems swaps the backing list and redraws
 * the rows.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import java.util.Vector;

public class FcoinRechargeAdapter extends BaseAdapter {
	private Vector<PayTagFcoin> items;
	private Context context;
	private Handler handler;

	public FcoinRechargeAdapter(Context context, Vector<PayTagFcoin> items, Handler handler) {
		// A null list becomes an empty Vector, so getCount never sees null after construction.
		this.items = (items == null) ? new Vector<PayTagFcoin>() : items;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a view is inflated and its subviews looked up once, then the holder
		// kept in the tag is reused whenever the list hands the view back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_pay_finance_recharge_voice_radio_item, null);
			holder.fcoinNumTv = (TextView) convertView.findViewById(R.id.finance_recharge_voice_item_fcoin_num_tv);
			holder.limitTv = (TextView) convertView.findViewById(R.id.finance_recharge_voice_item_limit_tv);
			holder.priceBtn = (Button) convertView.findViewById(R.id.finance_recharge_voice_item_price_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PayTagFcoin item = items.get(position);
		holder.fcoinNumTv.setText(CommonUtils.formatDouble(item.getNum()) + "");
		// A null or empty limit clears the text, so a recycled row never keeps the previous item's
		// note.
		if (!TextUtils.isEmpty(item.getLimit()))
			holder.limitTv.setText("(" + item.getLimit() + ")");
		else
			holder.limitTv.setText("");
		holder.priceBtn.setText(CommonUtils.formatDouble(item.getPrice()) + "");
		// A new listener is attached on every bind so the click refers to the item now shown, not
		// the one this recycled row held before.
		holder.priceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.obtainMessage(33, item).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * Unlike the constructor, this does not replace a null list, so callers must pass one because
	 * getCount reads its size directly.
	 */
	public void setItems(Vector<PayTagFcoin> items) {
		this.items = items;
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		public TextView fcoinNumTv, limitTv;
		public Button priceBtn;
	}
}
