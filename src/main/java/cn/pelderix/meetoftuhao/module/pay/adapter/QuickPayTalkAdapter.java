/*
 * Shows PayTagFcoin packages as selectable rows and highlights the row at selectedPosition with a
 * background chosen by the item's type. Items of type 3 get a one-hour countdown measured from a
 * timestamp read through NetworkUtils. If that hour has already passed at bind time, the item is
 * dropped from the list; when a countdown ends, the item is dropped and the OnItemExpiredListener
 * is told. Each row holder owns at most one CountDownTimer, which is cancelled whenever the row is
 * rebound.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;

import frame.util.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class QuickPayTalkAdapter extends BaseAdapter {
	private Context context;
	private List<PayTagFcoin> items;
	/**
	 * Stays 0 until setItems is called, so the first row is highlighted by default.
	 */
	private int selectedPosition;
	private OnItemExpiredListener listener;

	public QuickPayTalkAdapter(Context context, List<PayTagFcoin> items) {
		// A null list becomes an empty Vector so getCount works before setItems is called.
		this.items = (items == null) ? new Vector<PayTagFcoin>() : items;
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_quick_pay_talk_layout_item, null);
			holder.numTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_num_tv);
			holder.limitTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_limit_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_price_tv);
			holder.timeLimitTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_time_limit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PayTagFcoin item = items.get(position);
		holder.numTv.setText(CommonUtils.formatDouble(item.getNum()) + StringDecrypter.decrypt(""));
		if (!TextUtils.isEmpty(item.getLimit()))
			holder.limitTv.setText(item.getLimit());
		else
			holder.limitTv.setText("");
		holder.priceTv.setText(CommonUtils.formatDouble(item.getPrice()) + StringDecrypter.decrypt(""));
		// Type 0 uses the red-stroke or white background and every other type uses the seckill
		// pair, so selection and type together pick one of four drawables.
		if (selectedPosition == position) {
			if (item.getType() == 0)
				convertView.setBackgroundResource(R.drawable.yh_color_red_stroke_10bg);
			else
				convertView.setBackgroundResource(R.drawable.yh_color_seckill_checked_bg);
		} else {
			if (item.getType() == 0)
				convertView.setBackgroundResource(R.drawable.yh_color_white_10bg);
			else
				convertView.setBackgroundResource(R.drawable.yh_color_seckill_normal_bg);
		}
		// 秒杀时间
		if (holder.countDownTimer != null) {
			// Cancelling the recycled row's old timer first stops a countdown for a previous item
			// from writing into this row or removing that item later.
			holder.countDownTimer.cancel();
			holder.countDownTimer = null;
		}
		if (item.getType() == 3) {
			String endTimestamp = NetworkUtils.getString(StringDecrypter.decrypt(""));
			// 3600000 ms is one hour; isExpired receives the stored timestamp together with that
			// window.
			boolean isPast = DateUtils.isExpired(endTimestamp, 3600000L);
			if (isPast) {
				// Removing the item while binding changes getCount, so notifyDataSetChanged is
				// needed to rebind the remaining rows.
				items.remove(item);
				notifyDataSetChanged();
			} else {
				holder.timeLimitTv.setVisibility(View.VISIBLE);
				try {
					Date from = new SimpleDateFormat(StringDecrypter.decrypt("")).parse(endTimestamp);
					// Remaining time is the hour minus the time elapsed since the parsed
					// timestamp; a timestamp 20 minutes old gives 3600000 - 1200000 = 2400000 ms,
					// ticking once per second.
					long leftMillis = 3600000L - (System.currentTimeMillis() - from.getTime());
					// The anonymous timer needs a final reference to this row's holder in order to
					// update its countdown text.
					final ViewHolder capturedHolder = holder;
					holder.countDownTimer = new CountDownTimer(leftMillis, 1000L) {
						@Override
						public void onTick(long millisUntilFinished) {
							capturedHolder.timeLimitTv.setText(
									StringDecrypter.decrypt("") + new SimpleDateFormat(StringDecrypter.decrypt("")).format(new Date(millisUntilFinished)));
						}

						@Override
						public void onFinish() {
							// The item is removed and the list redrawn before the listener runs,
							// so the listener sees the shortened list; the position it receives is
							// selectedPosition, not the expired item's own row.
							capturedHolder.countDownTimer.cancel();
							capturedHolder.countDownTimer = null;
							items.remove(item);
							notifyDataSetChanged();

							if (listener != null)
								listener.onItemExpired(selectedPosition, item);
						}
					};
					holder.countDownTimer.start();
				} catch (ParseException e) {
					// If the timestamp cannot be parsed, the countdown text is hidden and the item
					// stays in the list.
					e.printStackTrace();
					holder.timeLimitTv.setVisibility(View.GONE);
				}
			}
		} else {
			// Rows that are not type 3 hide the countdown, so a recycled row never shows a stale
			// one.
			holder.timeLimitTv.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the list and the highlighted row together; a null list is not replaced here as it
	 * is in the constructor.
	 */
	public void setItems(List<PayTagFcoin> items, int defaultPosition) {
		this.items = items;
		this.selectedPosition = defaultPosition;
		super.notifyDataSetChanged();
	}

	public void setListener(OnItemExpiredListener listener) {
		this.listener = listener;
	}

	public interface OnItemExpiredListener {
		void onItemExpired(int position, PayTagFcoin tag);
	}

	private class ViewHolder {
		public TextView numTv, limitTv, priceTv, timeLimitTv;
		private CountDownTimer countDownTimer;
	}
}
