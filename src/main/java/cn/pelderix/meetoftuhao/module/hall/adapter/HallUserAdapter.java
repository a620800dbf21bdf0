/*
 * RecyclerView adapter for the hall's user list. Each row inflates yh_hall_frag_item and shows the
 * user's head image, loaded by SimpleDraweeView from a URL passed through
 * CommonUtils.normalizeUrl, and the nickname. A tap on the head image is not handled here. It is
 * sent to the Handler given to the constructor as message 114, with the row position as the
 * message object, so the Handler's owner decides what happens.
 */
package cn.pelderix.meetoftuhao.module.hall.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.facebook.drawee.view.SimpleDraweeView;

import frame.view.irecycler.BaseRecyclerAdapter;

import java.util.List;

public class HallUserAdapter extends BaseRecyclerAdapter<User> {
    private Context context;
    private Handler handler;

    public HallUserAdapter(Context context, List<User> datas, Handler handler) {
        super(datas);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only UserViewHolder rows are bound. Any other holder type from the base adapter is left
        // untouched.
        if(holder instanceof UserViewHolder) {
            UserViewHolder vh = (UserViewHolder)holder;

            final User item = getItem(position);
            vh.headImage.setImageURI(Uri.parse(CommonUtils.normalizeUrl(item.getHeadUrl())));
            vh.userName.setText(item.getNickName());


            vh.headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when the row was bound, boxed into the
                    // message's obj field.
                    handler.obtainMessage(114, position).sendToTarget();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself while the row
        // still uses the parent's layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.yh_hall_frag_item, parent, false);
        return new UserViewHolder(view);
    }

    /**
     * Looks up the two child views once per row, so rebinding does not repeat findViewById.
     */
    class UserViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView headImage;
        private TextView userName;

        public UserViewHolder(View itemView) {
            super(itemView);
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.yh_hall_frag_item_head_iv);
            userName = (TextView) itemView.findViewById(R.id.yh_hall_frag_item_user_name);
        }
    }
}
