// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.VoiceMessage;

/** A voice bubble (the stand-in's VoiceMessage carries no audio, so the view only shows an icon). */
public class VoiceMessageItemProvider extends IContainerItemProvider.MessageProvider<VoiceMessage> {

    public VoiceMessageItemProvider(Context context) {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        ImageView view = new ImageView(context);
        view.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        return view;
    }

    @Override
    public void bindView(View v, int position, VoiceMessage content, UIMessage message) {
    }

    @Override
    public Spannable getContentSummary(VoiceMessage data) {
        return new SpannableString("");
    }

    @Override
    public void onItemClick(View view, int position, VoiceMessage content, UIMessage message) {
    }
}
