/*
 * Gives the app one static method per analytics event, so callers can record an event without
 * building its name. Each method gets its event name from StringDecrypter.decrypt and passes it to
 * EventTracker.onEvent, which stores it in the cached event batch and may start the upload
 * service. The last few methods take a caller string and append it to a decrypted prefix, and one
 * of them first rewrites that string with a regular expression. No state is kept here, and
 * ordering and thread safety come from EventTracker.onEvent being synchronized.
 */
package frame.analytics;

import cn.pelderix.meetoftuhao.StringDecrypter;

public class EventShortcuts {

    private static final String logTag = StringDecrypter.decrypt("");

    /**
     * Each no-argument method like this one does a full load, update and save of the cached batch
     * through EventTracker.onEvent. Calling them in a tight loop therefore costs one cache round
     * trip per call and runs the upload check each time.
     */
    public static void onCallCreateFailed() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackEvent02() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onCallCreated() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onCallRequested() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onFreeCallStart() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onHomePageChat() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onIncomingCallConnected() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onIncomingCallShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onOutgoingCallConnected() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackCallInviteCommand() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onOutgoingCallStart() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onRechargePrompt() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    /**
     * The trial call methods (start, answer, connected, hangup) only record names and never check
     * that a call went through these stages in order, so callers must fire each one at the
     * matching moment.
     */
    public static void onTrialCallAnswer() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackEvent14() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onTrialCallConnected() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onTrialCallHangup() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onTrialCallStart() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackEvent18() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackEvent19() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackOtherHomePageGreetSent() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onViewOtherHomePage() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackMessageListShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void onViewOwnHomePage() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackOtherHomePageShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackAnswerBlocked() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackOtherHomePageTalkClick() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackSanitizedEvent(String event) {
        // replaceAll treats the first decrypted string as a regular expression and the second as a
        // replacement string, in which $ and backslash have special meaning. A null event throws
        // NullPointerException before anything is tracked. The rewritten text is then appended to
        // a decrypted prefix.
        EventTracker.onEvent(StringDecrypter.decrypt("") + event.replaceAll(StringDecrypter.decrypt(""), StringDecrypter.decrypt("")));
    }

    public static void trackChatPhotoDetailShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackPhotoDetailShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackVipPageShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackEvent32() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackCoinPageShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackCallRecharge() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackCallRefused() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackCallShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackChatChannelOpen() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackChatOpen() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackChatVipClick() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    /**
     * The first-source and second-source pay methods come in request, success and price forms, and
     * the price forms near the end take the varying part as an argument.
     */
    public static void trackFirstSourcePayRequest() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackFirstSourcePaySuccess() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackGreetChannelOpen() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackGreetOptionSent() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackGreetVipClick() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackMessageEvent() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackPayPageOpened() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackSecondSourcePayRequest() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackSecondSourcePaySuccess() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackVideoAnswerBlocked() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackVideoCallRefused() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackVideoCallShown() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackCoinOrderSubmitted() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackCoinPaySuccess() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackVipPromptClick() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    public static void trackEvent55() {
        EventTracker.onEvent(StringDecrypter.decrypt(""));
    }

    /**
     * Unlike trackSanitizedEvent, this appends the argument unchanged. A null event becomes the
     * text "null" through string concatenation, and an empty one records the prefix alone.
     */
    public static void trackPrefixedEvent(String event) {
        EventTracker.onEvent(StringDecrypter.decrypt("") + event);
    }

    /**
     * Builds the name as the decrypted prefix followed by the caller's price text, so each
     * distinct price string becomes its own event name in the batch.
     */
    public static void trackFirstSourcePayPrice(String event) {
        EventTracker.onEvent(StringDecrypter.decrypt("") + event);
    }

    /**
     * Follows the first-source price scheme with a separately decrypted prefix, so prices for the
     * two sources are recorded under their own names.
     */
    public static void trackSecondSourcePayPrice(String event) {
        EventTracker.onEvent(StringDecrypter.decrypt("") + event);
    }
}
