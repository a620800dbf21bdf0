/*
 * Lists VIP options (VipTag) as rows, each with a type label, an optional recommend text and a
 * price. When a tag carries a bound coin package (BindPayTagFcoin), the row also shows that
 * package's amount, limit and price, plus a composed description. selectedPosition decides which
 * row is highlighted and gets a checkbox, and checkedPosition records which row's bound package is
 * opted into, where -1 means none; hasSelection reports the second. A bound package of type 3 runs
 * a one-hour countdown. When it runs out, the package is detached from its tag, the opt-in is
 * cleared and OnItemExpiredListener is called.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.BindPayTagFcoin;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.DateUtils;

import frame.util.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class QuickPayTalkVipAdapter extends BaseAdapter {
	private Context context;
	private List<VipTag> items;
	// 当前默认选中项
	private int selectedPosition;
	// 捆绑项被勾选的位置，-1 表示未勾选
	private int checkedPosition = -1;
	private OnItemExpiredListener listener;
	private OnItemCheckListener checkListener;

	public QuickPayTalkVipAdapter(Context context, List<VipTag> items) {
		// A null list becomes an empty Vector so getCount works before setItems is called.
		this.items = (items == null) ? new Vector<VipTag>() : items;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: all subviews are looked up once and kept in the holder stored as the
		// view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_quick_pay_talk_layout_item_vip, null);
			holder.contentLayout = (FrameLayout) convertView.findViewById(R.id.yh_quick_pay_talk_item_vip_content_layout);
			holder.typeTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_vip_type_tv);
			holder.describeTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_vip_describe_tv);
			holder.priceTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_vip_price_tv);
			holder.recommendLayout = (RelativeLayout) convertView.findViewById(R.id.yh_quick_pay_talk_item_recommend_layout);
			holder.recommendTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_recommend_tv);
			holder.numTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_num_tv);
			holder.limitTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_limit_tv);
			holder.timeLimitTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_time_limit);
			holder.unitPriceTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_price_tv);
			holder.descriptionTv = (TextView) convertView.findViewById(R.id.yh_quick_pay_talk_item_description_tv);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.yh_quick_pay_talk_item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final VipTag tag = items.get(position);
		// Types -100 and 1 share one label, types 2 and 3 have their own, and any other type falls
		// back to the tag's own type description.
		switch (tag.getType()) {
			case -100:
			case 1:
				holder.typeTv.setText(StringDecrypter.decrypt(""));
				break;
			case 2:
				holder.typeTv.setText(StringDecrypter.decrypt(""));
				break;
			case 3:
				holder.typeTv.setText(StringDecrypter.decrypt(""));
				break;
			default:
				holder.typeTv.setText(tag.getTypeDesc());
				break;
		}
		// 推荐内容
		if (tag.getRecommend() == 0) {
			holder.describeTv.setVisibility(View.GONE);
		} else {
			holder.describeTv.setVisibility(View.VISIBLE);
			holder.describeTv.setText(StringDecrypter.decrypt(""));
		}

		if (tag.getRecommend() == 0) {
			holder.describeTv.setVisibility(View.GONE);
		} else {
			holder.describeTv.setVisibility(View.VISIBLE);
		}
		String price = CommonUtils.formatDouble(tag.getPrice());
		holder.priceTv.setText(price + StringDecrypter.decrypt(""));
		// 秒杀倒计时
		if (holder.countDownTimer != null) {
			// The recycled row's previous countdown is cancelled first, so it cannot detach a
			// package from the tag it was started for while this row shows another.
			holder.countDownTimer.cancel();
			holder.countDownTimer = null;
		}
		// Without a bound package, the whole content area is hidden and no countdown starts.
		if (tag.getBindPayTagFcoin() != null) {
			final BindPayTagFcoin fcoin = tag.getBindPayTagFcoin();
			holder.contentLayout.setVisibility(View.VISIBLE);
			holder.numTv.setText(CommonUtils.formatDouble(fcoin.getNum()) + StringDecrypter.decrypt(""));
			// A null or empty limit clears the text, so a recycled row never keeps another
			// package's limit.
			if (!TextUtils.isEmpty(fcoin.getLimit()))
				holder.limitTv.setText(fcoin.getLimit());
			else
				holder.limitTv.setText("");
			holder.unitPriceTv.setText(CommonUtils.formatDouble(fcoin.getPrice()) + StringDecrypter.decrypt(""));
			// The description opens with the same type label chosen for typeTv, then adds fixed
			// text around the package price and its getAmount value.
			String descriptionText = "";
			switch (tag.getType()) {
				case -100:
				case 1:
					descriptionText += StringDecrypter.decrypt("");
					break;
				case 2:
					descriptionText += StringDecrypter.decrypt("");
					break;
				case 3:
					descriptionText += StringDecrypter.decrypt("");
					break;
				default:
					descriptionText += tag.getTypeDesc();
					break;
			}
			descriptionText += StringDecrypter.decrypt("") + CommonUtils.formatDouble(fcoin.getPrice()) + StringDecrypter.decrypt("") + fcoin.getAmount() + StringDecrypter.decrypt("");
			holder.descriptionTv.setText(descriptionText);
			// Only a bound package of type 3 is time-limited; the tag's own type plays no part
			// here.
			if (fcoin.getType() == 3) {
				String endTimestamp = NetworkUtils.getString(StringDecrypter.decrypt(""));
				// 3600000 ms is one hour, measured from the timestamp read through NetworkUtils.
				boolean isPast = DateUtils.isExpired(endTimestamp, 3600000L);
				if (isPast) {
					// Detaching the package makes the rebind hide the content area and the
					// checkbox for this row; this path leaves checkedPosition unchanged, and only
					// onFinish resets it to -1.
					tag.setBindPayTagFcoin(null);
					notifyDataSetChanged();
				} else {
					holder.timeLimitTv.setVisibility(View.VISIBLE);
					try {
						Date from = new SimpleDateFormat(StringDecrypter.decrypt("")).parse(endTimestamp);
						// A timestamp 45 minutes old leaves 3600000 - 2700000 = 900000 ms, or
						// fifteen minutes of one-second ticks.
						long leftMillis = 3600000L - (System.currentTimeMillis() - from.getTime());
						final ViewHolder capturedHolder = holder;
						holder.countDownTimer = new CountDownTimer(leftMillis, 1000L) {
							@Override
							public void onTick(long millisUntilFinished) {
								capturedHolder.timeLimitTv.setText(StringDecrypter.decrypt("") + new SimpleDateFormat(StringDecrypter.decrypt("")).format(new Date(millisUntilFinished)));
							}

							@Override
							public void onFinish() {
								// The timer is dropped, the package detached and the opt-in
								// cleared before the redraw, so the rebind shows the row without
								// its bundle; the listener then receives selectedPosition and the
								// tag.
								capturedHolder.countDownTimer.cancel();
								capturedHolder.countDownTimer = null;
								tag.setBindPayTagFcoin(null);
								checkedPosition = -1;
								notifyDataSetChanged();
								if (listener != null) {
									listener.onItemExpired(selectedPosition, tag);
								}
							}
						};
						holder.countDownTimer.start();
					} catch (ParseException e) {
						// If the timestamp cannot be parsed, the countdown text is hidden and the
						// package stays bound.
						e.printStackTrace();
						holder.timeLimitTv.setVisibility(View.GONE);
					}
				}
			} else {
				// Packages that are not type 3 hide the countdown, so a recycled row does not show
				// a stale one.
				holder.timeLimitTv.setVisibility(View.GONE);
			}
		} else {
			holder.contentLayout.setVisibility(View.GONE);
		}
		// 设置选中项并控制背景
		if (selectedPosition == position) {
			// Only the highlighted row offers the checkbox, and only while it still has a bound
			// package.
			if (tag.getBindPayTagFcoin() != null) {
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checked state is recomputed from checkedPosition on every bind, since a
				// recycled checkbox would otherwise keep the last row's state.
				if (selectedPosition == checkedPosition) {
					holder.checkBox.setChecked(true);
				} else {
					holder.checkBox.setChecked(false);
				}
				final ViewHolder capturedHolder = holder;
				// Toggling sets checkedPosition to this row or to -1, and the unselect foreground
				// dims the content area while unchecked; checkListener is told with this tag in
				// both cases.
				holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (!isChecked) {
							capturedHolder.contentLayout.setForeground(context.getResources().getDrawable(R.drawable.pay_unselect_bg));
							checkedPosition = -1;
						} else {
							checkedPosition = position;
							capturedHolder.contentLayout.setForeground(null);
						}
						if (checkListener != null)
							checkListener.onItemChecked(tag);
					}
				});

				// The starting overlay follows the checked state set above: none when opted in,
				// the unselect drawable otherwise.
				if (holder.checkBox.isChecked()) {
					holder.contentLayout.setForeground(null);
				} else {
					holder.contentLayout.setForeground(context.getResources().getDrawable(R.drawable.pay_unselect_bg));
				}
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
			// A bound type-3 package uses the seckill background pair; every other row uses the
			// red-stroke background when selected and white otherwise.
			if (tag.getBindPayTagFcoin() != null && tag.getBindPayTagFcoin().getType() == 3) {
				convertView.setBackgroundResource(R.drawable.yh_color_seckill_checked_bg);
			} else {
				convertView.setBackgroundResource(R.drawable.yh_color_red_stroke_10bg);
			}
		} else {
			// Rows that are not highlighted hide the checkbox and clear any overlay left over from
			// a recycled highlighted row.
			holder.checkBox.setVisibility(View.GONE);
			holder.contentLayout.setForeground(null);
			if (tag.getBindPayTagFcoin() != null && tag.getBindPayTagFcoin().getType() == 3) {
				convertView.setBackgroundResource(R.drawable.yh_color_seckill_normal_bg);
			} else {
				convertView.setBackgroundResource(R.drawable.yh_color_white_10bg);
			}
		}

		return convertView;
	}

	/**
	 * Sets both the highlight and the opt-in to defaultPosition, so the default row starts with
	 * its bundle checked; the list is stored as given, with no null replacement.
	 */
	public void setItems(List<VipTag> items, int defaultPosition) {
		this.items = items;
		this.selectedPosition = defaultPosition;
		checkedPosition = defaultPosition;
		super.notifyDataSetChanged();
	}

	/**
	 * True while some row's bundle is opted in, that is, while checkedPosition is not -1.
	 */
	public boolean hasSelection() {
		return checkedPosition != -1;
	}

	public void setListener(OnItemExpiredListener listener) {
		this.listener = listener;
	}

	public void setCheckListener(OnItemCheckListener checkListener) {
		this.checkListener = checkListener;
	}

	public interface OnItemExpiredListener {
		void onItemExpired(int position, VipTag tag);
	}

	public interface OnItemCheckListener {
		void onItemChecked(VipTag tag);
	}

	private class ViewHolder {
		private FrameLayout contentLayout;
		private TextView typeTv, describeTv, priceTv, recommendTv, numTv, limitTv, timeLimitTv, unitPriceTv, descriptionTv;
		private RelativeLayout recommendLayout;
		/**
		 * At most one running timer per row view; getView cancels it before binding new data.
		 */
		private CountDownTimer countDownTimer;
		private CheckBox checkBox;
	}

}
