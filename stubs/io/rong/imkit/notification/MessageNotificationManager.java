// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/** Posts a status-bar notification for a message: sender's name and the message summary. */
public class MessageNotificationManager {

    private static final String CHANNEL = "rong_message";
    private static final MessageNotificationManager INSTANCE = new MessageNotificationManager();

    public static MessageNotificationManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public void notifyIfNeed(Context context, Message message, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        UserInfo sender = RongIM.getInstance().getUserInfo(message.getSenderUserId());
        IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(message.getContent());
        Spannable summary = provider == null ? null : provider.getContentSummary(message.getContent());
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(sender != null ? sender.getName() : message.getSenderUserId())
                .setContentText(summary)
                .setAutoCancel(true);
        manager.notify(notifyId, builder.build());
    }
}
