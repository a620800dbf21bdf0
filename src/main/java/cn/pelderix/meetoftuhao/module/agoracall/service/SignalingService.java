/*
 * Runs as a started Android service that owns the process-wide Agora signaling client. Each start
 * intent carries an integer action code and an account, and onStartCommand either creates the
 * client, logs it in and installs a callback, or only logs in again. Login builds a local token
 * from the account, an expiry one hour ahead and a hex-encoded message digest. The installed
 * callback logs each signaling event and forwards it to the SignalingManager singleton. Incoming
 * invites are the exception: they are first checked against the activity on top and may be
 * ignored, refused or turned into a launch of the call screen.
 */
package cn.pelderix.meetoftuhao.module.agoracall.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.agoracall.util.SignalingManager;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.VideoCallActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewQuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipRenewActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayTypeToTalkActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.CommonUtils;

import com.alipay.sdk.app.H5PayActivity;
import com.lorrotro.webpay.manager.LorrotroPayActivity;

import frame.util.Logger;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * 信令服务：负责提供一些信令方面的交互行为
 * 消息处理
 * 登录、登出
 * 信令处理、回调
 * Token提供
 */
public class SignalingService extends Service {

    /**
     * Tag for the lifecycle logs in onCreate and onDestroy only; the callbacks and the login step
     * pass their own tag strings to Logger.
     */
    private static final String logTag = StringDecrypter.decrypt("");
    /**
     * Intent extra key under which starters put the integer action code read in onStartCommand; it
     * is public so callers build intents with the same key.
     */
    public static final String extraAction = StringDecrypter.decrypt("");
    /**
     * Static and public, so the client outlives a single start command and other code can reach
     * it; it is created at most once per process by setupSignaling and reused after that.
     */
    public static AgoraAPIOnlySignal signalingClient;

    /**
     * Overwritten by every start command, whatever its action code, with the account extra of that
     * intent.
     */
    private String account;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is start-only, so any attempt to bind to it fails with this exception.
        throw new UnsupportedOperationException(StringDecrypter.decrypt(""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log(logTag, StringDecrypter.decrypt(""));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the extra is absent the action is -1, which matches no case below, so the command
        // only stores the account.
        int action = intent.getIntExtra(extraAction, -1);
        account = intent.getStringExtra(StringDecrypter.decrypt(""));
        // Action 1000 runs full setup, which may log in and then installs callbacks; action 1001
        // only logs in again on the client that already exists.
        switch (action) {
            case 1000:
                setupSignaling(account);
                break;
            case 1001:
                loginWithToken(account);
                break;
        }
        // With redelivery, if the process is killed the last intent is handed back on restart, so
        // the same action and account are replayed.
        return Service.START_REDELIVER_INTENT;
    }

    /**
     * 信令客户端初始化
     */
    private void setupSignaling(final String account) {
        // The client is created lazily and kept in the static field, so repeated setup commands
        // reuse the same instance.
        if (signalingClient == null) {
            signalingClient = AgoraAPIOnlySignal.getInstance(this, StringDecrypter.decrypt(""));
        }
        // Login is skipped when isOnline() reports 1; any other status, such as 0, triggers
        // loginWithToken with the account passed in.
        if (signalingClient != null && signalingClient.isOnline() != 1) {
            loginWithToken(account);
        }
        // A new callback object is handed to the shared client on every action-1000 command; each
        // handler calls its super method, logs, and forwards the same arguments to
        // SignalingManager.
        signalingClient.callbackSet(new NativeAgoraAPI.CallBack() {

            @Override
            public void onLoginFailed(int ecode) {
                // Login failures are not retried here; the error code goes to SignalingManager to
                // decide what to do.
                super.onLoginFailed(ecode);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + ecode);
                SignalingManager.getInstance().onLoginFailed(ecode);
            }

            @Override
            public void onLoginSuccess(int uid, int fd) {
                // The uid and fd from the server are passed on unchanged, so SignalingManager sees
                // the real uid rather than the 0 sent at login.
                super.onLoginSuccess(uid, fd);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + uid);
                //登录系统成功后调用
                SignalingManager.getInstance().onLoginSuccess(uid, fd);
            }

            @Override
            public void onReconnected(int fd) {
                super.onReconnected(fd);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                SignalingManager.getInstance().onReconnected(fd);
            }

            @Override
            public void onLogout(int ecode) {
                super.onLogout(ecode);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + ecode);
                SignalingManager.getInstance().onLogout(ecode);
            }

            @Override
            public void onReconnecting(int nretry) {
                // nretry is the retry count reported by the client, logged and forwarded without
                // being checked here.
                super.onReconnecting(nretry);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + nretry);
                SignalingManager.getInstance().onReconnecting(nretry);
            }

            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID);
                SignalingManager.getInstance().onChannelJoined(channelID);
            }

            @Override
            public void onChannelJoinFailed(String channelID, int ecode) {
                super.onChannelJoinFailed(channelID, ecode);
                // Only the channel id is logged; the error code reaches SignalingManager alone.
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID);
                //频道加入失败
                SignalingManager.getInstance().onChannelJoinFailed(channelID, ecode);
            }

            @Override
            public void onChannelLeaved(String channelID, int ecode) {
                super.onChannelLeaved(channelID, ecode);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID);
                SignalingManager.getInstance().onChannelLeaved(channelID, ecode);
            }

            @Override
            public void onChannelUserJoined(String account, int uid) {
                super.onChannelUserJoined(account, uid);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + account + StringDecrypter.decrypt(""));
                SignalingManager.getInstance().onChannelUserJoined(account, uid);
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + account + StringDecrypter.decrypt(""));
                SignalingManager.getInstance().onChannelUserLeaved(account, uid);
            }

            @Override
            public void onChannelUserList(String[] accounts, int[] uids) {
                super.onChannelUserList(accounts, uids);
                // Arrays.toString is used so the log shows the account names instead of the array
                // reference; the uid array is forwarded as is.
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + Arrays.toString(accounts));
                SignalingManager.getInstance().onChannelUserList(accounts, uids);
            }

            @Override
            public void onChannelQueryUserNumResult(String channelID, int ecode, int num) {
                /**
                 * 查询频道人数结果回调
                 **/
                super.onChannelQueryUserNumResult(channelID, ecode, num);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + num);
                SignalingManager.getInstance().onChannelQueryUserNumResult(channelID, ecode, num);
            }

            /**
             * 查询某一用户登录状态的回调
             */
            @Override
            public void onQueryUserStatusResult(String name, String status) {
                super.onQueryUserStatusResult(name, status);

                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + name + StringDecrypter.decrypt("") + status);
                SignalingManager.getInstance().onQueryUserStatusResult(name, status);
            }

            @Override
            public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
                //频道属性更新回调
                super.onChannelAttrUpdated(channelID, name, value, type);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + name + StringDecrypter.decrypt("") + value + StringDecrypter.decrypt("") + type);
                SignalingManager.getInstance().onChannelAttrUpdated(channelID, name, value, type);
            }

            /**
             * 收到邀请，他人呼叫我
             */
            @Override
            public void onInviteReceived(String channelID, String account, int uid, String extra) {
                super.onInviteReceived(channelID, account, uid, extra);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account + StringDecrypter.decrypt("") + extra);


                // The name of the activity on top decides how the invite is handled, so this has
                // to be read before anything is launched.
                String currentActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
                // When any of the listed pay, web, video-call or loading screens is on top, the
                // invite is only logged: it is neither refused nor passed to SignalingManager.
                if (TextUtils.equals(currentActivity, H5PayActivity.class.getCanonicalName())
                        || TextUtils.equals(currentActivity, MyApplication.getInstance2().getPackageName() + StringDecrypter.decrypt(""))
                        || TextUtils.equals(currentActivity, LorrotroPayActivity.class.getCanonicalName())
                        || TextUtils.equals(currentActivity, NewVipActivity.class.getCanonicalName())
                        || TextUtils.equals(currentActivity, NewVipRenewActivity.class.getCanonicalName())
                        || TextUtils.equals(currentActivity, NewQuickPayActivity.class.getCanonicalName())
                        || TextUtils.equals(currentActivity, EmbedHtmlActivity.class.getCanonicalName()) || TextUtils.equals(currentActivity, PayActivity1.class.getCanonicalName())
                        || TextUtils.equals(currentActivity, EventDetailsActivity.class.getCanonicalName()) || TextUtils.equals(currentActivity, TermsServiceActivity.class.getCanonicalName())
                        || TextUtils.equals(currentActivity, VideoCallActivity.class.getCanonicalName()) || TextUtils.equals(currentActivity, QuickPayTypeToTalkActivity.class.getCanonicalName()) || TextUtils.equals(currentActivity, LoadingActivity.class.getCanonicalName())) {
                    // In this branch the caller gets no answer from this code, so the invite stays
                    // pending on their side.
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + currentActivity);
                } else {
                    if (TextUtils.equals(currentActivity, ChatSingleCallActivity.class.getCanonicalName())) {
                        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + currentActivity);
                        // When the single-call screen is already on top, the new invite is refused
                        // at once with uid 0 and no extra text, and SignalingManager is not told.
                        signalingClient.channelInviteRefuse(channelID, account, 0, "");
                    } else {
                        // When the app is not in the foreground, HallActivity is started first so
                        // that the call screen opened next lands above it in a new task.
                        if (!isAppInForeground(SignalingService.this)) {
                            SignalingService.this.startActivity(new Intent().setClass(SignalingService.this, HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        }
                        // CLEAR_TOP together with NEW_TASK removes activities above an existing
                        // ChatSingleCallActivity instead of stacking a second one.
                        Intent intent = new Intent(SignalingService.this, ChatSingleCallActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The extras carry an integer code first, then the channel, the caller's
                        // account, their uid and the raw invite payload, so the call screen can
                        // answer the invite itself.
                        intent.putExtra(StringDecrypter.decrypt(""), 1001);
                        intent.putExtra(StringDecrypter.decrypt(""), channelID);
                        intent.putExtra(StringDecrypter.decrypt(""), account);
                        intent.putExtra(StringDecrypter.decrypt(""), uid);
                        intent.putExtra(StringDecrypter.decrypt(""), extra);
                        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + extra);
                        startActivity(intent);
                        // SignalingManager is notified only after the call screen has been asked
                        // to start, and only on this branch.
                        SignalingManager.getInstance().onInviteReceived(channelID, account, uid, extra);
                    }
                }


            }

            /**
             * //被邀请方已接收邀请回调
             */
            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int uid) {
                super.onInviteReceivedByPeer(channelID, account, uid);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account);
                SignalingManager.getInstance().onInviteReceivedByPeer(channelID, account, uid);
            }

            /**
             * 对方接受邀请回调，呼叫方收到
             **/
            @Override
            public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteAcceptedByPeer(channelID, account, uid, extra);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account + StringDecrypter.decrypt("") + extra);
                SignalingManager.getInstance().onInviteAcceptedByPeer(channelID, account, uid, extra);
            }

            @Override
            public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteRefusedByPeer(channelID, account, uid, extra);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account + StringDecrypter.decrypt("") + extra);
                SignalingManager.getInstance().onInviteRefusedByPeer(channelID, account, uid, extra);
            }

            //邀请失败回调
            @Override
            public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
                super.onInviteFailed(channelID, account, uid, ecode, extra);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account + StringDecrypter.decrypt("") + extra);
                SignalingManager.getInstance().onInviteFailed(channelID, account, uid, ecode, extra);
            }


            /**
             * 对方结束通话
             **/
            @Override
            public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
                super.onInviteEndByPeer(channelID, account, uid, extra);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account + StringDecrypter.decrypt("") + extra);
                SignalingManager.getInstance().onInviteEndByPeer(channelID, account, uid, extra);
            }

            /**
             * 己方结束通话
             **/
            @Override
            public void onInviteEndByMyself(String channelID, String account, int uid) {
                super.onInviteEndByMyself(channelID, account, uid);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account);
                SignalingManager.getInstance().onInviteEndByMyself(channelID, account, uid);
            }


            @Override
            public void onInviteMsg(String channelID, String account, int uid, String msgType, String msgName, String msg) {
                super.onInviteMsg(channelID, account, uid, msgType, msgName, msg);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account + StringDecrypter.decrypt("") + msg + StringDecrypter.decrypt("") + msgName);
                SignalingManager.getInstance().onInviteMsg(channelID, account, uid, msgType, msgName, msg);
            }

            /**
             * 点对点消息发送失败回调
             **/
            @Override
            public void onMessageSendError(String messageID, int ecode) {
                super.onMessageSendError(messageID, ecode);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + messageID);
                SignalingManager.getInstance().onMessageSendError(messageID, ecode);
            }

            /**
             * 点对点消息发送成功回调
             */
            @Override
            public void onMessageSendSuccess(String messageID) {
                super.onMessageSendSuccess(messageID);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + messageID);
                SignalingManager.getInstance().onMessageSendSuccess(messageID);
            }

            /**
             * 系统接收消息
             */
            @Override
            public void onMessageAppReceived(String msg) {
                super.onMessageAppReceived(msg);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + msg);
                SignalingManager.getInstance().onMessageAppReceived(msg);
            }

            /**
             * 收到点对点消息
             */
            @Override
            public void onMessageInstantReceive(String account, int uid, String msg) {
                super.onMessageInstantReceive(account, uid, msg);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + msg + StringDecrypter.decrypt("") + account);
                SignalingManager.getInstance().onMessageInstantReceive(account, uid, msg);
            }

            /**
             * 收到频道消息
             */
            @Override
            public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
                super.onMessageChannelReceive(channelID, account, uid, msg);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + channelID + StringDecrypter.decrypt("") + account + StringDecrypter.decrypt("") + msg);
                SignalingManager.getInstance().onMessageChannelReceive(channelID, account, uid, msg);
            }

        });

    }

    /**
     * Token方式登录
     */
    private void loginWithToken(String account) {
        // A uid of 0 is passed to login2; the real uid arrives later through onLoginSuccess.
        int uid = 0;
        int expiredTime = 3600;

        String token;
        // Expiry is in seconds: for example currentTimeMillis 1,000,000 gives 1000 seconds, plus
        // 3600, so expiredTs is 4600.
        long expiredTs = (System.currentTimeMillis()) / 1000 + expiredTime;

        // The token is built on the device from two values read through StringDecrypter, the
        // account and the expiry, with no server round trip.
        token = buildToken(StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), account, expiredTs);
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

        // When setup has not created the client yet, an action-1001 start builds the token but
        // sends no login.
        if (signalingClient != null) {
            // The account, the token and the zero uid are passed together with two literal integer
            // arguments.
            signalingClient.login2(StringDecrypter.decrypt(""), account, token, uid, "", 30, 5);
        }
    }

    /**
     * Public so other code can build the same token format; the signature depends on the exact
     * order account, appID, certificate, expiry.
     */
    public String buildToken(String appID, String appCertificate, String account, long expiredTs) {
        // The long expiry is appended as decimal text, so 4600 contributes the characters 4600 to
        // the hashed content.
        String content = account + appID + appCertificate + expiredTs;
        // getBytes() with no argument uses the platform default charset, so non-ASCII accounts
        // hash according to that charset.
        String signature = hashBytes(content.getBytes());
        // The result joins a fixed prefix, the appID, the expiry and the hex signature, with
        // separators read through StringDecrypter.
        return StringDecrypter.decrypt("") + appID + StringDecrypter.decrypt("") + expiredTs + StringDecrypter.decrypt("") + signature;
    }

    private String hashBytes(byte[] bytes) {
        // Stays at its initial value if the digest algorithm is unavailable; the exception is only
        // printed, so the token is built with no signature.
        String hash = "";
        try {
            // The algorithm name comes from StringDecrypter; the digest length decides how long
            // the hex signature is.
            MessageDigest digest = MessageDigest.getInstance(StringDecrypter.decrypt(""));
            digest.update(bytes);
            hash = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    private String toHex(byte[] data) {
        final char[] DIGITS_LOWER =
                {'0', '1', '2', '3', '4', '5',
                        '6', '7', '8', '9', 'a', 'b',
                        'c', 'd', 'e', 'f'};
        final char[] DIGITS_UPPER =
                {'0', '1', '2', '3', '4', '5',
                        '6', '7', '8', '9', 'A', 'B',
                        'C', 'D', 'E', 'F'};
        // Each byte gives exactly two characters, so the output array is twice the input length: a
        // 16-byte digest gives 32 characters.
        final int l = data.length;
        final char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the unsigned shift keeps negative bytes in range: byte -1 gives 0xF0
            // & -1 = 0xF0, shifted to 15, which is 'f'.
            out[j++] = DIGITS_LOWER[(0xF0 & data[i]) >>> 4];
            // The low nibble comes from the same byte: 0x3C gives index 12, which is 'c', so the
            // pair for 0x3C is '3' then 'c'.
            out[j++] = DIGITS_LOWER[0x0F & data[i]];
        }
        return new String(out);
    }

    /**
     * @param context
     * @return 检测程序是否在前台运行
     */
    private boolean isAppInForeground(Context context) {
        // The system service name is read through StringDecrypter and the result is cast to
        // ActivityManager, so the name has to resolve to that service.
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(StringDecrypter.decrypt(""));
        String packageName = context.getApplicationContext().getPackageName();
        // The list of running processes may be null, which is treated the same as no foreground
        // process.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The match needs the process name to equal the package name exactly, so a process
                // whose name only has the package name as a prefix is never counted.
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            // Reached when no process of this package is foreground, including when the list is
            // empty.
            return false;
        } else return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a log entry is written on destroy; the static client and its callback are left in
        // place for later starts.
        Logger.log(logTag, StringDecrypter.decrypt(""));
    }
}
