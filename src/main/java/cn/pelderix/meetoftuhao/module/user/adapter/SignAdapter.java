/*
 * Adapter that draws a row of numbered sign-in day cells from a Vector of SignLog. Each cell's
 * height is a fifth of the display width minus 20dp. Each cell is styled from three things: its
 * sign state, whether it is today, and whether any earlier entry is today. The shared
 * previousSigned field is reset and recomputed on every getView, so the result does not depend on
 * the order in which cells are drawn.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import java.util.Vector;

public class SignAdapter extends BaseAdapter {

	private Context context;
	private Vector<SignLog> signLogs;
	private int itemWidth;
	/**
	 * Scratch state for getView only; its value between calls has no meaning.
	 */
	private boolean previousSigned = false;
	public int displayMode = 1;
	public SignAdapter(Context context, Vector<SignLog> signLogs) {
		// A null list is replaced with an empty one, so getCount returns 0 instead of failing.
		if(signLogs == null){
			signLogs = new Vector<SignLog>();
		}
		this.context = context;
		this.signLogs = signLogs;
		int padding = CommonUtils.dpToPx(context, 20);
		// The context must be an Activity, since it is cast to reach the window manager. For
		// example, a 1080 px display at density 3 gives (1080 - 60) / 5 = 204 px.
		itemWidth = (((Activity)context).getWindowManager().getDefaultDisplay().getWidth()-padding)/5;
	}
	
	
	@SuppressLint("ShowToast")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignHolder holder = null;
		// Views are looked up and the height is set only when a cell is first inflated; recycled
		// cells reuse the holder from the tag.
		if(convertView == null){
			holder = new SignHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.yh_find_sign_item, null);
			holder.backgroundRl = (RelativeLayout) convertView.findViewById(R.id.find_sign_background_rl);
			holder.signIcon =  (TextView) convertView.findViewById(R.id.find_sign_sign_img);
			holder.dateTv = (TextView) convertView.findViewById(R.id.find_sign_date_tx);
			holder.outRl = (RelativeLayout) convertView.findViewById(R.id.find_sign_out_rl);
			// Height equals itemWidth, so the cells come out near square when five fit across.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemWidth);
			holder.outRl.setLayoutParams(params);
			holder.missLine = (ImageView) convertView.findViewById(R.id.find_sign_miss_line);
			convertView.setTag(holder);
		}else{
			holder = (SignHolder) convertView.getTag();
		}
		SignLog signLog = signLogs.get(position);
		previousSigned = false;
		// True if any entry before this position is today. For example, with today at index 2,
		// cells 3 and later count as after today. Each call scans from the start of the list.
		for(int i = 0; i < position; i++){
			previousSigned = previousSigned || signLogs.get(i).isToday();
		}
		// Day labels are 1-based: position 0 shows "1".
		holder.dateTv.setText(""+(position+1));
		// A sign state of 1 means signed: the icon is shown on the green background and the miss
		// line is hidden.
		if(signLog.getSignState() ==  1){
			if(signLog.isToday()){
				previousSigned = true;
			}
			holder.signIcon.setVisibility(View.VISIBLE);
			holder.missLine.setVisibility(View.GONE);
			holder.backgroundRl.setBackgroundResource(R.drawable.five_green_corner);
			holder.dateTv.setTextColor(context.getResources().getColor(R.color.subject_color));
		}else{
			// Today while still unsigned: green background, with no icon and no miss line.
			if(signLog.isToday()){
				previousSigned = true;
				holder.signIcon.setVisibility(View.GONE);
				holder.missLine.setVisibility(View.GONE);
				holder.backgroundRl.setBackgroundResource(R.drawable.five_green_corner);
				holder.dateTv.setTextColor(context.getResources().getColor(R.color.subject_color));
			}else if(previousSigned){
				holder.signIcon.setVisibility(View.GONE);
				holder.backgroundRl.setBackgroundResource(R.drawable.five_corner);
				holder.missLine.setVisibility(View.GONE);
				holder.dateTv.setTextColor(Color.parseColor(StringDecrypter.decrypt("")));
			}else{
				holder.backgroundRl.setBackgroundResource(R.drawable.five_green_corner);
				holder.signIcon.setVisibility(View.GONE);
				holder.missLine.setVisibility(View.VISIBLE);
				holder.dateTv.setTextColor(Color.parseColor(StringDecrypter.decrypt("")));
			}
		}
		
		return convertView;
	}
	
	/**
	 * Replaces the list and asks attached views to redraw.
	 */
	public void setSignLogs(Vector<SignLog> signLogs) {
		this.signLogs = signLogs;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return signLogs.size();
	}

	@Override
	public Object getItem(int position) {
		return signLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable when the list changes.
		return position;
	}
	class SignHolder{

		public TextView signIcon, dateTv;
		public RelativeLayout outRl, backgroundRl;
		public ImageView missLine;
	}

}
