/*
 * Serves as the process-wide Application and a static hub for user, config and chat state. At
 * start it restores the saved user and config and measures the screen. In the main process it also
 * sends startup broadcasts and may start a background service. In the main process and one other
 * named process it sets up push channels, initialises the RongIM chat library and swaps in a
 * custom extension module; with a restored user it connects chat and installs listeners.
 * saveUserData, logoutUser and exitApp persist, clear or tear down the shared static state, and
 * exitApp ends by killing the process.
 */
package cn.pelderix.meetoftuhao.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.ChatConfig;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.LimitConfig;
import cn.pelderix.meetoftuhao.bean.ScreenInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.UserSaveData;
import cn.pelderix.meetoftuhao.database.UserInfoDao;
import cn.pelderix.meetoftuhao.event.EventDispatcher;
import cn.pelderix.meetoftuhao.module.agoracall.util.AgoraCallUtils;
import cn.pelderix.meetoftuhao.module.base.activity.LoadingActivity;
import cn.pelderix.meetoftuhao.module.message.cache.BurnMessageHelper;
import cn.pelderix.meetoftuhao.module.message.cache.ChatLimitHelper;
import cn.pelderix.meetoftuhao.module.message.cache.CommandMessageHandler;
import cn.pelderix.meetoftuhao.module.message.provider.CustomExtensionModule;
import cn.pelderix.meetoftuhao.module.message.provider.DecoratedTextMessageProvider;
import cn.pelderix.meetoftuhao.module.message.provider.ImageMessageProvider;
import cn.pelderix.meetoftuhao.module.message.provider.InfoNotificationMsgProvider;
import cn.pelderix.meetoftuhao.module.message.provider.PrivateConversationViewProvider;
import cn.pelderix.meetoftuhao.module.message.provider.RichContentMessageProvider;
import cn.pelderix.meetoftuhao.module.message.provider.VoiceMessageProvider;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestBuilder;

import com.umeng.analytics.MobclickAgent;

import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.base.FrameApplication;
import frame.http.HttpHelper;
import frame.http.request.TaskRequest;
import frame.image.ImageDecoder;
import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.util.ObjectCache;
import frame.util.StreamUtil;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.push.RongPushClient;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyApplication extends FrameApplication {
    /**
     * Folders under the app's external files directory, set at the very start of onCreate in every
     * process.
     */
    public static String dataDirPath;
    public static String imageDirPath;
    public static String fileDirPath;

    /**
     * Filled lazily by getChannel and reused afterwards.
     */
    private static String channel;

    /**
     * Set only inside the main-process branch of onCreate, so getInstance2 returns null in any
     * other process; the asset loaders and broadcasts below resolve their context through it.
     */
    private static MyApplication instance2;

    /**
     * Lazy caches for getHometownCityMap, getCityMap and getRegionCodeMap. Once a cache is
     * non-null, even holding an empty map left by a failed load, its getter returns it without
     * reading assets again.
     */
    public static HashMap<String, String[]> hometownCityMap;
    public static HashMap<String, String[]> cityMap;
    public static HashMap<String, String[]> regionCodeMap;

    public static User cachedUser;

    public static String cachedVersion;
    public static String openChatTargetId = null;
    public static Dynamic currentDynamic;

    /**
     * Fixed label arrays built once by the static initializer when the class loads.
     */
    public static String[] provinceNames;
    public static String[] hometownProvinces;
    public static String[] temperamentNames;

    /**
     * Written by initScreenInfo during main-process startup; null before that and in other
     * processes.
     */
    public static ScreenInfo screenInfo;

    /**
     * The signed-in user, restored from the object cache in onCreate and cleared by logoutUser.
     * isVipOrPaid and updateLocation expect it to be non-null.
     */
    public static User currentUser;
    /**
     * In-memory chat profiles keyed by user id string, filled by the user-info provider in
     * initRongListeners before it falls back to the database or network.
     */
    public static ConcurrentHashMap<String, UserInfo> userInfoCache = new ConcurrentHashMap<String, UserInfo>();
    /**
     * Replaced on startup by the saved config, or kept as a fresh instance when none was saved.
     */
    public static UserDataConfig userConfig = new UserDataConfig();
    public static ChatConfig chatConfig = new ChatConfig();
    public static LimitConfig limitConfig = new LimitConfig();
    public static Boolean connectFlag =true;
    public static boolean debugMode;

    public static Class launchClass = null;

    /**
     * Activities added through registerActivity, in registration order; finishAllActivities drains
     * it.
     */
    private static LinkedList<Activity> activityStack = new LinkedList<Activity>();
    private static LinkedList<Activity> pendingActivities = new LinkedList<Activity>();

    public static MyApplication getInstance2() {
        return instance2;
    }

    public static boolean enabled = true;

    static {
        // Built at class load, before onCreate runs, so these arrays exist even in processes where
        // onCreate skips the main setup.
        temperamentNames = new String[]{"", StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt("")
        };
        provinceNames = new String[]{StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")
        };
        hometownProvinces = new String[]{StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
    }

    @Override
    public void onCreate() {
        super.onCreate();

        dataDirPath = getExternalFilesDir(null) + StringDecrypter.decrypt("");
        imageDirPath = getExternalFilesDir(null) + StringDecrypter.decrypt("");
        fileDirPath = getExternalFilesDir(null) + StringDecrypter.decrypt("");

        // A null name from getCurrentProcessName matches neither of the process checks below, so
        // only the directory paths are set in that case.
        String currentProcessName = getCurrentProcessName(getApplicationContext());

        // app-wide setup only runs in the main process
        if (getApplicationInfo().packageName.equals(currentProcessName)) {
            // The stored start time is later compared with the end time to log how long the
            // restore and screen measurement took.
            long startTime = System.currentTimeMillis();
            NetworkUtils.putString(StringDecrypter.decrypt(""), startTime + "");

            // Set first so that later steps, and any helper reaching the context through
            // getInstance2, see a non-null instance.
            instance2 = this;

            // Reads the record written by saveUserData or logoutUser under the cache key, and
            // whatever user it holds becomes currentUser.
            UserSaveData userSaveData = new ObjectCache<UserSaveData>().get(StringDecrypter.decrypt(""));
            if (userSaveData != null) {
                MyApplication.currentUser = userSaveData.user;
                MyApplication.userConfig = userSaveData.config;
                // A saved record without a config still leaves userConfig non-null, so
                // isGiftEnabled and isConfigDisabled read a default instance.
                if (MyApplication.userConfig == null) {
                    MyApplication.userConfig = new UserDataConfig();
                }
            }

            initScreenInfo();

            long endTime = System.currentTimeMillis();
            Logger.log(StringDecrypter.decrypt(""), (endTime - startTime) + "");

            // Only a restored user triggers this broadcast to Receiver.
            if (currentUser != null) {
                Intent receiverIntent = new Intent(this, Receiver.class);
                receiverIntent.setAction(StringDecrypter.decrypt(""));
                sendBroadcast(receiverIntent);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            }
            // The stored flag defaults to true when absent, so this broadcast fires until
            // something stores false under that key.
            if (NetworkUtils.getBoolean(StringDecrypter.decrypt(""), true)){
                Intent receiverIntent = new Intent(this, Receiver.class);
                receiverIntent.setAction(StringDecrypter.decrypt(""));
                sendBroadcast(receiverIntent);
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            }
            // The background service starts unless the stored flag is true; a missing flag counts
            // as false.
            if (!NetworkUtils.getBoolean(StringDecrypter.decrypt(""), false)) {
                Intent intent = new Intent(this, MyBackService.class);
                intent.setAction(StringDecrypter.decrypt(""));
                intent.putExtra(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                startService(intent);
            }
        }

        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + currentProcessName);

        // Push and chat setup runs in the main process and in one other named process, unlike the
        // main-only block above.
        if (getApplicationInfo().packageName.equals(currentProcessName) ||
                StringDecrypter.decrypt("").equals(currentProcessName)) {

            RongPushClient.registerMiPush(this, StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            RongPushClient.registerHWPush(this);

            // Must run before the extension manager is queried here and before any listener or
            // template registration in initRongListeners.
            RongIM.init(this);

            // replace the default extension module with the app's own
            List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
            IExtensionModule defaultModule = null;
            // If the list is null or holds no default module, nothing is swapped; the custom
            // module is registered only in place of an existing default one.
            if (moduleList != null) {
                for (IExtensionModule module : moduleList) {
                    if (module instanceof DefaultExtensionModule) {
                        defaultModule = module;
                        break;
                    }
                }
                if (defaultModule != null) {
                    RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                    RongExtensionManager.getInstance().registerExtensionModule(new CustomExtensionModule());
                }
            }

            // currentUser can be non-null here only in the main process, because only that branch
            // restores it, so chat listeners are installed only there.
            if (currentUser != null) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                initRongListeners();
            }
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // Runs here because attachBaseContext precedes onCreate, so classes in secondary dex files
        // load before any startup code touches them.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Matches this process's pid against the running-process list; returns null when the service
     * is unavailable or no entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(StringDecrypter.decrypt(""));
        if (activityManager != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        return null;
    }

    /**
     * Loads on first call and caches the result; a failed load caches an empty map and is not
     * retried.
     */
    public static HashMap<String, String[]> getCityMap() {
        if (cityMap != null) {
            return cityMap;
        } else {
            cityMap = loadAssetMap(StringDecrypter.decrypt(""));
            return cityMap;
        }
    }

    /**
     * Same lazy rule as getCityMap, but fills the cache through loadAssetMapDup.
     */
    public static HashMap<String, String[]> getRegionCodeMap() {
        if (regionCodeMap != null) {
            return regionCodeMap;
        } else {
            regionCodeMap = loadAssetMapDup(StringDecrypter.decrypt(""));
            return regionCodeMap;
        }
    }

    /**
     * Computed once per process and reused; a null result is computed again on the next call.
     */
    public static String getChannel() {
        if (channel == null) {
            channel = com.umeng.analytics.a.b(getInstance2());
        }
        return channel;
    }

    /**
     * Null while signed out, so callers must check for null before unboxing.
     */
    public static Long getCurrentUserId() {
        return currentUser == null ? null : currentUser.getId();
    }

    /**
     * These getters read single values from the key-value store through NetworkUtils and do not
     * depend on currentUser.
     */
    public static String getCachedToken() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }

    public static String getCachedNick() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }

    public static String getCachedAvatar() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }

    public static String getCachedPhone() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }
    public static String getCachedSign() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }

    public static String getCachedCity() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }

    public static long getCachedLongTime() {
        return NetworkUtils.getLong(StringDecrypter.decrypt(""));
    }

    /**
     * newLong is unboxed, so it must be non-null.
     */
    public static void setCachedLongTime(Long newLong) {
        NetworkUtils.putLong(StringDecrypter.decrypt(""), newLong.longValue());
    }

    public static String getCachedDeviceId() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }

    public static void setCachedString(String str) {
        NetworkUtils.putString(StringDecrypter.decrypt(""), str);
    }

    public static String getLocalUserExtra() {
        return NetworkUtils.getString(StringDecrypter.decrypt(""));
    }

    /**
     * Gifts count as enabled only when a config exists and its presents mode is 0; any other mode
     * disables them.
     */
    public static boolean isGiftEnabled() {
        return userConfig != null && userConfig.getPresentsMode() == 0;
    }

    public static void restartToLoading(Activity activity) {
        // When called from LoadingActivity itself, this finishes it and exits the process through
        // exitApp; from any other activity it relaunches LoadingActivity.
        if (activity instanceof LoadingActivity) {
            activity.finish();
            exitApp(activity);
        } else {
            NetworkUtils.putBoolean(StringDecrypter.decrypt(""), true);
            Intent intent = new Intent(activity, LoadingActivity.class);
            intent.putExtra(StringDecrypter.decrypt(""), true);
            // CLEAR_TOP with SINGLE_TOP removes activities above an existing LoadingActivity and
            // hands it the intent instead of creating a second instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);

            // The caller finishes after starting the new activity so it does not remain in the
            // back stack.
            activity.finish();
        }
    }

    public static String getCurrentUserName() {
        return currentUser == null ? null : currentUser.getUserName();
    }

    /**
     * Needs currentUser and its chat token; initRongListeners checks both before calling. Any
     * exception thrown while starting the connection is logged and swallowed.
     */
    public static void connectRongIM() {
        try {
            RongIM.connect(currentUser.getRongToken(),new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    // Listener wiring happens only after a successful connect, so after a token or
                    // connection error no receive, status or unread hooks exist.
                    this.onConnectedSetup(userId);
                }

                public void onConnectedSetup(String userId) {
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

                    RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

                        @Override
                        public boolean onReceived(Message message, int i) {
                            // The return value tells the library whether the message was consumed;
                            // only the burn path returns true.
                            Boolean handled = false;
                            // Command messages go to CommandMessageHandler and return early,
                            // skipping the burn check and the local broadcast.
                            if(TextUtils.equals(message.getObjectName(), StringDecrypter.decrypt(""))) {
                                CommandMessage commandMessage = (CommandMessage) message.getContent();
                                CommandMessageHandler.handleCommand(message, commandMessage);
                                return handled;
                            }
                            // A sender id that differs from the current user's id, compared as
                            // decimal strings, marks the message as incoming, and a null sender id
                            // counts as incoming too. Example: with current id 1001, sender "1001"
                            // skips this block and sender "2002" enters it.
                            if(!TextUtils.equals(message.getSenderUserId(), "" + currentUser.getId().longValue())) {
                                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + message.getSenderUserId());

                                // A message consumed by BurnMessageHelper returns true before the
                                // broadcast, so local receivers never see it.
                                if(BurnMessageHelper.handleBurnMessage(message, i)) {
                                    return true;
                                } else {
                                    ChatMessageHelper.handleIncomingMessage(message);
                                }
                            }
                            // Every message not stopped above, including the user's own, is
                            // rebroadcast locally with the Message attached as an extra.
                            Intent intent = new Intent();
                            intent.setAction(StringDecrypter.decrypt(""));
                            intent.putExtra(StringDecrypter.decrypt(""), message);
                            LocalBroadcastManager.getInstance(getInstance2()).sendBroadcast(intent);
                            return handled;
                        }
                    });

                    RongIM.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

                        @Override
                        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                            // Only CONNECTED is forwarded; disconnects and other states are
                            // ignored here.
                            if (connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                                EventDispatcher.getInstance().notifyConnected();
                            }
                        }
                    });

                    RongIM.getInstance().addUnReadMessageCountChangedObserver(new IUnReadMessageObserver() {
                        @Override
                        public void onCountChanged(int i) {
                            // The private-chat unread total is stored before the broadcast, so a
                            // receiver can read the new value from the store. This broadcast goes
                            // through the application context rather than LocalBroadcastManager
                            // like the message broadcast above.
                            NetworkUtils.putInt(StringDecrypter.decrypt(""), i);

                            Intent intent = new Intent(StringDecrypter.decrypt(""));
                            MyApplication.getInstance2().sendBroadcast(intent);
                        }
                    }, Conversation.ConversationType.PRIVATE);

                    // a pending customer service notice is inserted once, then its flag is cleared
                    String openCSTipKey = StringDecrypter.decrypt("");
                    // A stored 1 inserts a notice into the customer-service conversation, 2
                    // inserts one and pins that conversation, and any other value inserts nothing;
                    // the key is removed in every case.
                    if (NetworkUtils.contains(openCSTipKey)) {
                        int result = NetworkUtils.getInt(openCSTipKey);
                        if (result == 1) {
                            InformationNotificationMessage infoMessage = InformationNotificationMessage.obtain(StringDecrypter.decrypt(""));
                            RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
                                    StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), infoMessage, null);
                        } else if (result == 2) {
                            InformationNotificationMessage infoMessage = InformationNotificationMessage.obtain(StringDecrypter.decrypt(""));
                            RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
                                    StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), infoMessage, null);
                            RongIM.getInstance().setConversationToTop(Conversation.ConversationType.CUSTOMER_SERVICE,
                                    StringDecrypter.decrypt(""), true, null);
                        }
                        NetworkUtils.remove(openCSTipKey);
                    }
                }

                @Override
                public void onTokenIncorrect() {
                    // Token and connection errors are only logged; no retry is attempted here.
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                }
            });
        } catch (Exception e) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless currentUser has a non-empty chat token. Connecting starts first;
     * conversation behaviour, user info, send hooks and message templates are then registered,
     * while the receive and status listeners are added later by the connect callback.
     */
    public static void initRongListeners() {
        if (currentUser != null && currentUser.getRongToken() != null && currentUser.getRongToken().length() > 0) {
            connectRongIM();
            RongIM.setConversationBehaviorListener(new ConversationClickListener());
            RongIM.setConversationListBehaviorListener(new RongIM.ConversationListBehaviorListener() {
                @Override
                public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String userId) {
                    try {
                        // Ids of 10000 or below, and ids that are not numbers, return false so the
                        // library keeps its default handling. Example: "9999" and "abc" return
                        // false, while "123456" opens a profile.
                        if (Long.parseLong(userId) <= 10000) {
                            return false;
                        }
                    } catch (Exception e) {
                        return false;
                    }
                    Intent intent = new Intent();
                    // The current user's own avatar opens HomePageActivity and anyone else's opens
                    // OtherHomePageActivity. NEW_TASK lets startActivity work when the given
                    // context is not an activity.
                    if (Long.parseLong(userId) == MyApplication.currentUser.getId()) {
                        intent.setClass(context, HomePageActivity.class);
                    } else {
                        intent.setClass(context, OtherHomePageActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                    intent.putExtra(StringDecrypter.decrypt(""), Long.parseLong(userId));
                    context.startActivity(intent);

                    return true;
                }

                @Override
                public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
                    // The remaining callbacks return false, which leaves the library's default
                    // behaviour in place.
                    return false;
                }

                @Override
                public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {
                    return false;
                }

                @Override
                public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {
                    return false;
                }

            });

            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String userId) {
                    // Lookup order is the current user in memory, then userInfoCache, then the
                    // local database, then a blocking HTTP request. Each later hit is written back
                    // into the earlier stores.
                    if (getCurrentUserId() != null && (getCurrentUserId() + "").equals(userId)) {
                        // The current user's entry is rebuilt on every call rather than cached, so
                        // nickname and avatar changes show at once.
                        return new UserInfo(currentUser.getId() + "", currentUser.getNickName(),
                                Uri.parse(currentUser.getHeadUrl()));
                    } else {
                        if (userInfoCache.containsKey(userId)) {
                            return userInfoCache.get(userId);
                        } else {
                            UserInfo userInfo = UserInfoDao.findUserInfo(userId);

                            // A database hit is copied into memory so the next lookup stops at the
                            // cache.
                            if (userInfo != null) {
                                userInfoCache.put(userId, userInfo);
                                return userInfo;
                            } else {
                                HttpHelper httpHelper = new HttpHelper();
                                TaskRequest request = RequestBuilder.buildFindUserInfoRequest(userId);
                                // The request completes before this line returns. A null response,
                                // or one without the user object, falls through to return null and
                                // caches nothing, so the next lookup tries the network again.
                                JSONObject responseJson = httpHelper.upload(request.getUrl(), request.getParams()).getJson();
                                if(responseJson != null && !responseJson.isNull(StringDecrypter.decrypt(""))) {
                                    JSONObject usrJson = responseJson.optJSONObject(StringDecrypter.decrypt(""));
                                    String avatar = usrJson.optString(StringDecrypter.decrypt(""));
                                    String nickName = usrJson.optString(StringDecrypter.decrypt(""));
                                    userInfo = new UserInfo(userId, nickName, Uri.parse(avatar));

                                    // Saved to both the database and memory so later lookups avoid
                                    // the network.
                                    UserInfoDao.saveUserInfo(userInfo);
                                    userInfoCache.put(userId, userInfo);
                                    return userInfo;
                                }
                            }
                            return null;
                        }
                    }
                }
            }, true);

            RongIM.getInstance().setSendMessageListener(new RongIM.OnSendMessageListener() {
                @Override
                public Message onSend(Message message) {
                    // A null result from the limiter means the original message is sent unchanged.
                    Message limitedMessage = ChatLimitHelper.limitMessage(message);
                    return limitedMessage != null ? limitedMessage : message;
                }

                @Override
                public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
                    Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                    ChatMessageHelper.checkLatestMessages(message);
                    return true;
                }
            });

            // These providers control how each message type is rendered and rely on RongIM.init
            // having run in onCreate.
            RongIM.registerMessageTemplate(new DecoratedTextMessageProvider());
            RongIM.registerMessageTemplate(new RichContentMessageProvider());
            RongIM.registerMessageTemplate(new InfoNotificationMsgProvider());
            RongIM.registerMessageTemplate(new VoiceMessageProvider(MyApplication.getInstance2()));
            RongIM.registerMessageTemplate(new ImageMessageProvider());

            RongContext.getInstance().registerConversationTemplate(new PrivateConversationViewProvider());
        }
    }

    /**
     * Writes the user and config as one record under the cache entry onCreate reads; call it after
     * changing either so the change survives a restart.
     */
    public static void saveUserData() {
        UserSaveData data = new UserSaveData();
        data.user = currentUser;
        data.config = userConfig;
        ObjectCache.put(StringDecrypter.decrypt(""), data);
    }

    /**
     * The in-memory user is cleared and the saved record replaced by a freshly constructed one
     * before the chat logout, so a restart starts without the old user even if the logout throws.
     * userConfig is left as it is.
     */
    public static void logoutUser() {
        currentUser = null;
        ObjectCache.put(StringDecrypter.decrypt(""), new UserSaveData());
        try {
            RongIM.getInstance().logout();
            AgoraCallUtils.stopSignalingService();
        } catch (Exception e) {
            Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + e.getMessage());
        }
    }

    public static void registerActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Removes only the first matching entry, so an activity registered twice stays listed once.
     */
    public static void unregisterActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public static void finishAllActivities() {
        while (activityStack.size() != 0) {
            // poll removes each head entry, so the loop ends once every registered activity has
            // been taken off; those already finishing are left alone.
            Activity activity = activityStack.poll();
            if(!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Order matters: the tracker service starts while currentUser is still readable, a stored flag
     * is cleared, activities finish, chat disconnects and analytics are notified. killProcess
     * comes last because nothing after it runs.
     */
    public static void exitApp(Context context) {
        if (MyApplication.currentUser != null) {
            EventTracker.startBackService(MyApplication.currentUser, MyApplication.debugMode);
        }
        NetworkUtils.putBoolean(StringDecrypter.decrypt(""), false);

        finishAllActivities();

        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

        RongIM.getInstance().disconnect();

        MobclickAgent.c(context);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only requests a collection; the runtime may ignore it.
        System.gc();
    }

    /**
     * Fills a ScreenInfo with density, orientation-independent screen size, status-bar height and
     * device identifiers, then publishes it through the static field.
     */
    private void initScreenInfo() {
        ScreenInfo info = new ScreenInfo();
        // 获取屏幕信息
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        info.density = displayMetrics.density;

        WindowManager windowManager = (WindowManager) getSystemService(StringDecrypter.decrypt(""));
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();

        int resourceId = this.getApplicationContext().getResources().getIdentifier(StringDecrypter.decrypt(""),
                StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
        // getIdentifier returns 0 when the resource is missing, which sets the status bar height
        // to 0.
        if (resourceId > 0) {
            info.statusBarHeight = this.getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        } else {
            info.statusBarHeight = 0;
        }

        // width always holds the shorter side, height the longer one
        if (width < height) {
            info.screenWidth = width;
            info.screenHeight = height;
        } else {
            info.screenWidth = height;
            info.screenHeight = width;
        }
        // Example: a 1920 by 1080 display measured in landscape gives screenWidth 1080 and
        // screenHeight 1920, and a 63-pixel status bar then gives contentHeight 1857.
        info.contentHeight = info.screenHeight - info.statusBarHeight;

        Logger.log("", StringDecrypter.decrypt("") + width + StringDecrypter.decrypt("") + height + "  "
                + displayMetrics.density);

        TelephonyManager tm = (TelephonyManager) this.getSystemService(StringDecrypter.decrypt(""));
        info.deviceId = tm.getDeviceId();
        info.subscriberId = tm.getSubscriberId();
        info.maxImageSize = ImageDecoder.getMaxImageSize();
        // width, height, maxBitmapSize and value mirror screenWidth, screenHeight, maxImageSize
        // and deviceId.
        info.width = info.screenWidth;
        info.height = info.screenHeight;
        info.maxBitmapSize = info.maxImageSize;
        info.value = info.deviceId;

        // Published only after every field has been set.
        screenInfo = info;
    }

    /**
     * Unlike getCityMap, this parses inline and logs on failure; the fallback empty map is cached,
     * so a failed read is not retried.
     */
    public static HashMap<String, String[]> getHometownCityMap() {
        if (hometownCityMap != null) {
            return hometownCityMap;
        } else {
            try {
                String tagRaw = StreamUtil.readString(getInstance2().getAssets().open(StringDecrypter.decrypt("")));
                JSONObject json = new JSONObject(tagRaw);
                HashMap<String, String[]> hashMap = new HashMap<String, String[]>();

                JSONArray tagsJson = json.optJSONArray(StringDecrypter.decrypt(""));

                for (int i = 0; i < tagsJson.length(); i++) {
                    JSONObject e = tagsJson.optJSONObject(i);

                    JSONArray groupJson = e.optJSONArray(StringDecrypter.decrypt(""));
                    String[] labels = new String[groupJson.length()];
                    for(int j = 0; j < groupJson.length(); j++) {
                        labels[j] = groupJson.optString(j);
                    }

                    hashMap.put(e.optString(StringDecrypter.decrypt("")), labels);
                }
                hometownCityMap = hashMap;
                return hometownCityMap;
            } catch (Exception e) {
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

                hometownCityMap = new HashMap<String, String[]>();
                return hometownCityMap;
            }
        }
    }

    /**
     * Expects a JSON object holding an array of entries, each with a name and an array of strings,
     * and maps every name to its strings. Example: an entry named X with ["a","b"] maps X to
     * {"a","b"}. A later entry with the same name replaces the earlier one. Any failure, including
     * a missing outer or inner array, returns an empty map instead of throwing.
     */
    public static HashMap<String, String[]> loadAssetMap(String assetName) {
        try {
            String tagRaw = StreamUtil.readString(getInstance2().getAssets().open(assetName));
            JSONObject json = new JSONObject(tagRaw);
            HashMap<String, String[]> hashMap = new HashMap<String, String[]>();

            JSONArray tagsJson = json.optJSONArray(StringDecrypter.decrypt(""));

            for (int i = 0; i < tagsJson.length(); i++) {
                JSONObject e = tagsJson.optJSONObject(i);

                JSONArray groupJson = e.optJSONArray(StringDecrypter.decrypt(""));
                String[] labels = new String[groupJson.length()];
                for(int j = 0; j < groupJson.length(); j++) {
                    labels[j] = groupJson.optString(j);
                }

                hashMap.put(e.optString(StringDecrypter.decrypt("")), labels);
            }
            return hashMap;
        } catch (Exception e) {
            return new HashMap<String, String[]>();
        }
    }

    /**
     * Follows the same parsing steps and failure rule as loadAssetMap; getRegionCodeMap fills its
     * cache through it.
     */
    public static HashMap<String, String[]> loadAssetMapDup(String assetName) {
        try {
            String tagRaw = StreamUtil.readString(getInstance2().getAssets().open(assetName));
            JSONObject json = new JSONObject(tagRaw);
            HashMap<String, String[]> hashMap = new HashMap<String, String[]>();

            JSONArray tagsJson = json.optJSONArray(StringDecrypter.decrypt(""));

            for (int i = 0; i < tagsJson.length(); i++) {
                JSONObject e = tagsJson.optJSONObject(i);

                JSONArray groupJson = e.optJSONArray(StringDecrypter.decrypt(""));
                String[] labels = new String[groupJson.length()];
                for(int j = 0; j < groupJson.length(); j++) {
                    labels[j] = groupJson.optString(j);
                }

                hashMap.put(e.optString(StringDecrypter.decrypt("")), labels);
            }
            return hashMap;
        } catch (Exception e) {
            return new HashMap<String, String[]>();
        }
    }

    /**
     * Stays at 100 if the package lookup fails.
     */
    public int getVersionCode() {
        int versionCode = 100;
        try {
            versionCode = this.getPackageManager().
                    getPackageInfo(this.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Stays empty if the package lookup fails.
     */
    public String getVersionName() {
        String versionName = "";
        try {
            versionName = this.getPackageManager().
                    getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return versionName;
    }

    /**
     * True when the VIP state is 0 or the coin count is positive; each field is null-checked, but
     * currentUser itself must be non-null.
     */
    public static boolean isVipOrPaid() {
        return (MyApplication.currentUser.getVipState() != null && MyApplication.currentUser.getVipState() == 0)
                || (MyApplication.currentUser.getCoinCount() != null && MyApplication.currentUser.getCoinCount() > 0);
    }

    /**
     * Returns false when signed out, when the count is null, or when it is 0 or below.
     */
    public static boolean hasCoins() {
        return MyApplication.currentUser != null && MyApplication.currentUser.getCoinCount() != null
                && MyApplication.currentUser.getCoinCount() > 0;
    }

    /**
     * True only for certify state 1; signed out returns false.
     */
    public static boolean isCertified() {
        return MyApplication.currentUser != null && MyApplication.currentUser.getCertifyState() == 1;
    }

    /**
     * Reports disabled only when a config exists with state 0; a null config counts as not
     * disabled.
     */
    public static boolean isConfigDisabled() {
        return MyApplication.userConfig != null
                && MyApplication.userConfig.getConfigState() == 0;
    }

    /**
     * Null or NaN coordinates are skipped one by one and the user is saved either way. Example:
     * lat 31.2 with lng NaN updates only the latitude. currentUser must be set.
     */
    public static void updateLocation(Double lat, Double lng) {
        if (lat != null && !Double.isNaN(lat)) {
            MyApplication.currentUser.setLatitude(lat);
        }
        if (lng != null && !Double.isNaN(lng)) {
            MyApplication.currentUser.setLongitude(lng);
        }
        MyApplication.saveUserData();
    }
}
