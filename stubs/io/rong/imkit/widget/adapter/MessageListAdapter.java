// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/** The chat list: each row is made by the template registered for its content type. */
public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIMessage> items = new ArrayList<UIMessage>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void clear() {
        items.clear();
    }

    public void addCollection(Collection<UIMessage> messages) {
        items.addAll(messages);
    }

    public IContainerItemProvider.MessageProvider getProvider(UIMessage message) {
        return RongContext.getInstance().getMessageTemplate(message.getContent());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getMessage().getMessageId();
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        UIMessage message = items.get(position);
        IContainerItemProvider.MessageProvider provider = getProvider(message);
        if (provider == null) {
            return new TextView(context);
        }
        View view = provider.newView(context, parent);
        provider.bindView(view, position, message.getContent(), message);
        return view;
    }
}
