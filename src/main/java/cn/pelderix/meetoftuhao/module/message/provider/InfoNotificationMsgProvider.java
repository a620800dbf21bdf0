package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.message.InformationNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 自定义RC融云，IM聊天界面的提示消息提供者
 */
@ProviderTag(showProgress = false, messageContent = InformationNotificationMessage.class, showWarning = false, showPortrait = false, centerInHorizontal = true, showSummaryWithName = false)
public class InfoNotificationMsgProvider extends InfoNotificationMsgItemProvider {

    private static final String TAG = InfoNotificationMsgProvider.class.getSimpleName();


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);

        ViewHolder holder = new ViewHolder();
        holder.contentView = (TextView) view.findViewById(R.id.rc_msg);
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

        view.setTag(holder);
        return view;
    }

    @Override
    public Spannable getContentSummary(InformationNotificationMessage data) {
        String extra;
        if (data != null) {
            extra = data.getExtra();
            if (!TextUtils.isEmpty(extra)) {
                try {
                    boolean keyIsNull = new JSONObject(extra).isNull(StringDecrypter.decrypt(""));
                    if (!keyIsNull) {
                        return new SpannableString("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return super.getContentSummary(data);
    }


    @Override
    public void bindView(View v, int position, InformationNotificationMessage data, UIMessage msg) {
        ViewHolder holder = (ViewHolder) v.getTag();

        if (!tryBindHighlight(holder, data, msg)) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.getMessage())) {
                    holder.contentView.setText(data.getMessage());
                } else {
                    holder.contentView.setText("");
                }
            }
        }

    }


    private boolean tryBindHighlight(ViewHolder holder, InformationNotificationMessage data, UIMessage msg) {
        boolean result = false;
        if (CommonUtils.isValidJson(data.getExtra())) {
            try {
                JSONObject jsonObject = new JSONObject(data.getExtra());
                boolean keyIsNull = jsonObject.isNull(StringDecrypter.decrypt(""));
                if (!keyIsNull) {
                    result = true;
                    setHighlightText(holder);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    private void setHighlightText(ViewHolder holder) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(StringDecrypter.decrypt(""));

        // 从标记字符之后到结尾着色
        String marker = StringDecrypter.decrypt("");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecrypter.decrypt(""))), builder.toString().indexOf(marker) + 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentView.setText(builder);
    }


    private static class ViewHolder {
        TextView contentView;
    }
}
