// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * One conversation: its messages (oldest first) over an input bar with the app's id rc_extension.
 * The conversation comes from setUri: last path segment = type name, query targetId. While shown, the list
 * follows the store and the conversation's unread count is cleared.
 */
public class ConversationFragment extends StoreObservingFragment {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private MessageListAdapter messageAdapter;
    private RongExtension extension;

    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        if (extension != null) {
            extension.setConversation(conversationType, targetId);
            reload();
        }
    }

    public MessageListAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    /** True when the fragment used the back key itself (it never needs to). */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        messageAdapter = onResolveAdapter(context);
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIMessage message = messageAdapter.getItem(position);
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                if (listener != null && listener.onMessageClick(context, view, message.getMessage())) {
                    return;
                }
                IContainerItemProvider.MessageProvider provider = messageAdapter.getProvider(message);
                if (provider != null) {
                    provider.onItemClick(view, position, message.getContent(), message);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                // When no listener takes the long click, nothing more happens here; the SDK then
                // opens its own menu of message actions, such as copy and delete.
                return listener != null
                        && listener.onMessageLongClick(context, view, messageAdapter.getItem(position).getMessage());
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        extension = new RongExtension(context);
        extension.setId(RongContext.resolveId(context, "rc_extension"));
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        if (extension != null) {
            extension.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    void reload() {
        if (messageAdapter == null || conversationType == null || targetId == null) {
            return;
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        // Loads every message of the conversation at once, where the SDK fetches history in pages
        // as the list is pulled back.
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<UIMessage> rows = new ArrayList<UIMessage>();
                        for (Message m : messages) {
                            rows.add(UIMessage.obtain(m));
                        }
                        Collections.reverse(rows);
                        messageAdapter.clear();
                        messageAdapter.addCollection(rows);
                        messageAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
    }
}
