/*
 * Reacts to command messages from the RongIM client according to the command name. Call-invite
 * commands become either a locally stored rich-content call message followed by the chat and call
 * screens, or a direct launch of VideoCallActivity. Another command opens a private chat, and
 * another turns its JSON into a local text message and may open RecallActivity. Before launching,
 * the call paths read the current top activity through CommonUtils and stay off listed screens.
 * Screens start from BaseActivity.currentActivity when it is set, else from the application object
 * with FLAG_ACTIVITY_NEW_TASK.
 */
package cn.pelderix.meetoftuhao.module.message.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatSingleCallActivity;
import cn.pelderix.meetoftuhao.module.message.activity.RecallActivity;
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

import frame.analytics.EventShortcuts;
import frame.util.Logger;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云命令类型消息根据命令值操作处理
 *
 */
public class CommandMessageHandler {

    /**
     * 处理命令类型消息
     */
    public static void handleCommand(Message message, CommandMessage commandMessage) {
        // Dispatches on the command name through an if/else chain. Only the first branch whose
        // StringDecrypter.decrypt result equals the name runs, and a name that matches none is
        // dropped without logging. Each branch parses getData() as JSON itself. A JSONException is
        // printed and swallowed, so malformed data ends handling quietly.
        String command = commandMessage.getName();
        // Incoming call invite. It is tracked before any check. It then goes to the rich-invite
        // flow when the signaling plugin is ready and the user config is enabled, and to
        // handleCallRequest otherwise.
        if (TextUtils.equals(command, StringDecrypter.decrypt(""))) {
            EventShortcuts.trackCallInviteCommand();
            if (AgoraCallUtils.isSignalingPluginReady() && MyApplication.userConfig.isEnabled()) {
                try {
                    JSONObject callObject = new JSONObject(commandMessage.getData());
                    // The puts below reshape the payload in place before sendRichCallInvite reads
                    // it. The constants 1, 0 and 22 go under fixed keys, other values are copied
                    // from keys already in the object, and the cached phone is added.
                    callObject.put(StringDecrypter.decrypt(""), 1);
                    // optLong yields 0 when the source key is absent, so a missing value is copied
                    // as 0 instead of failing. Likewise, optString below copies an empty string
                    // for an absent key.
                    callObject.put(StringDecrypter.decrypt(""), callObject.optLong(StringDecrypter.decrypt("")));
                    callObject.put(StringDecrypter.decrypt(""), callObject.optString(StringDecrypter.decrypt("")));
                    callObject.put(StringDecrypter.decrypt(""), 0);
                    callObject.put(StringDecrypter.decrypt(""), 22);
                    callObject.put(StringDecrypter.decrypt(""), callObject.optString(StringDecrypter.decrypt("")));
                    callObject.put(StringDecrypter.decrypt(""), MyApplication.getCachedPhone());
                    // The sender id of the RongIM message, not a payload field, becomes the
                    // conversation the invite is stored under.
                    sendRichCallInvite(callObject, message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject callObject = new JSONObject(commandMessage.getData());
                    // Fallback when the plugin is not ready or the config is disabled: the raw
                    // payload goes straight to the video-call launcher without the fields added
                    // above.
                    handleCallRequest(callObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(command, StringDecrypter.decrypt(""))) {
            // This invite branch needs only the signaling plugin. The payload is passed on
            // unchanged, and when the plugin is not ready the command is dropped.
            if (AgoraCallUtils.isSignalingPluginReady()) {
                try {
                    JSONObject callObject = new JSONObject(commandMessage.getData());
                    sendRichCallInvite(callObject, message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(command, StringDecrypter.decrypt(""))) {
            // Same plugin guard as the branch above, but the unchanged payload goes to
            // sendCallInvite.
            if (AgoraCallUtils.isSignalingPluginReady()) {
                try {
                    JSONObject callObject = new JSONObject(commandMessage.getData());
                    sendCallInvite(callObject, message.getSenderUserId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (TextUtils.equals(command, StringDecrypter.decrypt(""))) {
            // Chat-open command: it has no plugin or config check, and the payload only needs the
            // fields openPrivateChat reads.
            try {
                JSONObject speakAllowObject = new JSONObject(commandMessage.getData());
                openPrivateChat(speakAllowObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(command, StringDecrypter.decrypt(""))) {
            // Text command: empty data is only logged. Non-empty data that CommonUtils.isValidJson
            // rejects is ignored without a log.
            if (TextUtils.isEmpty(commandMessage.getData())) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            } else if (CommonUtils.isValidJson(commandMessage.getData())) {
                try {
                    JSONObject commandObject = new JSONObject(commandMessage.getData());
                    saveTextMessage(message, commandObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理拨打电话请求
     */
    private static synchronized void handleCallRequest(JSONObject request) {
        // Launches the video-call screen unless the user is on a screen that must not be
        // interrupted. The top activity name is held in a one-element final array so the anonymous
        // Runnable below can read it after this method returns.
        final String[] topActivity = new String[1];
        topActivity[0] = CommonUtils.getTopActivityName(MyApplication.getInstance2());
        // allow is false when the top activity is any listed class or the name built from the
        // package name plus a suffix. A null top name matches none of them, so in that case the
        // call proceeds.
        boolean allow = !TextUtils.equals(topActivity[0], H5PayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], MyApplication.getInstance2().getPackageName() + StringDecrypter.decrypt(""))
                && !TextUtils.equals(topActivity[0], LorrotroPayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], NewVipActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], NewVipRenewActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], PayActivity1.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], NewQuickPayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], EmbedHtmlActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], EventDetailsActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], TermsServiceActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], VideoCallActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], ChatSingleCallActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], QuickPayTypeToTalkActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity[0], LoadingActivity.class.getCanonicalName());
        if (allow) {
            // optInt returns 0 for a missing or non-numeric value, so only a value of 2 takes the
            // media path. For example, a payload without the key, or with 1, starts the call with
            // a null video path.
            if (request.optInt(StringDecrypter.decrypt("")) != 2) {
                startVideoCall(topActivity[0], request, null);
            } else {
                EventShortcuts.trackEvent14();
                // Even when the value is 2, an empty or absent URL still starts the call, just
                // without a local file.
                final String preUrl = request.optString(StringDecrypter.decrypt(""));
                if (TextUtils.isEmpty(preUrl)) {
                    startVideoCall(topActivity[0], request, null);
                } else {
                    // A cached file is passed by its path at once. Otherwise the download runs on
                    // a new thread, and the call starts from that thread. By then this
                    // synchronized method has already returned and released the class lock.
                    final MediaFileCache cache = new MediaFileCache();
                    if (cache.isCached(preUrl)) {
                        startVideoCall(topActivity[0], request, cache.getCachePath(preUrl));
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // download blocks only this worker thread, and its return value is
                                // passed to startVideoCall as is.
                                String localPath = cache.download(preUrl);
                                startVideoCall(topActivity[0], request, localPath);
                            }
                        }).start();
                    }
                }
            }
        } else {
            // Refused calls are only logged with the blocking activity name; the request is not
            // kept or retried.
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + topActivity[0]);
        }
    }

    /**
     * 启动视频通话界面
     */
    private static void startVideoCall(String topActivity, JSONObject request, String videoPath) {
        // Copies three string and three int fields of the request into extras and adds videoPath,
        // which may be null. optString and optInt give empty strings and 0 for absent keys, so
        // every extra is present.
        Intent intent = new Intent().putExtra(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt("")))
                .putExtra(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt("")))
                .putExtra(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt("")))
                .putExtra(StringDecrypter.decrypt(""), request.optInt(StringDecrypter.decrypt("")))
                .putExtra(StringDecrypter.decrypt(""), request.optInt(StringDecrypter.decrypt("")))
                .putExtra(StringDecrypter.decrypt(""), request.optInt(StringDecrypter.decrypt("")))
                .putExtra(StringDecrypter.decrypt(""), videoPath);
        // With a live activity, the private chat is opened first and VideoCallActivity is started
        // after it, so the call screen is launched last. The screen is woken without vibration.
        if (BaseActivity.currentActivity != null) {
            wakeScreenAndVibrate(BaseActivity.currentActivity, false);
            RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, request.optString(StringDecrypter.decrypt("")), request.optString(StringDecrypter.decrypt("")));
            intent.setClass(BaseActivity.currentActivity, VideoCallActivity.class);
            BaseActivity.currentActivity.startActivity(intent);
        } else if (MyApplication.getInstance2() != null) {
            wakeScreenAndVibrate(MyApplication.getInstance2(), false);
            // The chat opens through a URI built from a prefix, the package name, a path segment,
            // the lowercased private conversation type name and two query parameters taken from
            // the request.
            MyApplication.getInstance2().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(StringDecrypter.decrypt("") + MyApplication.getInstance2().getPackageName()).buildUpon().appendPath(StringDecrypter.decrypt("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).appendQueryParameter(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt(""))).appendQueryParameter(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt(""))).build()));
            // setFlags replaces the intent's flags; it had none, so NEW_TASK becomes its only
            // flag.
            intent.setClass(MyApplication.getInstance2(), VideoCallActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getInstance2().startActivity(intent);
        }
    }

    /**
     * 打开私聊界面
     */
    private static synchronized void openPrivateChat(JSONObject params) {
        // The top activity is read before choosing a context, so both paths apply the same test.
        // The device is woken with a vibration either way. The chat is opened only when
        // ChatFragmentActivity is not already on top, even if the open chat is with another user.
        String topActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
        if (BaseActivity.currentActivity != null) {
            wakeScreenAndVibrate(BaseActivity.currentActivity, true);
            if (!TextUtils.equals(topActivity, ChatFragmentActivity.class.getCanonicalName())) {
                RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, params.optString(StringDecrypter.decrypt("")), params.optString(StringDecrypter.decrypt("")));
            }
        } else if (MyApplication.getInstance2() != null) {
            wakeScreenAndVibrate(MyApplication.getInstance2(), true);
            if (!TextUtils.equals(topActivity, ChatFragmentActivity.class.getCanonicalName())) {
                // Same conversation URI shape as in startVideoCall, launched in a new task from
                // the application context.
                MyApplication.getInstance2().startActivity(new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(StringDecrypter.decrypt("") + MyApplication.getInstance2().getPackageName()).buildUpon().appendPath(StringDecrypter.decrypt("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).appendQueryParameter(StringDecrypter.decrypt(""), params.optString(StringDecrypter.decrypt(""))).appendQueryParameter(StringDecrypter.decrypt(""), params.optString(StringDecrypter.decrypt(""))).build()));
            }
        }
    }

    /**
     * 唤醒屏幕并震动
     */
    private static void wakeScreenAndVibrate(Context context, boolean vibrate) {
        // Wakes the screen if it is off and, when vibrate is true, buzzes once for 200 ms.
        // Incoming calls pass false and chat opens pass true.
        PowerManager pm = (PowerManager) context.getSystemService(StringDecrypter.decrypt(""));
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, StringDecrypter.decrypt(""));
        // The lock is taken only when the screen is off. Acquiring it with ACQUIRE_CAUSES_WAKEUP
        // forces the display on, and releasing it at once leaves the screen under its normal
        // timeout.
        if (!pm.isScreenOn()) {
            wakeLock.acquire();
            wakeLock.release();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(StringDecrypter.decrypt(""));
            // Vibrator.hasVibrator exists only from API 11 (HONEYCOMB). Older devices vibrate
            // without the check, while newer devices without vibration hardware skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(200);
                }
            } else {
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * 保存文本信息
     */
    private static void saveTextMessage(Message message, JSONObject commandObject) {
        // Writes the command's text into the sender's private conversation as a local message.
        // chatOpen needs ChatFragmentActivity on top and its target equal to
        // MyApplication.openChatTargetId, so an open chat with another user counts as closed.
        String topActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
        boolean chatOpen = TextUtils.equals(topActivity, ChatFragmentActivity.class.getCanonicalName()) && TextUtils.equals(message.getTargetId(), MyApplication.openChatTargetId);
        if (chatOpen) {
            // For the chat on screen, the text is inserted directly with the original sent time
            // and no callback. The message's target id serves as both conversation target and
            // sender.
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getTargetId(), TextMessage.obtain(commandObject.optString(StringDecrypter.decrypt(""))), message.getSentTime(), null);
        } else {
            // Otherwise it is inserted as an incoming message with a ReceivedStatus built from 0.
            // The callback then marks it RECEIVED, and insertion errors are ignored.
            RongIM.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, message.getTargetId(), message.getTargetId(), new Message.ReceivedStatus(0), TextMessage.obtain(commandObject.optString(StringDecrypter.decrypt(""))), message.getSentTime(), new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    // The callback result is cast to Message so the inserted message's id can be
                    // used for the status update.
                    markReceived((Message) o);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }

                private void markReceived(Message message) {
                    // Sets SentStatus.RECEIVED by the stored message id, passing no callback.
                    RongIM.getInstance().setMessageSentStatus(message.getMessageId(), Message.SentStatus.RECEIVED, null);
                }
            });
        }
        // Runs right after either insert is issued, without waiting for the callback, so
        // RecallActivity can open before that callback runs. The two values are read from the
        // command object with optString.
        showRecall(commandObject.optString(StringDecrypter.decrypt("")), commandObject.optString(StringDecrypter.decrypt("")));
    }

    /**
     * 打开 RecallActivity
     */
    public static void showRecall(String msgId, String fromId) {
        // Opens RecallActivity only when the screen is locked or MyApplication.connectFlag is set,
        // and only for a non-empty msgId; otherwise nothing happens. The locked state is passed as
        // a boolean extra along with msgId and fromId.
        boolean locked = CommonUtils.isScreenLocked(MyApplication.getInstance2());
        if (locked || MyApplication.connectFlag) {
            if (!TextUtils.isEmpty(msgId)) {
                if (BaseActivity.currentActivity != null) {
                    BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, RecallActivity.class).putExtra(StringDecrypter.decrypt(""), msgId).putExtra(StringDecrypter.decrypt(""), fromId).putExtra(StringDecrypter.decrypt(""), locked));
                } else if (MyApplication.getInstance2() != null) {
                    MyApplication.getInstance2().startActivity(new Intent(MyApplication.getInstance2(), RecallActivity.class).putExtra(StringDecrypter.decrypt(""), msgId).putExtra(StringDecrypter.decrypt(""), fromId).putExtra(StringDecrypter.decrypt(""), locked).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        }
    }

    /**
     * 插入呼叫消息并打开通话界面
     */
    private static synchronized void sendRichCallInvite(JSONObject request, String senderId) {
        // Stores the invite as a rich-content message in the sender's private conversation, then
        // opens the chat and the call screen if the top screen allows it. The catch covers only
        // building and inserting the message, so a JSON failure skips the stored message but not
        // the screens below.
        try {
            // The put changes the caller's object, so the added field is still present when the
            // request is later parsed into the user summary.
            request.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            RichContentMessage richContentMessage = RichContentMessage.obtain(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), null);
            // The whole request, including the field just added, travels as the message extra. The
            // insert passes no callback.
            richContentMessage.setExtra(request.toString());
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, senderId, senderId, richContentMessage, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String topActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
        // Checks the top activity against the classes also listed in handleCallRequest, plus the
        // package-name-based entry. A blocked screen stops only the launches; the message above
        // has already been inserted.
        boolean allow = !TextUtils.equals(topActivity, H5PayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, MyApplication.getInstance2().getPackageName() + StringDecrypter.decrypt(""))
                && !TextUtils.equals(topActivity, LorrotroPayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, NewVipActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, NewVipRenewActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, PayActivity1.class.getCanonicalName())
                && !TextUtils.equals(topActivity, NewQuickPayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, EmbedHtmlActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, EventDetailsActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, TermsServiceActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, VideoCallActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, ChatSingleCallActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, QuickPayTypeToTalkActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, LoadingActivity.class.getCanonicalName());
        if (allow) {
            // The caller's id, name and portrait URI are saved through UserInfoDao before any
            // screen opens.
            UserInfo userInfo = new UserInfo(request.optString(StringDecrypter.decrypt("")), request.optString(StringDecrypter.decrypt("")), Uri.parse(request.optString(StringDecrypter.decrypt(""))));
            UserInfoDao.saveUserInfo(userInfo);
            if (BaseActivity.currentActivity != null) {
                // When the app process is not in the foreground, HallActivity is brought forward
                // first. REORDER_TO_FRONT with SINGLE_TOP reuses an existing instance instead of
                // stacking a new one.
                if (!isAppInForeground(BaseActivity.currentActivity)) {
                    BaseActivity.currentActivity.startActivity(new Intent().setClass(BaseActivity.currentActivity, HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, request.optString(StringDecrypter.decrypt("")), request
                        .optString(StringDecrypter.decrypt("")));
                // ChatSingleCallActivity is started after the chat, so it is launched last. Its
                // extras are the parsed user summary, a true flag and the constant 1002.
                BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, ChatSingleCallActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(StringDecrypter.decrypt(""), JsonParser.parseUserSummary(request))
                        .putExtra(StringDecrypter.decrypt(""), true)
                        .putExtra(StringDecrypter.decrypt(""), 1002));
            } else if (MyApplication.getInstance2() != null) {
                if (!isAppInForeground(MyApplication.getInstance2())) {
                    MyApplication.getInstance2().startActivity(new Intent().setClass(MyApplication.getInstance2(), HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                // From the application context, both launches add CLEAR_TOP to NEW_TASK. This
                // finishes the activities above an existing instance of the target in its task.
                MyApplication.getInstance2().startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(Uri.parse(StringDecrypter.decrypt("") + MyApplication.getInstance2().getPackageName()).buildUpon().appendPath(StringDecrypter.decrypt("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).appendQueryParameter(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt(""))).appendQueryParameter(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt(""))).build()));
                MyApplication.getInstance2().startActivity(new Intent(MyApplication.getInstance2(), ChatSingleCallActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(StringDecrypter.decrypt(""), JsonParser.parseUserSummary(request))
                        .putExtra(StringDecrypter.decrypt(""), true)
                        .putExtra(StringDecrypter.decrypt(""), 1002));
            }
        } else {
            // Blocked invites are only logged with the top activity name.
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + topActivity);
        }
    }

    /**
     * 插入呼叫消息并打开通话界面
     */
    private static synchronized void sendCallInvite(JSONObject request, String senderId) {
        // Takes the same steps as sendRichCallInvite. It changes and stores the request as a
        // rich-content message under the sender, then checks the top activity and saves the
        // caller's info. Finally it opens the hall if needed, then the chat and the call screen.
        // Within this class it is called only from its own command branch in handleCommand.
        try {
            request.put(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            RichContentMessage richContentMessage = RichContentMessage.obtain(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), null);
            richContentMessage.setExtra(request.toString());
            RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, senderId, senderId, richContentMessage, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String topActivity = CommonUtils.getTopActivityName(MyApplication.getInstance2());
        // The classes here are the ones checked in sendRichCallInvite, in a different order. Order
        // does not change the result, since every test must pass.
        boolean allow = !TextUtils.equals(topActivity, H5PayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, MyApplication.getInstance2().getPackageName() + StringDecrypter.decrypt(""))
                && !TextUtils.equals(topActivity, LorrotroPayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, NewVipActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, NewVipRenewActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, PayActivity1.class.getCanonicalName())
                && !TextUtils.equals(topActivity, EventDetailsActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, NewQuickPayActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, EmbedHtmlActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, TermsServiceActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, VideoCallActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, ChatSingleCallActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, QuickPayTypeToTalkActivity.class.getCanonicalName())
                && !TextUtils.equals(topActivity, LoadingActivity.class.getCanonicalName());
        if (allow) {
            UserInfo userInfo = new UserInfo(request.optString(StringDecrypter.decrypt("")), request.optString(StringDecrypter.decrypt("")), Uri.parse(request.optString(StringDecrypter.decrypt(""))));
            UserInfoDao.saveUserInfo(userInfo);
            // Context choice follows sendRichCallInvite: the current activity first, else the
            // application object with NEW_TASK and CLEAR_TOP.
            if (BaseActivity.currentActivity != null) {
                if (!isAppInForeground(BaseActivity.currentActivity)) {
                    BaseActivity.currentActivity.startActivity(new Intent().setClass(BaseActivity.currentActivity, HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                RongIM.getInstance().startPrivateChat(BaseActivity.currentActivity, request.optString(StringDecrypter.decrypt("")), request
                        .optString(StringDecrypter.decrypt("")));
                BaseActivity.currentActivity.startActivity(new Intent(BaseActivity.currentActivity, ChatSingleCallActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(StringDecrypter.decrypt(""), JsonParser.parseUserSummary(request))
                        .putExtra(StringDecrypter.decrypt(""), true)
                        .putExtra(StringDecrypter.decrypt(""), 1002));
            } else if (MyApplication.getInstance2() != null) {
                if (!isAppInForeground(MyApplication.getInstance2())) {
                    MyApplication.getInstance2().startActivity(new Intent().setClass(MyApplication.getInstance2(), HallActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                MyApplication.getInstance2().startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).setData(Uri.parse(StringDecrypter.decrypt("") + MyApplication.getInstance2().getPackageName()).buildUpon().appendPath(StringDecrypter.decrypt("")).appendPath(Conversation.ConversationType.PRIVATE.getName().toLowerCase()).appendQueryParameter(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt(""))).appendQueryParameter(StringDecrypter.decrypt(""), request.optString(StringDecrypter.decrypt(""))).build()));
                MyApplication.getInstance2().startActivity(new Intent(MyApplication.getInstance2(), ChatSingleCallActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra(StringDecrypter.decrypt(""), JsonParser.parseUserSummary(request))
                        .putExtra(StringDecrypter.decrypt(""), true)
                        .putExtra(StringDecrypter.decrypt(""), 1002));
            }
        } else {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + topActivity);
        }
    }

    /**
     * 判断应用是否在前台
     */
    private static boolean isAppInForeground(Context context) {
        // Treats the app as foreground only if a running process whose name equals the package
        // name has IMPORTANCE_FOREGROUND. A process with a suffixed name, such as a separate
        // service process, never matches.
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(StringDecrypter.decrypt(""));
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, which leads to false here.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(packageName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }
}
