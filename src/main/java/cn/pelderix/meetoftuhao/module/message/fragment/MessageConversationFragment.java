package cn.pelderix.meetoftuhao.module.message.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.module.message.adapter.ConversationMessageAdapter;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * @describe 会话界面
 */

public class MessageConversationFragment extends ConversationFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        makeExtensionTransparent();
    }

    private void makeExtensionTransparent() {
        View v = getView().findViewById(R.id.rc_extension);
        v.setBackgroundResource(android.R.color.transparent);
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        return new ConversationMessageAdapter(context);
    }

}
