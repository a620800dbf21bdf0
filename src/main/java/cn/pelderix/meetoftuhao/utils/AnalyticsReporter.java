/*
 * Sends analytics events through MobclickAgent. Each public method stands for one app moment, such
 * as startup, a payment step, a page or a chat action. Every event is sent only after
 * isChannelMatched passes; it compares channelTag with a StringDecrypter string and with the
 * cached phone. Several methods log the chosen id through Logger before that check, so the log
 * line appears even when nothing is sent. Ids come from pickEventId, which reads MyApplication's
 * debug flag, current user and coin state on each call, so the same method can report different
 * ids as that global state changes.
 */
package cn.pelderix.meetoftuhao.utils;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;

import com.umeng.analytics.MobclickAgent;

import frame.util.Logger;
import frame.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state; every member is static and reads MyApplication globals at call time.
 */
public class AnalyticsReporter {
    // 匹配标记
    public static String channelTag = StringDecrypter.decrypt("");

    // 判断是否需要上报统计
    private static boolean isChannelMatched() {
        // True if channelTag contains the StringDecrypter string, or if the cached phone is
        // non-empty and contains channelTag. The emptiness test runs first, so a null or empty
        // phone gives false without reaching contains. Example: phone "abc123" with tag "123"
        // matches, tag "999" does not. The phone is fetched twice, once per test.
        return channelTag.contains(StringDecrypter.decrypt("")) || (!TextUtils.isEmpty(MyApplication.getCachedPhone())
                && MyApplication.getCachedPhone().contains(channelTag));
    }

    /**
     * 统一选择上报 ID
     * - 非调试模式：
     *   - 付费用户且 hasCoins() 为 false：paidNoConsumeId
     *   - 付费用户其余情况：baseId
     *   - 非付费用户：nonPaidId
     * - 调试模式：付费与否分别上报 debugVipId / debugNonVipId
     */
    private static String pickEventId(String baseId, String paidNoConsumeId, String nonPaidId, String debugVipId, String debugNonVipId) {
        // A user counts as paid only when currentUser is non-null and isVipOrPaid() returns
        // exactly 1; a null user or any other flag value takes the non-paid branch.
        if (!MyApplication.debugMode) {
            if (MyApplication.currentUser != null && MyApplication.currentUser.isVipOrPaid() == 1) {
                // 付费用户：按 hasCoins() 区分
                if (!MyApplication.hasCoins()) {
                    return paidNoConsumeId;
                }
                // Arguments are returned as given, so a caller that passes null for a slot
                // receives null whenever that slot is chosen.
                return baseId;
            } else {
                return nonPaidId;
            }
        } else {
            // The debug branch ignores coin state, so baseId and paidNoConsumeId are never
            // returned while debugMode is set.
            if (MyApplication.currentUser != null && MyApplication.currentUser.isVipOrPaid() == 1) {
                return debugVipId;
            } else {
                return debugNonVipId;
            }
        }
    }

    /**
     * Sends the state-dependent id built from all five slots, then a second id that does not vary
     * with user state.
     */
    public static void reportStartupEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(),
                    pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    public static void reportLevelEvents() {
        if (isChannelMatched()) {
            // Reads an int from NetworkUtils under a StringDecrypter key. A result of 1 or 2
            // selects its own pair of ids, and any other value falls to the last pair.
            int result = NetworkUtils.getInt(StringDecrypter.decrypt(""));
            if (result == 1) {
                // The paid test is repeated here instead of going through pickEventId. Debug mode
                // therefore does not change which of these six ids is sent, and coin state plays
                // no part.
                if (MyApplication.currentUser != null && MyApplication.currentUser.isVipOrPaid() == 1) {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
                } else {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
                }
            } else if (result == 2) {
                if (MyApplication.currentUser != null && MyApplication.currentUser.isVipOrPaid() == 1) {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
                } else {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
                }
            } else {
                if (MyApplication.currentUser != null && MyApplication.currentUser.isVipOrPaid() == 1) {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
                } else {
                    MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
                }
            }
        }
    }

    public static void reportPageView() {
        // The log line makes its own pickEventId call, separate from the one that sends the event,
        // so the logged and sent ids come from two reads of the same global state.
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    public static void trackPayStep() {
        // Only the paid-without-coins slot and the debug-paid slot carry an id. For other users
        // pickEventId returns null, and string concatenation writes it into the log as the text
        // null.
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
        if (isChannelMatched()) {
            // Same slot rule as the log line above, so the id passed here is null in the same
            // cases.
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
            // This second event depends only on hasCoins() being false, not on paid status, so
            // non-paid users without coins trigger it too.
            if (!MyApplication.hasCoins()) MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Same shape as trackPayStep with its own ids: log, channel check, paid-only id, then the
     * event gated on coins.
     */
    public static void trackScorePayRequest() {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
            if (!MyApplication.hasCoins()) MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Follows the trackPayStep pattern; the coin-gated second event fires independently of which
     * slot pickEventId chose.
     */
    public static void reportTabSelectF() {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
            if (!MyApplication.hasCoins()) MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Same log, check and coin-gated pair as trackPayStep, with separate ids.
     */
    public static void trackScorePayClick() {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
            if (!MyApplication.hasCoins()) MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Another trackPayStep-style report; the id is recomputed for the send rather than reused from
     * the log.
     */
    public static void reportTabSelectH() {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
            if (!MyApplication.hasCoins()) MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    public static void reportWithValue(String value) {
        // Appends value after a StringDecrypter separator, so a null value prints as null.
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null) + StringDecrypter.decrypt("") + value);
        if (isChannelMatched()) {
            // A new one-entry map per call carries value under one key. HashMap accepts a null
            // value, and the same map instance goes to both onEvent calls.
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null), map);
            if (!MyApplication.hasCoins()) MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
        }
    }

    /**
     * Same keyed, coin-gated pair as reportWithValue, under different ids.
     */
    public static void trackAutoPayShown(String value) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null) + StringDecrypter.decrypt("") + value);
        if (isChannelMatched()) {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null), map);
            if (!MyApplication.hasCoins()) MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
        }
    }

    public static void trackAutoPayChannelClick(String value, int index) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null) + StringDecrypter.decrypt("") + value);
        // Builds the second pair of ids by appending index to StringDecrypter prefixes. Index 3
        // gives the prefix followed by 3, and -1 gives the prefix followed by -1.
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt("") + index, null, StringDecrypter.decrypt("") + index, null) + StringDecrypter.decrypt("") + value);
        if (isChannelMatched()) {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null), map);
            // The indexed id uses the same paid-only slots as the plain one, so both resolve to
            // null or non-null together for a given user state.
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt("") + index, null, StringDecrypter.decrypt("") + index, null), map);
            // With hasCoins() false, two more events follow: a fixed id and a fixed prefix plus
            // index, both with the map. That makes four events in all.
            if (!MyApplication.hasCoins()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt("") + index, map);
            }
        }
    }

    /**
     * Same event shape as trackAutoPayChannelClick with its own ids: up to four events per call,
     * two of them keyed by index, all sharing one map.
     */
    public static void trackPaySuccessChannel(String value, int index) {
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null) + StringDecrypter.decrypt("") + value);
        Logger.log(StringDecrypter.decrypt(""), StringDecrypter.decrypt("") + pickEventId(null, StringDecrypter.decrypt("") + index, null, StringDecrypter.decrypt("") + index, null) + StringDecrypter.decrypt("") + value);
        if (isChannelMatched()) {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null), map);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt("") + index, null, StringDecrypter.decrypt("") + index, null), map);
            if (!MyApplication.hasCoins()) {
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
                MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt("") + index, map);
            }
        }
    }

    /**
     * Two events after the channel check and no log line; the second does not depend on coins or
     * paid status.
     */
    public static void reportSearchEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Its only caller in this class is trackRechargePrice. The channel check happens here, so that
     * caller adds only the launch-class test.
     */
    private static void reportKeyedEvent(String value) {
        if (isChannelMatched()) {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")), map);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
        }
    }

    /**
     * Same unconditional two-event pattern as reportSearchEvents.
     */
    public static void reportOrderEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Full five-slot id followed by one id that does not vary with user state.
     */
    public static void reportProfileEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Two events per matched call; nothing is logged.
     */
    public static void reportSettingsEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Sends the five-slot id and a second id that does not vary with user state, gated only by the
     * channel check.
     */
    public static void onChatCreate() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Same two-event pattern, with ids of its own.
     */
    public static void reportPackageSelected() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Two events after the channel check; the first follows pickEventId's paid, coin and debug
     * rules.
     */
    public static void reportNoticeEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Same two-event pattern as the other page and action reports.
     */
    public static void reportMessageEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Keyed variant in which both events carry value. Unlike reportWithValue, the second event
     * here does not depend on hasCoins().
     */
    public static void trackScorePaySuccess(String value) {
        if (isChannelMatched()) {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")), map);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
        }
    }

    public static void reportHomeEvents() {
        if (isChannelMatched()) {
            // Uses the paid-only slots like the pay-step methods, yet the second event is sent
            // whatever the coin state.
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    public static void trackRechargeRequest() {
        if (isChannelMatched()) {
            // Same as reportHomeEvents with its own ids: paid-only first id, then a second event
            // that ignores coins.
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Keyed report built from paid-only slots; the map goes to both events, and the second has no
     * coin gate.
     */
    public static void trackScorePayAmount(String value) {
        if (isChannelMatched()) {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(null, StringDecrypter.decrypt(""), null, StringDecrypter.decrypt(""), null), map);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
        }
    }


    /**
     * Standard pair: the five-slot id, then one id that does not vary with user state.
     */
    public static void reportChatEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Same two-event pattern, sent only when the channel matches.
     */
    public static void reportVipEvents() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Same keyed shape as trackScorePaySuccess: five-slot id plus a second id, both carrying
     * value.
     */
    public static void trackRechargeSuccess(String value) {
        if (isChannelMatched()) {
            Map<String, String> map = new HashMap<>();
            map.put(StringDecrypter.decrypt(""), value);
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")), map);
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""), map);
        }
    }

    public static void checkActivityUnset() {
        if (MyApplication.launchClass == null) {
        }
    }

    public static void trackRechargePrice(String value) {
        // Reports only when MyApplication.launchClass is exactly ChatFragmentActivity. The == test
        // on Class objects means a subclass would not match.
        if (MyApplication.launchClass != null && MyApplication.launchClass == ChatFragmentActivity.class) {
            reportKeyedEvent(value);
        }
    }

    /**
     * Two events after the channel check; the first varies with paid, coin and debug state.
     */
    public static void onFreeChatUsedUp() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Same pattern: state-dependent id, then one id that does not vary with user state.
     */
    public static void onVipPromptShown() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Pairs with onVipPromptShown in shape, with its own ids.
     */
    public static void onVipPromptClick() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }

    /**
     * Last of the plain two-event reports, gated only by isChannelMatched.
     */
    public static void onGreetSent() {
        if (isChannelMatched()) {
            MobclickAgent.onEvent(MyApplication.getInstance2(), pickEventId(StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
            MobclickAgent.onEvent(MyApplication.getInstance2(), StringDecrypter.decrypt(""));
        }
    }
}
