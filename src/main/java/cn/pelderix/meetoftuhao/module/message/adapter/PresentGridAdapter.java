/*
 * Binds each Present into a grid cell showing its image, name and price. The cell's views are
 * cached in a holder stored as the view tag, so recycled cells skip findViewById. A tap sends that
 * cell's Present to the caller's handler.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.module.base.photoselector.ui.BaseListAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 礼物面板网格：点击礼物后把礼物交给界面的 handler（消息 115）
 */
public class PresentGridAdapter extends BaseListAdapter<Present> {

    private Handler handler;

    public PresentGridAdapter(Context context, Handler handler, List<Present> presents) {
        super(context, presents);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresentViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_present_item, parent, false);
            holder = new PresentViewHolder();
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.message_present_item_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.message_present_item_name_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.message_present_item_price_tv);
            // The tag links a recycled view back to its holder in the else branch below.
            convertView.setTag(holder);
        } else {
            holder = (PresentViewHolder) convertView.getTag();
        }
        final Present present = items.get(position);
        // With an empty or null URL the image view is left unchanged.
        if (!TextUtils.isEmpty(present.getImageUrl())) {
            holder.imageView.setImageURI(present.getImageUrl());
        }
        holder.nameTv.setText(present.getName());
        holder.priceTv.setText(String.valueOf(present.getPrice()));
        // Rebound on every getView, so a recycled cell reports the present at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(115, present).sendToTarget();
            }
        });
        return convertView;
    }

    /**
     * Per-cell view cache kept in the cell view's tag.
     */
    class PresentViewHolder {
        private SimpleDraweeView imageView;
        private TextView nameTv;
        private TextView priceTv;
    }
}
