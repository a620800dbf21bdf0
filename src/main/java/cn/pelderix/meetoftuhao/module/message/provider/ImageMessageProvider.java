package cn.pelderix.meetoftuhao.module.message.provider;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.message.ImageMessage;

@ProviderTag(messageContent = ImageMessage.class, showWarning = false, showReadState = false, showProgress = false)
public class ImageMessageProvider extends ImageMessageItemProvider {

}
