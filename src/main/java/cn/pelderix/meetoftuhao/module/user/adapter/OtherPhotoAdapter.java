/*
 * Lists Pic images in a RecyclerView and loads each one with Fresco from its URL. A tap on a row
 * sends a message with what 2 and the row position to the supplied Handler. If the Handler is
 * null, taps are ignored.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.Pic;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.view.iirecycler.RecyclerAdapter;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class OtherPhotoAdapter extends RecyclerAdapter<Pic>{
	private Context context;
	private Handler handler;


	public OtherPhotoAdapter(Context context, List<Pic> list, Handler handler) {
		super(list);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The cast holds because onCreateViewHolder only ever creates OtherPhotoHolder.
		OtherPhotoHolder photoHolder = (OtherPhotoHolder) holder; 
		Pic pic = this.getItem(position);
		com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setUri(pic.getUrl()).setOldController(photoHolder.photoView.getController()).build();
		photoHolder.photoView.setController(controller);
		photoHolder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(handler!=null){
					// The position captured at bind time travels as the message obj, boxed as an
					// Integer.
					handler.obtainMessage(2, position).sendToTarget();
				}
			}
		});
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with the parent but without attaching applies the parent's layout params and
		// leaves attaching to RecyclerView.
		return new OtherPhotoHolder(LayoutInflater.from(context).inflate(R.layout.yh_other_user_homepage_photo_item, parent,false));
	}

	class OtherPhotoHolder extends RecyclerView.ViewHolder {
		private SimpleDraweeView photoView;
		public OtherPhotoHolder(View v) {
			super(v);
			photoView = (SimpleDraweeView)v.findViewById(R.id.yh_other_user_homepage_photo_item_iv);
		}
	}
}
