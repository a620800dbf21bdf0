// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

/**
 * The kit's context over the application context, and the registry of item templates.
 */
public class RongContext extends ContextWrapper {

    private static final RongContext INSTANCE = new RongContext();

    private final Map<Class<?>, IContainerItemProvider.MessageProvider> messageTemplates =
            new ConcurrentHashMap<Class<?>, IContainerItemProvider.MessageProvider>();
    private final Map<String, IContainerItemProvider.ConversationProvider> conversationTemplates =
            new ConcurrentHashMap<String, IContainerItemProvider.ConversationProvider>();

    private RongContext() {
        super(null);
    }

    /** Without RongIM.init, the running application is attached on first use. */
    public static RongContext getInstance() {
        // Before init, this stub attaches the running application it finds through ActivityThread,
        // whereas the SDK's getInstance gives null until RongIM.init.
        if (INSTANCE.getBaseContext() == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app != null) {
                    init((Context) app);
                }
            } catch (ReflectiveOperationException e) {
                // no running application: stays detached until RongIM.init
            }
        }
        return INSTANCE;
    }

    public static synchronized void init(Context context) {
        if (INSTANCE.getBaseContext() == null) {
            Context app = context.getApplicationContext();
            INSTANCE.attachBaseContext(app != null ? app : context);
        }
    }

    /** The app's resource id of that name (the kit's views are found by the app's R.id), or a fresh id. */
    public static int resolveId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    /** Keyed by the provider's @ProviderTag messageContent. */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        messageTemplates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The template registered for the content's class; null for no content. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(MessageContent content) {
        return content == null ? null : messageTemplates.get(content.getClass());
    }

    /** Keyed by the provider's @ConversationProviderTag conversationType. */
    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        conversationTemplates.put(provider.getClass().getAnnotation(ConversationProviderTag.class).conversationType(),
                provider);
    }

    public IContainerItemProvider.ConversationProvider getConversationTemplate(String conversationType) {
        return conversationTemplates.get(conversationType);
    }
}
