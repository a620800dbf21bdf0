/*
 * Registers a voice message item provider that keeps the parent's display and only turns off the
 * progress, read-state and warning indicators through its ProviderTag.
 */
package cn.pelderix.meetoftuhao.module.message.provider;

import android.content.Context;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.VoiceMessageItemProvider;
import io.rong.message.VoiceMessage;

@ProviderTag(
		messageContent = VoiceMessage.class,
		showProgress = false,
		showReadState = false,
		showWarning = false
)
public class VoiceMessageProvider extends VoiceMessageItemProvider {

	public VoiceMessageProvider(Context context) {
		super(context);
	}
}
