// Stand-in for the Agora signalling SDK and its call server (not served by any registry): one device's session; login, channel and invite calls answer through the CallBack.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AgoraAPIOnlySignal {

    private static final int ERROR_NOT_LOGGED_IN = 1;

    private static AgoraAPIOnlySignal instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAgoraAPI.CallBack callBack;
    private String account;

    private AgoraAPIOnlySignal() {
    }

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        this.callBack = callBack;
    }

    public int isOnline() {
        return account != null ? 1 : 0;
    }

    /** Callbacks are read when they are delivered, so a CallBack set right after a call still gets its answer. */
    private void answer(final Answer answer) {
        mainHandler.post(() -> {
            NativeAgoraAPI.CallBack cb = callBack;
            if (cb != null) answer.to(cb);
        });
    }

    private interface Answer {
        void to(NativeAgoraAPI.CallBack cb);
    }

    /**
     * Login happens locally, with no server and no token check, so any non-empty account succeeds;
     * Agora's SDK has its server verify the login.
     */
    public void login2(String appId, final String account, String token, final int uid, String deviceID, int retryTimeInS, int retryCount) {
        if (TextUtils.isEmpty(account)) {
            answer(cb -> cb.onLoginFailed(ERROR_NOT_LOGGED_IN));
            return;
        }
        this.account = account;
        answer(cb -> cb.onLoginSuccess(uid, 0));
    }

    public void logout() {
        account = null;
        answer(cb -> cb.onLogout(0));
    }

    public void queryUserStatus(final String peer) {
        // Only this device's own account counts as online, where Agora would ask its server about
        // the peer.
        final String status = peer != null && peer.equals(account) ? "1" : "0";
        answer(cb -> cb.onQueryUserStatusResult(peer, status));
    }

    public void channelInviteUser2(final String channelID, final String peer, final String extra) {
        if (account == null) {
            answer(cb -> cb.onInviteFailed(channelID, peer, 0, ERROR_NOT_LOGGED_IN, extra));
        } else {
            // No peer ever receives the invite here, so no accept, refuse or end from a peer
            // follows.
            answer(cb -> cb.onInviteReceivedByPeer(channelID, peer, 0));
        }
    }

    public void channelInviteEnd(final String channelID, final String peer, final int uid) {
        answer(cb -> cb.onInviteEndByMyself(channelID, peer, uid));
    }

    /** Accepting or refusing an invite only informs the caller's device; this device gets no callback. */
    public void channelInviteAccept(String channelID, String peer, int uid) {
    }

    public void channelInviteRefuse(String channelID, String peer, int uid, String extra) {
    }

    public void channelJoin(final String channelID) {
        if (account == null) {
            answer(cb -> cb.onChannelJoinFailed(channelID, ERROR_NOT_LOGGED_IN));
        } else {
            answer(cb -> cb.onChannelJoined(channelID));
        }
    }

    public void channelLeave(final String channelID) {
        answer(cb -> cb.onChannelLeaved(channelID, 0));
    }
}
