/*
 * Grid adapter for a user's photos, with an optional leading header cell. When showHeader is set,
 * the item count grows by one and toDataPosition shifts every adapter position down by one. The
 * header shows an image from a URI built on the package name and sends message 115. Each photo
 * loads at a square itemSize and sends 114 on tap and 116 on long press, both with the data index.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.image.FrescoHelper;
import frame.util.Logger;
import frame.view.iirecycler.RecyclerAdapter;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class PhotoAdapter extends RecyclerAdapter<Pic> {
	private Context context;
	private Handler handler;
	private int itemSize;
	private boolean showHeader;

	public PhotoAdapter(Context context, List<Pic> list, Handler handler) {
		super(list);
		this.context = context;
		this.handler = handler;
		// itemSize is one third of the screen width minus 28dp, using integer division. For
		// example, a 1080 px screen at density 3 gives 1080 minus 84 = 996, and 996 / 3 = 332 px.
		int padding = MyApplication.screenInfo.dpToPx(28);
		int width = MyApplication.screenInfo.screenWidth - padding;
		itemSize = width / 3;
		Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + itemSize);
	}
	
	/**
	 * No notify call is made here, so the count change takes effect only once the caller notifies
	 * the adapter.
	 */
	public void setShowHeader(boolean showHeader) {
		this.showHeader = showHeader;
	}
	
	@Override
	public int getItemCount() {
		int count = super.getItemCount();
		return count + (showHeader ? 1 : 0);
	}
	
	/**
	 * 获取加头后的转换后的item所指代的数据索引
	 */
	private int toDataPosition(int position) {
		// With the header shown, position 0 maps to -1 (the header) and position 3 maps to data
		// index 2; without it, positions are unchanged.
		return position - (showHeader ? 1 : 0);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Holders of any other type are skipped; onCreateViewHolder only ever makes PhotoHolder.
		if (!(holder instanceof PhotoHolder)) {
			return;
		}
		PhotoHolder photoHolder = (PhotoHolder) holder;
		final int dataPosition = toDataPosition(position);
		// Only the header position yields a negative index.
		if (dataPosition < 0) {
			//头部项
			Uri uri = Uri.parse(StringDecrypter.decrypt("") + context.getPackageName() + StringDecrypter.decrypt("") + "");
			photoHolder.photoView.setImageURI(uri);

			photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(115).sendToTarget();
				}
			});
			// Clears any long-click listener that a recycled photo cell may still carry, so the
			// header does not send 116.
			photoHolder.itemView.setOnLongClickListener(null);
		} else {
			final Pic pic = getItem(dataPosition);
			String url = CommonUtils.normalizeUrl(pic.getUrl());
			Uri uri = Uri.parse(url);
			// The decode request is sized to itemSize on both sides to match the grid cell.
			com.facebook.drawee.interfaces.DraweeController controller = FrescoHelper.buildController(photoHolder.photoView, uri, itemSize, itemSize);
			photoHolder.photoView.setController(controller);
			photoHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends the data index, not the adapter position, so the receiver can index
					// the list directly.
					handler.obtainMessage(114, dataPosition).sendToTarget();
				}
			});
			photoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					handler.obtainMessage(116, dataPosition).sendToTarget();
					// Returning true consumes the long press, so the tap listener does not also
					// fire.
					return true;
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View convertView = LayoutInflater.from(context).inflate(R.layout.yh_user_homepage_photo_item, null);
		return new PhotoHolder(convertView);
	}
	class PhotoHolder extends RecyclerView.ViewHolder {
		private SimpleDraweeView photoView;

		public PhotoHolder(View convertView) {
			super(convertView);
			photoView = (SimpleDraweeView) convertView.findViewById(R.id.yh_user_homepage_photo_item_iv);
		}
	}
}
