/*
 * List adapter that draws one row per PayTagFcoin and highlights the row at selectedPosition. Each
 * row shows the formatted price with a suffix, the optional name and note, and the formatted
 * discount value; setSelectedPosition moves the highlight by refreshing the rows.
 */
package cn.pelderix.meetoftuhao.module.pay.adapter;

import android.content.Context;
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

import java.util.List;
import java.util.Vector;

public class FcoinAdapter extends BaseAdapter {
    private Context context;
    private List<PayTagFcoin> fcoins;

    /**
     * Starts at 0, so the first row is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition;

    public FcoinAdapter(Context context, List<PayTagFcoin> fcoins) {
        // A null list becomes an empty Vector, so getCount returns 0 instead of failing.
        this.fcoins = fcoins == null ? new Vector<PayTagFcoin>() : fcoins;
        this.context = context;
    }

    @Override
    public int getCount() {
        return fcoins.size();
    }

    @Override
    public Object getItem(int position) {
        return fcoins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FcoinViewHolder holder = null;
        // Always inflates a new item view
        if (true) {
            holder = new FcoinViewHolder();
            // Inflated with a null parent, so the layout parameters of the XML root are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.yh_new_quick_pay_type_fcion_layout, null);
            holder.vipDiscountTv = (TextView) convertView.findViewById(R.id.yh_vip_pay_fcion_vip_discount_tv);
            holder.typeTv = (TextView) convertView.findViewById(R.id.yh_vip_pay_fcion_type_tv);
            holder.discountTv = (TextView) convertView.findViewById(R.id.yh_vip_pay_fcion_discount_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.yh_vip_pay_fcion_price_tv);
            convertView.setTag(holder);
        } else {
            holder = (FcoinViewHolder) convertView.getTag();
        }
        PayTagFcoin fcoin = fcoins.get(position);
        holder.typeTv.setText(CommonUtils.formatDouble(fcoin.getPrice()) + StringDecrypter.decrypt(""));
        if (!TextUtils.isEmpty(fcoin.getFcoinName())) {
            holder.discountTv.setVisibility(View.VISIBLE);
            holder.discountTv.setText(fcoin.getFcoinName());
        } else {
            // INVISIBLE rather than GONE keeps the row height the same whether or not a name is
            // shown.
            holder.discountTv.setVisibility(View.INVISIBLE);
            holder.discountTv.setText("");
        }
        if (!TextUtils.isEmpty(fcoin.getNote())) {
            holder.vipDiscountTv.setVisibility(View.VISIBLE);
            holder.vipDiscountTv.setText(fcoin.getNote());
        } else {
            holder.vipDiscountTv.setVisibility(View.INVISIBLE);
            holder.vipDiscountTv.setText("");
        }
        // The price field shows the discount value, formatted the same way as the price above it.
        holder.priceTv.setText(CommonUtils.formatDouble(fcoin.getDiscount()) + StringDecrypter.decrypt(""));
        if (selectedPosition == position) {
            convertView.setBackgroundResource(R.drawable.yh_new_quick_pay_vip_type_press);
        } else {
            convertView.setBackgroundResource(R.drawable.yh_new_quick_pay_vip_type_normal);
        }
        return convertView;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinds the visible rows, so the old row loses the pressed background and the new one
        // gains it.
        super.notifyDataSetChanged();
    }

    class FcoinViewHolder {
        private TextView vipDiscountTv;
        private TextView typeTv;
        private TextView discountTv;
        private TextView priceTv;
    }
}
