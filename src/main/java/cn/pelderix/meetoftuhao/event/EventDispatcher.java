package cn.pelderix.meetoftuhao.event;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.callback.UserEventListener;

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

    public void notifyMessage(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    public void notifyDisconnect() {
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    public void notifyError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    public void notifyUser(User user) {
        if (listener != null) {
            listener.onUser(user);
        }
    }
}
