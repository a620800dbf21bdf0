package cn.pelderix.meetoftuhao.callback;

import cn.pelderix.meetoftuhao.bean.User;

// The open chat screen, told by EventDispatcher about changes to its conversation.
public interface UserEventListener {
    // a conversation's state changed (key of the conversation)
    void onMessage(String key);

    // the IM connection is up again: re-sync the local messages
    void onConnected();

    // a title text for the chat (empty: use the display name)
    void onTitleChanged(String title);

    // the chat partner's user data was loaded
    void onUser(User user);
}
