/*
 * Lists TalkHistory entries. Each row shows a formatted time, a relative upload time and a play or
 * pause icon chosen by the entry's play state. Tapping a row sends a message to the supplied
 * Handler with what 1, the entry as obj and the position as arg1. If the Handler is null, taps are
 * ignored.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.TalkHistory;
import cn.pelderix.meetoftuhao.utils.TimeUtils;

import frame.view.iirecycler.RecyclerAdapter;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class TalkHistoryAdapter extends RecyclerAdapter<TalkHistory> {
	private Context context;
	private Handler handler;

	public TalkHistoryAdapter(Context context, Handler handler, List<TalkHistory> list) {
		super(list);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Inflated with no parent, so the row starts without parent layout params.
		View view = View.inflate(context, R.layout.yh_other_user_homepage_call_list_item, null);
		return new TalkHistoryHolder(view);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		TalkHistoryHolder talkholder = (TalkHistoryHolder) holder;
		final TalkHistory talkHistory = getItem(position);
		// The absolute time is formatted with a pattern; the upload time is shown relative to now
		// using the context's resources.
		talkholder.timeTv.setText(TimeUtils.formatTimestamp(talkHistory.getTime(), StringDecrypter.decrypt("")));
		talkholder.uploadTimeTv.setText(TimeUtils.formatRelativeTime(talkHistory.getUploadTime(), context));
		
		Drawable audioDrawable = null;
		// A play state of 0 shows the play icon; any other value shows pause.
		if (talkHistory.getPlayState() == 0) {
			audioDrawable = context.getResources().getDrawable(R.drawable.tap_icon_play);
		} else {
			audioDrawable = context.getResources().getDrawable(R.drawable.tap_icon_pause);
		}
		// setCompoundDrawables uses the drawable's current bounds, so they are set to its
		// intrinsic size first; without this the icon would be drawn with empty bounds.
		audioDrawable.setBounds(0, 0, audioDrawable.getIntrinsicWidth(), audioDrawable.getIntrinsicHeight());
		// Places the icon to the left of the text only.
		talkholder.eavesdropTv.setCompoundDrawables(audioDrawable, null, null, null);
		talkholder.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (handler != null) {
					// obtainMessage targets this Handler, so sendToTarget delivers the message
					// back to it.
					Message msg = handler.obtainMessage();
					msg.what = 1;
					msg.obj = talkHistory;
					// The position captured at bind time goes along with the entry itself.
					msg.arg1 = position;
					msg.sendToTarget();
				}
			}
		});
	}

	
	class TalkHistoryHolder extends RecyclerView.ViewHolder {
        TextView timeTv, uploadTimeTv, eavesdropTv;
		public TalkHistoryHolder(View v) {
			super(v);
			timeTv = (TextView) v.findViewById(R.id.yh_other_user_homepage_call_list_item_time_tv);
			uploadTimeTv = (TextView) v.findViewById(R.id.yh_other_user_homepage_call_list_item_upload_time_tv);
			eavesdropTv = (TextView) v.findViewById(R.id.yh_other_user_homepage_call_list_item_eavesdrop_tv);
		}
	}
}
