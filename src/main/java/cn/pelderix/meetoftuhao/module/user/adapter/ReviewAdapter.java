/*
 * Shows a list of FavorableInfo reviews: each row has a Fresco-loaded avatar, the nickname
 * followed by a colon, and the content text. The content color depends on the entry's type. Rows
 * are inflated in onCreateViewHolder and filled in onBindViewHolder through ReviewHolder's view
 * references.
 */
package cn.pelderix.meetoftuhao.module.user.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.FavorableInfo;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import frame.view.iirecycler.RecyclerAdapter;
import android.support.v7.widget.RecyclerView;

import java.util.List;

public class ReviewAdapter extends RecyclerAdapter<FavorableInfo> {

	private Context context;
	private Handler handler;
	public ReviewAdapter(Context context, Handler handler, List<FavorableInfo> list) {
		super(list);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the row starts without parent layout params.
		View v = View.inflate(context, R.layout.yh_other_user_homepage_review_list_item, null);
		return new ReviewHolder(v);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ReviewHolder reviewHolder = (ReviewHolder) holder;
		final FavorableInfo favorableInfo = getItem(position);
		com.facebook.drawee.controller.AbstractDraweeController controller = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
				.setImageRequest(ImageRequest.fromUri(favorableInfo.getPortraitUrl())).setOldController(reviewHolder.portraitIv.getController()).build();
		reviewHolder.portraitIv.setController(controller);
		
		// The colon is added only when there is a nickname: "abc" becomes "abc:", while null or
		// empty shows nothing.
		String nickNameString = TextUtils.isEmpty(favorableInfo.getNickName()) ? "" : favorableInfo.getNickName() + ":";
		reviewHolder.nickNameTv.setText(nickNameString);
		
		// Null or empty content is shown as an empty string.
		String content = TextUtils.isEmpty(favorableInfo.getContent()) ? "" : favorableInfo.getContent();
		reviewHolder.contentTv.setText(content);
		
		// Both branches set a color, so a recycled row never keeps the color left by a previous
		// item. Type 1 gets a parsed color; every other type gets font_black_color.
		if(favorableInfo.getType() == 1){
			reviewHolder.contentTv.setTextColor(Color.parseColor(""));
		}else{
			reviewHolder.contentTv.setTextColor(context.getResources().getColor(R.color.font_black_color));
		}
	}

	class ReviewHolder extends RecyclerView.ViewHolder {

		SimpleDraweeView portraitIv;
		TextView nickNameTv, contentTv;
		
		public ReviewHolder(View v) {
			super(v);
			portraitIv = (SimpleDraweeView) v.findViewById(R.id.yh_other_user_homepage_review_list_item_portrait);
			nickNameTv = (TextView) v.findViewById(R.id.yh_other_user_homepage_review_list_item_nickName);
			contentTv = (TextView) v.findViewById(R.id.yh_other_user_homepage_review_list_item_content);
		}
	}
}
