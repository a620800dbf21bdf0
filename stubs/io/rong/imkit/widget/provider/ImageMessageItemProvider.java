// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

/** An image bubble (the stand-in's ImageMessage carries no picture, so the view stays empty). */
public class ImageMessageItemProvider extends IContainerItemProvider.MessageProvider<ImageMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return new ImageView(context);
    }

    @Override
    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
    }

    @Override
    public Spannable getContentSummary(ImageMessage data) {
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, ImageMessage content, UIMessage message) {
    }
}
