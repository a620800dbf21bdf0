// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The conversation list: the conversations whose type name is a query key of the Uri given to setUri
 * (all types without a Uri). Rows use the template registered for the type. A tap goes to the list
 * behaviour listener, else opens a private chat.
 */
public class ConversationListFragment extends StoreObservingFragment {

    private final List<UIConversation> rows = new ArrayList<UIConversation>();
    private final IContainerItemProvider.ConversationProvider<UIConversation> defaultProvider =
            new PrivateConversationProvider();
    private Uri uri;
    private BaseAdapter adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
        reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        ListView listView = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public UIConversation getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                UIConversation row = rows.get(position);
                IContainerItemProvider.ConversationProvider provider =
                        RongContext.getInstance().getConversationTemplate(row.getConversationType().getName());
                if (provider == null) {
                    provider = defaultProvider;
                }
                View view = provider.newView(context, parent);
                provider.bindView(view, position, row);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIConversation row = rows.get(position);
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener != null && listener.onConversationClick(context, view, row)) {
                    return;
                }
                if (row.getConversationType() == Conversation.ConversationType.PRIVATE) {
                    // Only private conversations open on a tap here, and other types do nothing
                    // unless the listener takes the tap, whereas the SDK opens a conversation of
                    // any type.
                    RongIM.getInstance().startPrivateChat(context, row.getConversationTargetId(),
                            row.getUIConversationTitle());
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return listener != null && listener.onConversationLongClick(context, view, rows.get(position));
            }
        });
        return listView;
    }

    @Override
    void reload() {
        if (adapter == null) {
            return;
        }
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                rows.clear();
                for (Conversation c : conversations) {
                    if (uri == null || uri.getQueryParameter(c.getConversationType().getName()) != null) {
                        rows.add(UIConversation.obtain(c));
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }
}
