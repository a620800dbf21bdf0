/*
 * Grid adapter for choosing photos: each cell shows a square thumbnail and, when the photo is
 * selected, a marker. Taps go to the screen's Handler as messages. Deselecting happens here and is
 * reported as 444 with the photo path. Selecting is only requested: a 333 message carries the
 * marker view as its object and the photo in a Bundle. This code neither marks the photo selected
 * nor shows the marker, leaving both to the handler.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 照片网格：点未选中的照片发 333，点已选中的照片取消并发 444
 */
public class PhotoGridAdapter extends BaseListAdapter<PhotoModel> {

	private Handler handler;
	/**
	 * Used for both width and height of each cell, so cells are square.
	 */
	private int columnWidth;

	public PhotoGridAdapter(Context context, ArrayList<PhotoModel> photos, Handler handler, int columnWidth) {
		super(context, photos);
		this.handler = handler;
		this.columnWidth = columnWidth;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(R.layout.yh_base_choice_photo_item, parent, false);
			// Applied only to newly inflated views; recycled views keep the size they already
			// have.
			itemView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
		}
		ImageView photoImage = (ImageView) itemView.findViewById(R.id.photo_choice_item_img);
		final LinearLayout marker = (LinearLayout) itemView.findViewById(R.id.photo_choice_item_selected_ly);
		final PhotoModel photo = items.get(position);
		// Reset on every bind because a recycled cell may still show the previous photo's marker.
		marker.setVisibility(photo.isSelected() ? View.VISIBLE : View.GONE);
		ImageLoader.getInstance().displayImage(StringDecrypter.decrypt("") + photo.getPath(), photoImage);
		// A new listener is attached on each bind so a click acts on this position's photo and
		// marker, not on whatever the recycled view showed before.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photo.isSelected()) {
					photo.setSelected(false);
					marker.setVisibility(View.GONE);
					handler.obtainMessage(444, photo.getPath()).sendToTarget();
				} else {
					Message msg = handler.obtainMessage(333, marker);
					Bundle data = new Bundle();
					data.putSerializable(StringDecrypter.decrypt(""), photo);
					msg.setData(data);
					msg.sendToTarget();
				}
			}
		});
		return itemView;
	}
}
