/*
 * Relays signaling events through one process-wide instance. Each public on... method that has a
 * body forwards its arguments unchanged to the single registered SignalingListener, and drops the
 * event when no listener is set. Nothing is queued, so events raised before setListener is called
 * are lost. setListener replaces the previous listener and returns this, so registration can be
 * chained from getInstance().
 */
package cn.pelderix.meetoftuhao.module.agoracall.util;

import cn.pelderix.meetoftuhao.StringDecrypter;

/**
 * 信令管理单例类 - 负责信令事件的回调分发
 */
public class SignalingManager {

    /**
     * A single slot: registering a second listener silently replaces the first.
     */
    private SignalingListener listener;
    /**
     * Public, so other code can read it directly; getInstance creates it on first use.
     */
    public static SignalingManager instance;
    private static final String logTag = StringDecrypter.decrypt("");

    /**
     * One method for each forwarded event, 25 in all. An implementer must supply every one, even
     * for events it ignores.
     */
    public interface SignalingListener {
        void onReconnecting(int nretry);
        void onReconnected(int fd);
        void onLoginSuccess(int uid, int fd);
        void onLogout(int ecode);
        void onLoginFailed(int ecode);
        void onChannelJoined(String channelID);
        void onChannelJoinFailed(String channelID, int ecode);
        void onChannelLeaved(String channelID, int ecode);
        void onChannelUserJoined(String account, int uid);
        void onChannelUserLeaved(String account, int uid);
        void onChannelQueryUserNumResult(String channelID, int ecode, int num);
        void onInviteReceived(String channelID, String account, int uid, String extra);
        void onInviteReceivedByPeer(String channelID, String account, int uid);
        void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra);
        void onInviteRefusedByPeer(String channelID, String account, int uid, String extra);
        void onInviteFailed(String channelID, String account, int uid, int ecode, String extra);
        void onInviteEndByPeer(String channelID, String account, int uid, String extra);
        void onInviteEndByMyself(String channelID, String account, int uid);
        void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msg);
        void onMessageSendError(String messageID, int ecode);
        void onMessageSendSuccess(String messageID);
        void onMessageAppReceived(String msg);
        void onMessageInstantReceive(String account, int uid, String msg);
        void onMessageChannelReceive(String channelID, String account, int uid, String msg);
        void onQueryUserStatusResult(String name, String status);
    }

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private SignalingManager() {}

    public static SignalingManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SignalingManager.class) {
                if (instance == null) {
                    instance = new SignalingManager();
                }
            }
        }
        return instance;
    }

    // === 事件回调方法 ===

    public void onReconnecting(int nretry) {
        // Every forwarding method below has this shape: check the listener, call it with the same
        // arguments, and otherwise return without effect.
        if (listener != null) {
            listener.onReconnecting(nretry);
        }
    }

    public void onReconnected(int fd) {
        if (listener != null) {
            listener.onReconnected(fd);
        }
    }

    /**
     * uid and fd are passed through as received, without translation.
     */
    public void onLoginSuccess(int uid, int fd) {
        if (listener != null) {
            listener.onLoginSuccess(uid, fd);
        }
    }

    /**
     * Error codes for logout and login failure are forwarded as raw ints; no mapping to messages
     * happens here.
     */
    public void onLogout(int ecode) {
        if (listener != null) {
            listener.onLogout(ecode);
        }
    }

    public void onLoginFailed(int ecode) {
        if (listener != null) {
            listener.onLoginFailed(ecode);
        }
    }

    public void onChannelUserList(String[] accounts, int[] uids) {

    }

    /**
     * The channel join, join-failure and leave events carry the channel id, plus the error code
     * for the last two.
     */
    public void onChannelJoined(String channelID) {
        if (listener != null) {
            listener.onChannelJoined(channelID);
        }
    }

    public void onChannelJoinFailed(String channelID, int ecode) {
        if (listener != null) {
            listener.onChannelJoinFailed(channelID, ecode);
        }
    }

    public void onChannelLeaved(String channelID, int ecode) {
        if (listener != null) {
            listener.onChannelLeaved(channelID, ecode);
        }
    }

    /**
     * The user-joined and user-left events carry the member's account and uid.
     */
    public void onChannelUserJoined(String account, int uid) {
        if (listener != null) {
            listener.onChannelUserJoined(account, uid);
        }
    }

    public void onChannelUserLeaved(String account, int uid) {
        if (listener != null) {
            listener.onChannelUserLeaved(account, uid);
        }
    }

    /**
     * ecode and num are forwarded together, so the listener must read ecode before trusting num.
     */
    public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
        if (listener != null) {
            listener.onChannelQueryUserNumResult(channelID, ecode, num);
        }
    }

    public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
    }

    /**
     * The invite methods forward channel id, account, uid and, where present, the extra string
     * exactly as given.
     */
    public void onInviteReceived(String channelID, String account, int uid, String extra) {
        if (listener != null) {
            listener.onInviteReceived(channelID, account, uid, extra);
        }
    }

    public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        if (listener != null) {
            listener.onInviteReceivedByPeer(channelID, account, uid);
        }
    }

    public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        if (listener != null) {
            listener.onInviteAcceptedByPeer(channelID, account, uid, extra);
        }
    }

    public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        if (listener != null) {
            listener.onInviteRefusedByPeer(channelID, account, uid, extra);
        }
    }

    /**
     * Only the failure variant also carries an error code, which appears before extra in the
     * argument order.
     */
    public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        if (listener != null) {
            listener.onInviteFailed(channelID, account, uid, ecode, extra);
        }
    }

    public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        if (listener != null) {
            listener.onInviteEndByPeer(channelID, account, uid, extra);
        }
    }

    public void onInviteEndByMyself(String channelID, String account, int uid) {
        if (listener != null) {
            listener.onInviteEndByMyself(channelID, account, uid);
        }
    }

    /**
     * All six arguments are passed in the same order the listener method declares.
     */
    public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msg) {
        if (listener != null) {
            listener.onInviteMsg(channelID, account, uid, msgType, msgName, msg);
        }
    }

    /**
     * The send-error and send-success events are tied together by messageID, which the listener
     * can use to match a result to its message.
     */
    public void onMessageSendError(String messageID, int ecode) {
        if (listener != null) {
            listener.onMessageSendError(messageID, ecode);
        }
    }

    public void onMessageSendSuccess(String messageID) {
        if (listener != null) {
            listener.onMessageSendSuccess(messageID);
        }
    }

    public void onMessageAppReceived(String msg) {
        if (listener != null) {
            listener.onMessageAppReceived(msg);
        }
    }

    public void onMessageInstantReceive(String account, int uid, String msg) {
        if (listener != null) {
            listener.onMessageInstantReceive(account, uid, msg);
        }
    }

    /**
     * Channel messages add the channel id in front of the account, uid and text used by instant
     * messages.
     */
    public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        if (listener != null) {
            listener.onMessageChannelReceive(channelID, account, uid, msg);
        }
    }

    public void onQueryUserStatusResult(String name, String status) {
        if (listener != null) {
            listener.onQueryUserStatusResult(name, status);
        }
    }

    /**
     * Passing null stops all forwarding until another listener is set.
     */
    public SignalingManager setListener(SignalingListener listener) {
        this.listener = listener;
        return this;
    }
}
