// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.MessageContent;

/** A template that makes and fills the view of one list row. */
public interface IContainerItemProvider {

    View newView(Context context, ViewGroup group);

    /** Row of the chat list for one content type (named by the subclass's @ProviderTag). */
    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {

        public abstract void bindView(View v, int position, T content, UIMessage message);

        public abstract Spannable getContentSummary(T data);

        public abstract void onItemClick(View view, int position, T content, UIMessage message);
    }

    /** Row of the conversation list (type named by the subclass's @ConversationProviderTag). */
    interface ConversationProvider<T> extends IContainerItemProvider {

        void bindView(View view, int position, T data);
    }
}
