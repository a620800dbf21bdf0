/*
 * Posts and cancels status-bar notifications through NotificationManager. showNotification fills a
 * missing title with the application label, gets a tap intent from buildContentIntent and a
 * Notification from buildNotification, then posts it under the given id. Below API 11,
 * buildNotification takes a reflective path; otherwise it fills a RemoteViews layout for
 * NotificationCompat, in both cases using a default content string when content is empty. Every
 * call shares the static timer and notifyCooldown flag.
 */
package cn.pelderix.meetoftuhao.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecrypter;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 操作 系统状态栏通知 工具类
 */
public class NotificationUtils {
    /**
     * 当前通知栏的id
     */
    public static int notifyId = 5555;
    private static Timer timer = new Timer();
    private static boolean notifyCooldown = false;

    /**
     * 显示一个 系统状态栏通知
     *
     * @param title    通知的标题
     * @param content  通知的内容
     * @param notifyId 通知的id
     */
    public static void showNotification(Context cxt, String title, String content, int notifyId) {
        if (TextUtils.isEmpty(title)){
            title = (String) cxt.getPackageManager().getApplicationLabel(cxt.getApplicationInfo());
        }
        Notification notification = buildNotification(cxt, title, buildContentIntent(cxt), content);

        NotificationManager notificationManager = (NotificationManager) cxt.getSystemService(StringDecrypter.decrypt(""));
        // buildNotification returns null only when the legacy reflective setup fails, and then
        // nothing is posted.
        if (notification != null) {
            notificationManager.notify(notifyId, notification);
        }

        // The flag is set on a call and cleared by the timer thread one second later, and calls in
        // that second skip scheduling another reset. No other code in this class reads the flag.
        if (!notifyCooldown){
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    notifyCooldown = false;
                }
            }, 1000);
            notifyCooldown = true;
        }
    }

    /**
     * 取消 系统状态栏通知
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecrypter.decrypt(""));
        notificationManager.cancel(notifyId);
    }

    private static PendingIntent buildContentIntent(Context cxt) {
        // The intent targets the runtime class of cxt, so a tap opens that class only when cxt is
        // an Activity. Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse and update
        // one pending intent.
        Intent intent = new Intent(cxt, cxt.getClass());
        intent.setAction(StringDecrypter.decrypt(""));
        intent.addCategory(StringDecrypter.decrypt(""));
        return PendingIntent.getActivity(cxt, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 构建一个 系统状态栏通知
     *
     * @param title   通知的标题
     * @param content 通知的内容
     */
    private static Notification buildNotification(Context cxt,
                                                  String title, PendingIntent contentIntent, String content) {

        // The ticker text is looked up by decrypted resource name and type at run time.
        // getIdentifier returns 0 when nothing matches, and getString(0) then throws.
        final String tickerText = cxt.getResources().getString(cxt.getResources().getIdentifier(
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), cxt.getPackageName()));

        // 通知的内容
        if(TextUtils.isEmpty(content)){
            content = cxt.getString(R.string.custom_notification_default_content);
        }

        Notification notification = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            //这里兼容11以前版本
            try {
                notification = new Notification(cxt.getApplicationInfo().icon, tickerText, System.currentTimeMillis());
                // Reflection looks up a four-argument method by its decrypted name, and any
                // failure is logged and yields null. This notification is marked ongoing and
                // no-clear, unlike the auto-cancel one built below.
                Method method = Notification.class.getMethod(StringDecrypter.decrypt(""), Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                method.invoke(notification, cxt, title, content, contentIntent);
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notification.flags |= Notification.FLAG_NO_CLEAR;
                notification.defaults = Notification.DEFAULT_LIGHTS;
            } catch (Exception e) {
                e.printStackTrace();
                notification = null;
            }
        } else {
            int appIcon = cxt.getApplicationInfo().icon;
            RemoteViews views = new RemoteViews(cxt.getPackageName(), R.layout.custom_notification_layout);
            views.setImageViewResource(R.id.custom_notification_icon_iv, appIcon);
            views.setTextViewText(R.id.custom_notification_title_tv, title);
            views.setTextViewText(R.id.custom_notification_content_tv, content);
            views.setTextViewText(R.id.custom_notification_when_tv, formatNow());

            NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt);
            builder.setContent(views);
            builder.setSmallIcon(appIcon);
            builder.setTicker(tickerText);
            builder.setContentIntent(contentIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setFullScreenIntent(null, true);
            }

            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_LIGHTS);

            notification = builder.build();
        }
        return notification;
    }

    private static String formatNow() {
        // A new formatter is built for each call, since a SimpleDateFormat instance holds mutable
        // state.
        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecrypter.decrypt(""), Locale.getDefault());
        Date curDate = new Date();
        return dateFormat.format(curDate);
    }
}
