/*
 * Message list adapter for the conversation screen. It adds nothing to the library's
 * MessageListAdapter and only passes the context through.
 */
package cn.pelderix.meetoftuhao.module.message.adapter;

import android.content.Context;

import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 会话界面的消息列表适配器，各类消息由注册的消息模板绘制
 */
public class ConversationMessageAdapter extends MessageListAdapter {

    public ConversationMessageAdapter(Context context) {
        super(context);
    }
}
