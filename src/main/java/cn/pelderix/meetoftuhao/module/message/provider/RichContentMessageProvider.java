package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.event.EventDispatcher;
import cn.pelderix.meetoftuhao.json.JsonParser;

import frame.view.PressButton;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 自定义RC融云，IM聊天界面的图文消息提供者
 */
@ProviderTag(messageContent = RichContentMessage.class, showWarning = false, showReadState = false, showProgress = false)
public class RichContentMessageProvider extends IContainerItemProvider.MessageProvider<RichContentMessage> {

    private static class ViewHolder {
        RelativeLayout rootLayout;
        TextView titleView;
        TextView contentView;
        AsyncImageView imageView;

        RelativeLayout newTalkLayout;
        PressButton newTalkBackButton;
        RelativeLayout voiceCallLayout;
        TextView dialBackText;
    }

    @Override
    public void bindView(View v, int position, RichContentMessage data, UIMessage msg) {
        bindRichContent(v, position, data, msg);
    }

    @Override
    public Spannable getContentSummary(RichContentMessage data) {
        return buildSummary(data);
    }

    @Override
    public void onItemClick(View view, int position, RichContentMessage content, UIMessage message) {
        openRichContentUrl(view, position, content, message);
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_rich_content_message_copy, null);

        ViewHolder holder = new ViewHolder();
        holder.dialBackText = (TextView) view.findViewById(R.id.rc_item_rich_content_voice_call_dial_back_tv);
        holder.voiceCallLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_voice_call_layout);
        holder.newTalkBackButton = (PressButton) view.findViewById(R.id.rc_item_rich_content_new_talk_back_btn);
        holder.newTalkLayout = (RelativeLayout) view.findViewById(R.id.rc_item_rich_content_new_talk_layout);
        holder.titleView = (TextView) view.findViewById(R.id.rc_title);
        holder.contentView = (TextView) view.findViewById(R.id.rc_content);
        holder.imageView = (AsyncImageView) view.findViewById(R.id.rc_img);
        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);

        view.setTag(holder);
        return view;
    }

    public void openRichContentUrl(View view, int position, RichContentMessage message, UIMessage uiMessage) {
        String intentAction = StringDecrypter.decrypt("");
        Intent intent = new Intent(intentAction);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(StringDecrypter.decrypt(""), message.getUrl());
        intent.setPackage(view.getContext().getPackageName());
        view.getContext().startActivity(intent);
    }

    private int resolveCallType(JSONObject jsonObject) {
        int callType = 0;
        if (jsonObject != null && !jsonObject.isNull(StringDecrypter.decrypt(""))) {
            String type = jsonObject.optString(StringDecrypter.decrypt(""));
            if (TextUtils.equals(type, StringDecrypter.decrypt("")) || TextUtils.equals(type, StringDecrypter.decrypt(""))) {
                callType = 1;
            }
        }
        return callType;
    }

    public void bindRichContent(View v, int position, RichContentMessage data, UIMessage msg) {
        ViewHolder holder = (ViewHolder) v.getTag();
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(data.getExtra())) {
            try {
                jsonObject = new JSONObject(data.getExtra());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int callType = resolveCallType(jsonObject);
        switch (callType) {
            case 1:
                holder.voiceCallLayout.setVisibility(View.GONE);
                holder.newTalkLayout.setVisibility(View.VISIBLE);
                holder.rootLayout.setVisibility(View.GONE);
                final User user = JsonParser.parseUserSummary(jsonObject);
                holder.newTalkBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user.getId() != null && user.getId() > 10000) {
                            EventDispatcher.getInstance().notifyUser(user);
                        }
                    }
                });
                break;
            default:
                holder.voiceCallLayout.setVisibility(View.GONE);
                holder.newTalkLayout.setVisibility(View.GONE);
                holder.rootLayout.setVisibility(View.VISIBLE);
                holder.titleView.setText(data.getTitle());
                holder.contentView.setText(data.getContent());
                if (data.getImgUrl() != null) {
                    holder.imageView.setResource(data.getImgUrl(), 0);
                } else {
                    holder.imageView.setImageDrawable(null);
                }
                if (msg.getMessageDirection() == Message.MessageDirection.SEND) {
                    holder.rootLayout.setBackgroundResource(R.drawable.rc_ic_bubble_no_right_rich_content);
                } else {
                    holder.rootLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
                }
        }
    }

    public Spannable buildSummary(RichContentMessage data) {
        return new SpannableString(RongContext.getInstance().getResources().getString(R.string.rc_message_content_rich_text));
    }

}
