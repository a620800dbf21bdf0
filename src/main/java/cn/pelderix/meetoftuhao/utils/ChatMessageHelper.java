/*
 * Keeps per-peer chat state for messages received through the RongIM SDK and routes push payloads
 * to screens. handleIncomingMessage first consumes the sender's update flag. It then reads the
 * JSON extra from the message content and either dispatches a typed command or updates the current
 * user's icon or location. A typed command records counts, analytics and a conversation key, and
 * notifies the chat screen when it is on top. Each peer's state is a ConcurrentHashMap read from
 * conversationFlagStore and written back through ObjectCache.put, and the static conversationFlag
 * field holds the last map touched. pushMessageTypeDispatch opens the profile editor, payment,
 * browser or embedded HTML screen, while checkLatestMessages reports analytics from the two latest
 * private messages.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.event.EventDispatcher;
import cn.pelderix.meetoftuhao.json.JsonParser;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.user.activity.PersonalDetailsEditorActivity;

import frame.analytics.EventShortcuts;
import frame.util.Logger;
import frame.util.NetworkUtils;
import frame.util.ObjectCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 融云消息的会话状态保存与推送消息分流
 */
public class ChatMessageHelper {

  //会话状态缓存
  private static ObjectCache<ConcurrentHashMap<String, Object>> conversationFlagStore = new ObjectCache<>();

  //当前会话状态
  private static ConcurrentHashMap<String, Object> conversationFlag;

  //会话标记为需要更新时重置标记  若在聊天页面则通知刷新
  public synchronized static void handleUpdateFlag(
    String targetId) {
    //取出之前保存的会话键
    String savedKeyName =
      StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + targetId;
    // Reads back the conversation key that dispatchExtraCommand stores through
    // NetworkUtils.putString; it is the value handed to notifyMessage below.
    String conversationKey = NetworkUtils.getString(savedKeyName);

    //和这个用户相关的所有设置
    conversationFlag =
      conversationFlagStore
        .get(StringDecrypter.decrypt("")
          + MyApplication
          .getCurrentUserId().longValue() + targetId);

    // A missing map and a missing entry both give null, so a peer with no stored state counts as
    // not needing an update.
    Boolean isUpdate =
      (conversationFlag == null) ? null
        : (Boolean) conversationFlag
        .get(StringDecrypter.decrypt(""));

    // Only an explicit true passes. The flag is reset to false before notifying, so a second call
    // for the same peer does nothing until something sets it true again.
    if (isUpdate != null && isUpdate) {

      saveUpdateFlag(targetId,
        false);

      //判断是不是仍然在这个activity中
      String currentRunningActivity =
        CommonUtils
          .getTopActivityName(MyApplication
            .getInstance2());

      // Compares the top activity's class name with the chat screen's canonical name, so the
      // refresh event fires only while that screen is in front.
      if (TextUtils
        .equals(
          currentRunningActivity,
          ChatFragmentActivity.class
            .getCanonicalName())) {

        //如果仍然在聊天页面  则通知
        EventDispatcher.getInstance()
          .notifyMessage(conversationKey);
      }
    }
  }

  /**
   * 处理客户端收到的消息
   */
  public synchronized static void handleIncomingMessage(Message message) {

    // Runs before the extra is read, so the sender's pending update flag is consumed even for
    // messages that carry no extra.
    handleUpdateFlag(message
      .getSenderUserId());

    //从融云消息中提取extra  是个JSON字符串
    String extraContent =
      extractMessageExtra(message);

    // Only text, image, voice and rich content messages yield an extra; any other content type
    // gives null and ends here with a log line.
    if (TextUtils.isEmpty(extraContent)) {

      Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
    } else if (CommonUtils
      .isValidJson(extraContent)) {

      JSONObject contentJson = null;
      try {
        contentJson =
          new JSONObject(extraContent);
      } catch (JSONException e) {
        e.printStackTrace();
      }

      // Commands are handled only when one decrypted field is absent or JSON null. A present
      // second field then goes to dispatchExtraCommand; otherwise a present third field goes to
      // the profile update.
      if (contentJson
        .isNull(StringDecrypter.decrypt(""))) {
        if (!contentJson
          .isNull(StringDecrypter.decrypt(""))) {

          Logger.log(StringDecrypter.decrypt("") + message.getSenderUserId() + StringDecrypter.decrypt(""),
            contentJson.toString());
          dispatchExtraCommand(
            contentJson,
            message.getSenderUserId());

        } else if (!contentJson
          .isNull(StringDecrypter.decrypt(""))) {

          // Changes only the current user's stored data; no conversation state is touched on this
          // path.
          updateProfileFromJson(contentJson);
        }
      }
    }
  }

  //按消息类型处理  并保存会话信息
  private synchronized static void dispatchExtraCommand(JSONObject contentJson,
                                                        String targetId) {

    // The parsed MessageExtra's type string picks one branch below; each branch sets the key
    // prefix and its own side effects.
    MessageExtra messageExtra =
      JsonParser
        .parseMessageExtra(contentJson);
    String msgType =
      messageExtra
        .getType();

    //会话键前缀
    String keyPrefix;

    // Types are compared with decrypted constants in order, and the first match wins. A type
    // matching none of them, nor the constant in the final else, returns early with nothing
    // cached, stored or notified.
    if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      // Seeds the peer's count with 0 only if no count is stored yet, so an existing count
      // survives repeated messages.
      saveInitialCount(targetId, 0);
      // A user type of exactly 2 adds a tracking event; any other value skips only that event.
      if (messageExtra.getUserType() == 2) {
        EventShortcuts.trackMessageEvent();
      }
      AnalyticsReporter.reportMessageEvents();
      keyPrefix = StringDecrypter.decrypt("");
    } else if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      // Reports the stored count for this peer once and marks it reported, so later messages of
      // this type do not report again.
      doFinalConversation(targetId);
      keyPrefix = StringDecrypter.decrypt("");
    } else if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      keyPrefix = StringDecrypter.decrypt("");
      Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
    } else if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      keyPrefix = StringDecrypter.decrypt("");
    } else if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      // Sets the date flag true and the message flag false, while the null id and name leave those
      // entries alone. It runs before doFinalConversation so that report sees the updated map.
      saveConversationFlag(targetId, null, true, false, null);
      doFinalConversation(targetId);
      keyPrefix = StringDecrypter.decrypt("");
    } else if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      keyPrefix = StringDecrypter.decrypt("");
    } else if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      // Same count seeding and user-type check as the first branch, but without the message-events
      // report.
      saveInitialCount(targetId, 0);
      if (messageExtra.getUserType() == 2) {
        EventShortcuts.trackMessageEvent();
      }
      keyPrefix = StringDecrypter.decrypt("");
    } else if (TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
      keyPrefix = StringDecrypter.decrypt("");
    } else {
      // The last accepted type lives in the else branch; anything else leaves before any state is
      // written.
      if (!TextUtils.equals(msgType, StringDecrypter.decrypt(""))) {
        return;
      }
      keyPrefix = StringDecrypter.decrypt("");
    }

    // The key joins the prefix, the current user id and the target id with no separator; for
    // example, user 42 and target "7" give the prefix followed by "427".
    String conversationKey =
      keyPrefix
        + MyApplication
        .currentUser
        .getId()
        .longValue() + targetId;

    // Caches the MessageExtra under the same key that is remembered below and passed to
    // notifyMessage.
    ObjectCache
      .put(conversationKey,
        messageExtra);
    Logger.log(
      StringDecrypter.decrypt(""),
      "" + CommonUtils
        .getTopActivityName(MyApplication
          .getInstance2()));

    //记下会话键  供之后取出
    NetworkUtils.putString(
      StringDecrypter.decrypt("")
        + MyApplication.currentUser.getId().longValue() + targetId,
      conversationKey);
    Logger.log(StringDecrypter.decrypt("") + targetId + StringDecrypter.decrypt(""), conversationKey);

    // Same top-activity check as in handleUpdateFlag: only an open chat screen is told about the
    // new key.
    if (TextUtils.equals(
      CommonUtils
        .getTopActivityName(MyApplication
          .getInstance2()),
      ChatFragmentActivity.class
        .getCanonicalName())) {

      EventDispatcher
        .getInstance()
        .notifyMessage(conversationKey);
    }

    // Statistics are reported last, after the extra is cached and any notification is sent.
    reportMessageStats(
      messageExtra, msgType);
  }

  //按消息类型上报统计
  private static void reportMessageStats(
    MessageExtra messageExtra, String msgType) {

    // A null extra reports nothing, whatever the type.
    if (messageExtra != null) {
      if (TextUtils
        .equals(
          msgType,
          StringDecrypter.decrypt(""))) {
        // For this type, a report goes out only when no pay state is set and the user is neither
        // VIP nor paid.
        if (messageExtra.getPayState() == null) {

          if (!MyApplication
            .isVipOrPaid())
            AnalyticsReporter
              .reportTabSelectF();
        }

      } else if (TextUtils
        .equals(
          msgType,
          StringDecrypter.decrypt(""))) {

        // Starts from a decrypted default and is replaced by the consume source as a string only
        // when both consume type and consume source are non-null.
        String consumeSource =
          StringDecrypter.decrypt("");
        if (messageExtra.getConsumeType() != null
          && messageExtra.getConsumeSource() != null) {
          consumeSource =
            messageExtra
              .getConsumeSource()
              + "";
        }

        // Reports when the user is neither VIP nor paid and the source differs from the decrypted
        // constant.
        if (!MyApplication
          .isVipOrPaid()
          &&
          !TextUtils
            .equals(
              consumeSource,
              StringDecrypter.decrypt("")))
          AnalyticsReporter
            .reportTabSelectF();
      }
    }
  }

  //根据指令更新当前用户信息
  private static void updateProfileFromJson(JSONObject contentJson) {

    // The command field picks which part of the current user is updated; other values change
    // nothing and save nothing.
    String command =
      contentJson.optString(StringDecrypter.decrypt(""));

    if (TextUtils.equals(command,
      StringDecrypter.decrypt(""))) {

      String userIcon = contentJson.optString(StringDecrypter.decrypt(""));

      // Status is set to 1 together with the new icon before saving.
      MyApplication.currentUser
        .setStatus(Integer.valueOf(1));
      MyApplication.currentUser
        .setIcon(userIcon);

      // Persists the in-memory current user so the change is kept.
      MyApplication.saveUserData();

    } else if (TextUtils.equals(command,
      StringDecrypter.decrypt(""))) {

      // optDouble yields NaN when the key is missing or not numeric, and the NaN check below
      // relies on that.
      Double latitude = contentJson.optDouble(StringDecrypter.decrypt(""));
      Double longitude = contentJson.optDouble(StringDecrypter.decrypt(""));

      //缺失或为0的值不更新
      if (!latitude.isNaN() && latitude != 0)
        MyApplication.currentUser
          .setLatitude(latitude);
      // Each coordinate is checked on its own. With latitude 31.2 and longitude missing, only
      // latitude changes, and the user data is still saved.
      if (!longitude.isNaN() && longitude != 0)
        MyApplication.currentUser
          .setLongitude(longitude);

      // Saves even when neither coordinate changed.
      MyApplication.saveUserData();
    }
  }

  /**
   * 保存各种会话全局变量
   */
  public synchronized static void saveConversationState(String key,
                                           String conversationId,
                                           String msgCount,
                                           Boolean isDistribute,
                                           String nickName,
                                           String msgType,
                                           Boolean hasDate,
                                           Boolean hasMessage,
                                           String userName) {

    // Loads this peer's map from conversationFlagStore, or starts an empty one. Only non-empty
    // strings and non-null booleans are written, so null or "" keeps the old entry and nothing can
    // be cleared through this method.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    // A new map is created for a peer with no state, so the store call below always writes a
    // non-null map.
    if (conversationFlag == null)
      conversationFlag =
        new ConcurrentHashMap<String, Object>();

    if (!TextUtils
      .isEmpty(conversationId))
      conversationFlag.put(StringDecrypter.decrypt(""),
        conversationId);

    if (!TextUtils.isEmpty(msgCount))
      conversationFlag.put(StringDecrypter.decrypt(""), msgCount);

    if (isDistribute != null)
      conversationFlag.put(StringDecrypter.decrypt(""),
        isDistribute);

    if (!TextUtils.isEmpty(nickName))
      conversationFlag.put(StringDecrypter.decrypt(""), nickName);

    if (!TextUtils.isEmpty(msgType))
      conversationFlag.put(StringDecrypter.decrypt(""), msgType);

    if (hasDate != null)
      conversationFlag.put(StringDecrypter.decrypt(""), hasDate);
    if (hasMessage != null)
      conversationFlag.put(StringDecrypter.decrypt(""), hasMessage);

    if (!TextUtils.isEmpty(userName))
      conversationFlag.put(StringDecrypter.decrypt(""), userName);

    //保存会话全局变量
    ObjectCache
      .put(StringDecrypter.decrypt("")
          + MyApplication
          .getCurrentUserId().longValue()
          + key,
        conversationFlag);
  }

  /**
   * 保存各种会话全局变量2
   */
  public static void saveConversationFlag(String key,
                                          String conversationId,
                                          Boolean hasDate, Boolean hasMessage,
                                          String userName) {

    // Passes null for count, distribute flag, nickname and type, which leaves those entries as
    // they were.
    saveConversationState(key,
      conversationId, null, null,
      null, null, hasDate,
      hasMessage, userName);
  }

  /**
   * 保存各种会话全局变量3
   */
  public synchronized static void saveConversationFlags(String key,
                                           String conversationId, String msgCount,
                                           Boolean isDistribute) {

    // Same load, modify and store pattern, limited to count, distribute flag and conversation id;
    // empty or null arguments keep existing entries.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    if (conversationFlag == null)
      conversationFlag =
        new ConcurrentHashMap<String, Object>();

    if (!TextUtils.isEmpty(msgCount))
      conversationFlag.put(StringDecrypter.decrypt(""), msgCount);
    if (isDistribute != null)
      conversationFlag.put(StringDecrypter.decrypt(""),
        isDistribute);

    if (!TextUtils
      .isEmpty(conversationId))
      conversationFlag.put(StringDecrypter.decrypt(""),
        conversationId);

    //保存会话全局变量
    ObjectCache
      .put(StringDecrypter.decrypt("")
          + MyApplication
          .getCurrentUserId().longValue()
          + key,
        conversationFlag);
  }

  /**
   * 保存会话的更新标记
   *
   * @param key 用户id
   */
  public synchronized static void saveUpdateFlag(String key,
                                    Boolean isDistribute) {

    // Writes the update flag that handleUpdateFlag reads and resets. A null flag changes nothing,
    // but an empty map is still created and stored for a new peer.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    if (conversationFlag == null)
      conversationFlag =
        new ConcurrentHashMap<String, Object>();

    if (isDistribute != null)
      conversationFlag.put(StringDecrypter.decrypt(""),
        isDistribute);

    //保存会话全局变量
    ObjectCache
      .put(StringDecrypter.decrypt("")
          + MyApplication
          .getCurrentUserId().longValue()
          + key,
        conversationFlag);
  }

  /**
   * 按类型保存或移除会话中的消息
   *
   * @param key 用户id
   */
  public synchronized static void saveMessageState(String key,
                                      Message message, String stateKey,
                                      Integer recallDelay) {

    // Two decrypted state keys select which entries change. For any other stateKey the map is left
    // as it was, yet it is still written back.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    if (conversationFlag == null)
      conversationFlag =
        new ConcurrentHashMap<String, Object>();

    // For the first state key, a non-null message is stored with its recall delay, and a null
    // message removes both entries together.
    if (TextUtils.equals(stateKey,
      StringDecrypter.decrypt("")))
      if (message != null) {

        conversationFlag
          .put(StringDecrypter.decrypt(""),
            message);

        conversationFlag.put(StringDecrypter.decrypt(""),
          recallDelay);
      } else {

        conversationFlag
          .remove(StringDecrypter.decrypt(""));
        conversationFlag.remove(StringDecrypter.decrypt(""));
      }
    else if (TextUtils
      .equals(stateKey,
        StringDecrypter.decrypt("")))
      if (message != null)
        conversationFlag.put(StringDecrypter.decrypt(""),
          message);
      else
        conversationFlag
          .remove(StringDecrypter.decrypt(""));

    //保存会话全局变量
    ObjectCache
      .put(StringDecrypter.decrypt("")
          + MyApplication
          .getCurrentUserId().longValue()
          + key,
        conversationFlag);
  }

  /**
   * 尚未保存次数时保存初始次数
   *
   * @param key 用户id
   */
  public synchronized static void saveInitialCount(String key,
                                      Integer defaultCount) {

    // Loads or creates the peer's map and stores the default count only if none is present.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    if (conversationFlag == null)
      conversationFlag =
        new ConcurrentHashMap<String, Object>();

    // An existing count always wins. For example, a stored 1 stays 1 when this is called with 0.
    if (conversationFlag.get(StringDecrypter.decrypt("")) == null) {
      conversationFlag.put(StringDecrypter.decrypt(""),
        defaultCount);
    }

    //保存会话全局变量
    ObjectCache
      .put(StringDecrypter.decrypt("")
          + MyApplication
          .getCurrentUserId().longValue()
          + key,
        conversationFlag);
  }

  /**
   * 按保存的次数上报一次统计
   *
   * @param key 用户id
   */
  public synchronized static void doFinalConversation(String key) {

    // Reports a one-time event chosen by the stored count. A peer with no map is ignored.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    if (conversationFlag != null) {

      Boolean hasNotify =
        (Boolean) conversationFlag
          .get(StringDecrypter.decrypt(""));

      // A missing reported flag counts as not yet reported.
      if (hasNotify == null
        || !hasNotify) {

        // A count of 0 reports event 18 and 1 reports event 19. Any other count reports nothing
        // but is still marked reported. A null count leaves the map unmarked, so a later call can
        // still report.
        Integer count = (Integer) conversationFlag
          .get(StringDecrypter.decrypt(""));
        if (count != null) {
          //两种情况 = 0 和 = 1
          if (count == 0)
            EventShortcuts
              .trackEvent18();
          else if (count == 1)
            EventShortcuts
              .trackEvent19();

          //已上报   防止二次上报
          conversationFlag.put(StringDecrypter.decrypt(""),
            true);

          // The map is written back only when the reported mark was set.
          ObjectCache
            .put(StringDecrypter.decrypt("")
                + MyApplication
                .getCurrentUserId().longValue()
                + key,
              conversationFlag);
        }
      }
    }
  }

  /**
   * 只上报一次
   *
   * @param key 用户id
   */
  public synchronized static void doFinalConversationBackground(
    String key) {

    // Unlike doFinalConversation, this ignores the count: it reports event 02 once for any peer
    // with a map whose notified flag is not true.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    if (conversationFlag != null) {

      Boolean hasNotify = (Boolean) conversationFlag
        .get(StringDecrypter.decrypt(""));

      if (hasNotify == null
        || !hasNotify) {

        EventShortcuts.trackEvent02();
        // Marking the flag is what stops a second report for the same peer.
        conversationFlag.put(StringDecrypter.decrypt(""),
          true);

        ObjectCache
          .put(StringDecrypter.decrypt("")
              + MyApplication
              .getCurrentUserId().longValue()
              + key,
            conversationFlag);
      }
    }
  }

  /**
   * 取出key对应的会话配置信息
   *
   * @param key 用户id
   */
  public synchronized static ConcurrentHashMap<String, Object> getConversationState(
    String key) {

    // Returns null when nothing is stored for this peer, and also leaves conversationFlag pointing
    // at that result.
    conversationFlag =
      conversationFlagStore.get(StringDecrypter.decrypt("")
        + MyApplication.getCurrentUserId().longValue() + key);

    return conversationFlag;
  }

  /**
   * 保存会话配置信息
   *
   * @param key    用户id
   * @param flags 配置信息
   */
  public static void saveConversationMap(String key,
                                         ConcurrentHashMap<String, Object> flags) {

    // Stores the given map as it is, replacing any previous state for this peer; conversationFlag
    // is not updated.
    ObjectCache
      .put(StringDecrypter.decrypt("")
          + MyApplication
          .getCurrentUserId().longValue()
          + key, flags);
  }


  /**
   * 推送消息分流
   */
  public static boolean pushMessageTypeDispatch(
    Context context, String contentJsonStr,
    Message message) {

    // A null or empty payload returns false without parsing.
    if (!TextUtils
      .isEmpty(contentJsonStr)) {
      JSONObject dataJson;
      try {
        dataJson =
          new JSONObject(
            contentJsonStr);

        // One decrypted field routes to the profile-editor dispatch, another to the notice
        // dispatch. Neither field, or any exception from parsing or starting an activity, ends in
        // false.
        if (dataJson != null) {
          if (!dataJson
            .isNull(StringDecrypter.decrypt(""))) {
            return doMultipleMessageTypeDispatch(context, dataJson);
          } else if (!dataJson
            .isNull(StringDecrypter.decrypt(""))) {
            return doPushMessageTypeDispatch(context, dataJson, message);
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * 进入编辑个人信息  或提示
   *
   * @param context  activity
   * @param dataJson 解析的内容
   */
  private static boolean doMultipleMessageTypeDispatch(
    Context context, JSONObject dataJson) {

    // Returns false unless the decrypted field is present and non-null.
    if (dataJson != null
      && !dataJson
      .isNull(StringDecrypter.decrypt(""))) {

      Intent editIntent = new Intent();
      String operation =
        dataJson
          .optString(StringDecrypter.decrypt(""));
      dataJson
        .optLong(StringDecrypter.decrypt(""));

      // One operation value does nothing, one opens the profile editor, and any other shows a long
      // toast; all three return true.
      if (!TextUtils
        .equals(
          operation,
          StringDecrypter.decrypt(""))) {

        if (TextUtils
          .equals(
            operation,
            StringDecrypter.decrypt(""))) {

          //进入编辑个人信息
          editIntent
            .setClass(
              context,
              PersonalDetailsEditorActivity.class);
          context.startActivity(editIntent);

        } else {
          Toast.makeText(context, StringDecrypter.decrypt(""), Toast.LENGTH_LONG).show();
        }
      }

      return true;
    }

    return false;
  }


  /**
   * 判断消息类型(通知类型)
   */
  private static boolean doPushMessageTypeDispatch(
    Context context, JSONObject dataJson,
    Message message) {

    // Once the field is present, this returns true whatever the operation, including a link or
    // HTML operation whose message is not rich content.
    if (dataJson != null
      && !dataJson
      .isNull(StringDecrypter.decrypt(""))) {

      String operation =
        dataJson
          .optString(StringDecrypter.decrypt(""));

      //支付类型
      if (TextUtils
        .equals(operation,
          StringDecrypter.decrypt(""))) {

        // Missing payload fields fall back to opt defaults: 0 for id and buy type, "" for name,
        // and NaN for price.
        PayTag payTag =
          new PayTag();

        payTag.setId(dataJson
          .optLong(StringDecrypter.decrypt("")));
        payTag.setBuyType(Integer.valueOf(dataJson
          .optInt(StringDecrypter.decrypt(""))));
        // The price becomes a string through double concatenation; for example, a payload price of
        // 30 gives "30.0".
        payTag.setPrice(dataJson
          .optDouble(StringDecrypter.decrypt(""))
          + "");

        payTag.setName(dataJson
          .optString(StringDecrypter.decrypt("")));

        payTag.setFrom(
          StringDecrypter.decrypt(""));

        AnalyticsReporter
          .reportNoticeEvents();

        //跳转到支付页面
        Intent intent =
          new Intent(context,
            PayActivity1.class);
        Bundle bundle =
          new Bundle();
        // The PayTag goes to the payment screen as a Serializable extra under a decrypted key.
        bundle.putSerializable(
          StringDecrypter.decrypt(""),
          payTag);
        intent.putExtras(bundle);
        context
          .startActivity(intent);

        return true;

      } else if
      (TextUtils
        .equals(
          operation,
          StringDecrypter.decrypt(""))) {
        // The link comes from the rich content message's URL, not from the payload, so other
        // content types open nothing.
        if (message.getContent() instanceof RichContentMessage) {

          //打开链接
          Intent intent =
            new Intent();
          intent
            .setAction(StringDecrypter.decrypt(""));
          intent.setData(Uri
            .parse(((RichContentMessage) message
              .getContent()).getUrl()));
          context.startActivity(intent);

          return true;
        }

      } else if
      (TextUtils
        .equals(
          operation,
          StringDecrypter.decrypt("")))
        if (message
          .getContent() instanceof RichContentMessage) {

          //打开html
          Intent adIntent =
            new Intent(
              context,
              EmbedHtmlActivity.class);
          // The embedded HTML screen gets the rich message's URL plus a string taken from the
          // payload.
          adIntent.putExtra(
            StringDecrypter.decrypt(""),
            ((RichContentMessage) message
              .getContent())
              .getUrl());
          adIntent.putExtra(
            StringDecrypter.decrypt(""),
            dataJson
              .optString(StringDecrypter.decrypt("")));
          context.startActivity(adIntent);

        }

      return true;
    }

    return false;
  }

  /**
   * 拉取与对方的最近两条消息  据此上报统计
   *
   * @param message 消息
   */
  public static void checkLatestMessages(
    Message message) {

    Logger.log(StringDecrypter.decrypt(""),
      StringDecrypter.decrypt("") + message.getTargetId());

    // Asks for at most two latest messages in the private conversation with the message's target;
    // results arrive asynchronously in the callback.
    RongIM.getInstance()
      .getLatestMessages(
        Conversation.ConversationType.PRIVATE,
        message.getTargetId(), 2,
        new RongIMClient.ResultCallback() {
          @Override
          public void onSuccess(Object result) {
            @SuppressWarnings("unchecked")
            List<Message> messages =
              (List<Message>) result;

            Logger.log(StringDecrypter.decrypt(""),
              StringDecrypter.decrypt(""));
            // A null or empty result only logs, and no analytics are sent.
            if (messages != null
              && messages.size() > 0) {

              String extra =
                extractMessageExtra(messages
                  .get(0));
              // With two messages, settings events are reported when the second one has no extra
              // and the first one was not sent by the current user.
              if (messages.size() > 1) {
                String previousExtra =
                  extractMessageExtra(messages
                    .get(1));
                if (TextUtils
                  .isEmpty(previousExtra)
                  &&
                  !TextUtils
                    .equals(
                      messages
                        .get(0)
                        .getSenderUserId(),
                      MyApplication.currentUser
                        .getId()
                        .longValue()
                        + "")) {

                  AnalyticsReporter
                    .reportSettingsEvents();

                  Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
                }
              }
              // parseJsonSafely gives null for an empty or invalid extra, which turns off both
              // checks below.
              JSONObject contentJson =
                parseJsonSafely(extra);
              // Order events need a field equal to a decrypted constant, another field absent or
              // JSON null, and a first message not sent by the current user.
              if (contentJson != null
                &&
                TextUtils
                  .equals(
                    contentJson
                      .optString(StringDecrypter.decrypt("")),
                    StringDecrypter.decrypt(""))
                &&
                contentJson
                  .isNull(StringDecrypter.decrypt(""))
                &&
                !TextUtils
                  .equals(
                    messages
                      .get(0)
                      .getSenderUserId(),
                    MyApplication.currentUser
                      .getId()
                      .longValue()
                      + "")) {

                AnalyticsReporter
                  .reportOrderEvents();

                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));

              }
              // This check is independent of the one above, so one message can trigger both order
              // and profile reports.
              if (contentJson != null
                &&
                TextUtils
                  .equals(
                    contentJson
                      .optString(StringDecrypter.decrypt("")),
                    StringDecrypter.decrypt(""))
                &&
                !TextUtils
                  .equals(
                    messages
                      .get(0)
                      .getSenderUserId(),
                    MyApplication.currentUser
                      .getId()
                      .longValue()
                      + "")) {

                AnalyticsReporter
                  .reportProfileEvents();
                Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
              }

            } else {

              //没有消息
              Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
            }
          }

          // Errors are dropped: nothing is logged or reported when the fetch fails.
          @Override
          public void onError(
            RongIMClient.ErrorCode errorCode) {

          }
        });
  }

  /**
   * 解析json格式(安全)
   *
   * @param extra 消息
   */
  protected static JSONObject parseJsonSafely(
    String extra) {

    // Returns null for null, empty or malformed input; the parse error is printed, not thrown.
    JSONObject contentJson = null;
    if (!TextUtils
      .isEmpty(extra)) {
      try {
        contentJson =
          new JSONObject(
            extra);
      } catch (JSONException e) {
        e.printStackTrace();
      }

    }
    return contentJson;
  }

  // the user has seen this private conversation: clear its unread count
  public static void markConversationRead(String targetId) {
    // Passes a null callback, so the outcome of the clear is not observed.
    RongIM.getInstance().clearMessagesUnreadStatus(
      Conversation.ConversationType.PRIVATE, targetId, null);
  }

  /**
   * 提取融云消息的extra  其他类型的消息返回null
   */
  public static String extractMessageExtra(Message message) {
    // Stays null unless the content is one of the four handled message types.
    String extra = null;

    //文本
    if (message.getContent() instanceof TextMessage) {
      TextMessage content = (TextMessage) message.getContent();
      extra = content.getExtra();

      // Text messages log their body and extra; voice messages log nothing.
      Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + content.getContent());
      Logger.log(StringDecrypter.decrypt("") + message.getSenderUserId(),
        StringDecrypter.decrypt("") + content.getContent() + StringDecrypter.decrypt("") + extra);
      //图片
    } else if (message.getContent() instanceof ImageMessage) {
      ImageMessage content = (ImageMessage) message.getContent();
      extra = content.getExtra();

      Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
      //声音
    } else if (message.getContent() instanceof VoiceMessage) {
      VoiceMessage content = (VoiceMessage) message.getContent();
      extra = content.getExtra();
      //图文
    } else if (message.getContent() instanceof RichContentMessage) {
      RichContentMessage content = (RichContentMessage) message.getContent();
      extra = content.getExtra();

      Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""));
    }

    // Callers treat a null or empty result as a message without an extra.
    return extra;
  }

}
