// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.utils.RongDateUtils;

/** A conversation row: title with the unread count and time, then the latest message's summary. */
public class PrivateConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.addView(new TextView(context));
        row.addView(new TextView(context));
        return row;
    }

    @Override
    public void bindView(View view, int position, UIConversation data) {
        ViewGroup row = (ViewGroup) view;
        String title = data.getUIConversationTitle();
        if (data.getUnReadMessageCount() > 0) {
            title += " (" + data.getUnReadMessageCount() + ")";
        }
        title += "  " + RongDateUtils.getConversationListFormatDate(data.getUIConversationTime(), view.getContext());
        ((TextView) row.getChildAt(0)).setText(title);
        ((TextView) row.getChildAt(1)).setText(data.getConversationContent());
    }
}
