package cn.pelderix.meetoftuhao.module.agoracall.util;

import cn.pelderix.meetoftuhao.StringDecrypter;

/**
 * 信令管理单例类 - 负责信令事件的回调分发
 */
public class SignalingManager {

    private SignalingListener listener;
    public static SignalingManager instance;
    private static final String logTag = StringDecrypter.decrypt("");

    public interface SignalingListener {
        void onStateChanged(int state);
        void onErrorCode(int errorCode);
        void onResult(int requestId, int result);
        void onTimeout(int requestId);
        void onKicked(int loginId);
        void onMessage(String data);
        void onPeerJoined(String account, int uid);
        void onPeerLeft(String account, int uid);
        void onPeerStatus(String account, int status);
        void onPeerError(String account, int errorCode);
        void onChannelUpdate(String account, int result, int channelId);
        void onInviteReceived(String channelName, String account, int uid, String additional);
        void onCallRequest(String account, String channelName, int callType);
        void onCallAccepted(String account, String channelName, int callType, String additional);
        void onCallRejected(String account, String channelName, int reason, String additional);
        void onCallTimeout(String account, String channelName, int loginId, int callType, String additional);
        void onCallEnded(String account, String channelName, int reason, String additional);
        void onCallCancelled(String account, String channelName, int callType);
        void onInviteMessage(String account, String channelName, int reason, String additional, String callType, String endTime);
        void onPeerUpdate(String account, int uid);
        void onAccountStatus(String status);
        void onCommand(String command);
        void onCustomMessage(String groupId, int msgId, String type);
        void onGroupEvent(String msgId, String groupId, int action, String type);
        void onDataReceived(String type, String data);
    }

    private SignalingManager() {}

    public static SignalingManager getInstance() {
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

    public void onStateChanged(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    public void onErrorCode(int errorCode) {
        if (listener != null) {
            listener.onErrorCode(errorCode);
        }
    }

    public void onResult(int requestId, int result) {
        if (listener != null) {
            listener.onResult(requestId, result);
        }
    }

    public void onTimeout(int requestId) {
        if (listener != null) {
            listener.onTimeout(requestId);
        }
    }

    public void onKicked(int loginId) {
        if (listener != null) {
            listener.onKicked(loginId);
        }
    }

    public void onPermissionsResult(String[] permissions, int[] grantResults) {

    }

    public void onMessage(String data) {
        if (listener != null) {
            listener.onMessage(data);
        }
    }

    public void onPeerJoined(String account, int uid) {
        if (listener != null) {
            listener.onPeerJoined(account, uid);
        }
    }

    public void onPeerLeft(String account, int uid) {
        if (listener != null) {
            listener.onPeerLeft(account, uid);
        }
    }

    public void onPeerStatus(String account, int status) {
        if (listener != null) {
            listener.onPeerStatus(account, status);
        }
    }

    public void onPeerError(String account, int errorCode) {
        if (listener != null) {
            listener.onPeerError(account, errorCode);
        }
    }

    public void onChannelUpdate(String account, int result, int channelId) {
        if (listener != null) {
            listener.onChannelUpdate(account, result, channelId);
        }
    }

    public void onTokenRefresh(String channelName, String token, String unusedParam, String nonChannel) {
    }

    public void onInviteReceived(String channelName, String account, int uid, String additional) {
        if (listener != null) {
            listener.onInviteReceived(channelName, account, uid, additional);
        }
    }

    public void onCallRequest(String account, String channelName, int loginId) {
        if (listener != null) {
            listener.onCallRequest(account, channelName, loginId);
        }
    }

    public void onCallAccepted(String account, String channelName, int loginId, String additional) {
        if (listener != null) {
            listener.onCallAccepted(account, channelName, loginId, additional);
        }
    }

    public void onCallRejected(String account, String channelName, int reason, String additional) {
        if (listener != null) {
            listener.onCallRejected(account, channelName, reason, additional);
        }
    }

    public void onCallTimeout(String account, String channelName, int loginId, int callType, String additional) {
        if (listener != null) {
            listener.onCallTimeout(account, channelName, loginId, callType, additional);
        }
    }

    public void onCallEnded(String account, String channelName, int logId, String additional) {
        if (listener != null) {
            listener.onCallEnded(account, channelName, logId, additional);
        }
    }

    public void onCallCancelled(String account, String channelName, int reason) {
        if (listener != null) {
            listener.onCallCancelled(account, channelName, reason);
        }
    }

    public void onCallDetails(String account, String channelName, int reason, String receiverId, String callerId, String duration) {
        if (listener != null) {
            listener.onInviteMessage(account, channelName, reason, receiverId, callerId, duration);
        }
    }

    public void onUserOffline(String account, int uid) {
        if (listener != null) {
            listener.onPeerUpdate(account, uid);
        }
    }

    public void onAccountStatus(String status) {
        if (listener != null) {
            listener.onAccountStatus(status);
        }
    }

    public void onCommand(String command) {
        if (listener != null) {
            listener.onCommand(command);
        }
    }

    public void onCustomMessage(String groupId, int msgId, String type) {
        if (listener != null) {
            listener.onCustomMessage(groupId, msgId, type);
        }
    }

    public void onGroupEvent(String msgId, String groupId, int action, String type) {
        if (listener != null) {
            listener.onGroupEvent(msgId, groupId, action, type);
        }
    }

    public void onDataReceived(String type, String data) {
        if (listener != null) {
            listener.onDataReceived(type, data);
        }
    }

    public SignalingManager setListener(SignalingListener listener) {
        this.listener = listener;
        return this;
    }
}
