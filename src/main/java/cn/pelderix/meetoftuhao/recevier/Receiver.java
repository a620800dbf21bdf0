/*
 * Forwards each received broadcast's action unchanged by starting NewsService with it, so the
 * service does the work; the broadcast's extras are not copied over.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.service.NewsService;

// Takes the app's explicit broadcasts (after start, login or a purchase) and hands their action
// to NewsService, which refreshes the user config or sends the first-run client report.
public class Receiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, NewsService.class);
        service.setAction(intent.getAction());
        context.startService(service);
    }
}
