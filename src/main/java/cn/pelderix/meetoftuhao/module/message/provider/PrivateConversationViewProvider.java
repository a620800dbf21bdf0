package cn.pelderix.meetoftuhao.module.message.provider;

import android.view.View;

import cn.pelderix.meetoftuhao.R;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class PrivateConversationViewProvider extends PrivateConversationProvider {

    @Override
    public void bindView(View v, int position, UIConversation data) {
        boolean isReadEnabled = RongContext.getInstance().getResources().getBoolean(R.bool.rc_read_receipt);
        long interval = System.currentTimeMillis() - data.getUIConversationTime();
        // 自己发出且超过30秒的私聊消息显示为已读
        if (isReadEnabled && data.getSentStatus() == Message.SentStatus.SENT && data.getConversationType().getName().equals(Conversation.ConversationType.PRIVATE.getName()) && data.getConversationSenderId().equals(RongIM.getInstance().getCurrentUserId()) && interval > 30000L) {
            data.setSentStatus(Message.SentStatus.READ);
        }

        super.bindView(v, position, data);
    }

}
