package cn.pelderix.meetoftuhao.event;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.callback.UserEventListener;

/**
 * Holds one UserEventListener in a lazily created, process-wide instance. Each notify method
 * forwards its argument to that listener and does nothing when none is set. setListener replaces
 * any earlier listener, so only the most recent one receives events.
 */
public class EventDispatcher {

    private static EventDispatcher instance;
    private UserEventListener listener;

    public static EventDispatcher getInstance() {
        if (instance == null) {
            instance = new EventDispatcher();
        }
        return instance;
    }

    public void setListener(UserEventListener listener) {
        this.listener = listener;
    }

    public void notifyMessage(String key) {
        if (listener != null) {
            listener.onMessage(key);
        }
    }

    public void notifyConnected() {
        if (listener != null) {
            listener.onConnected();
        }
    }

    public void notifyTitleChanged(String title) {
        if (listener != null) {
            listener.onTitleChanged(title);
        }
    }

    public void notifyUser(User user) {
        if (listener != null) {
            listener.onUser(user);
        }
    }
}
