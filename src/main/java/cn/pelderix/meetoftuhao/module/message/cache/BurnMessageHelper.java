/*
 * Deletes, re-inserts and recalls incoming chat messages according to a JSON burn payload in the
 * message extra. handleBurnMessage reads the burn type and its timings and picks one of three
 * flows: recall after a delay, delete now and re-insert later, or delete, re-insert and then
 * recall. Each delayed step runs on its own java.util.Timer, with timings given in seconds and
 * multiplied by 1000. Each flow checks whether the chat screen for the sender is in front; when it
 * is not, the pending step is stored through ChatMessageHelper.saveMessageState so that
 * processPendingBurn can run it later.
 */
package cn.pelderix.meetoftuhao.module.message.cache;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.event.EventDispatcher;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.utils.ChatMessageHelper;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.notification.MessageNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles burn messages: an incoming message may carry an extra asking for it to be recalled,
 * or deleted and shown again later.
 */
public class BurnMessageHelper {

    // Burn types read from the extra of a message
    public static final String RECALL_KEY = StringDecrypter.decrypt("");
    /**
     * These values are compared against the type field of the payload in handleBurnMessage;
     * RECALL_KEY and DELETE_KEY also serve as the state keys passed to saveMessageState.
     */
    public static final String DELETE_KEY = StringDecrypter.decrypt("");
    public static final String RECALL_DELETE_KEY = StringDecrypter.decrypt("");

    /**
     * Handle burn-related payloads embedded in an incoming message extra.
     * @return true if this was a burn message
     */
    public static boolean handleBurnMessage(Message message, int notifyId) {
        // An empty or missing extra goes straight to false, and a malformed JSON extra is caught
        // below and also yields false.
        String extra = ChatMessageHelper.extractMessageExtra(message);
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject json = new JSONObject(extra);
                // Only a payload whose burn field is present and not JSON null is considered; a
                // type that matches none of the three constants still falls through to false.
                if (!json.isNull(StringDecrypter.decrypt(""))) {
                    String type = json.optString(StringDecrypter.decrypt(""));
                    if (TextUtils.equals(type, RECALL_KEY)) {
                        // Recall only, with a default delay of 3 s; passing -1 as burnTime tells
                        // notifyAndRoute that the message is fresh and has not been notified yet.
                        int duration = json.optInt(StringDecrypter.decrypt(""), 3);
                        notifyAndRoute(message, notifyId, -1, duration);
                        return true;
                    } else if (TextUtils.equals(type, DELETE_KEY)) {
                        // Delete only, with a default of 5 s until the message reappears; dupTime
                        // -1 makes reinsertLater's callback skip the follow-up recall, which needs
                        // dupTime > 0.
                        int duration = json.optInt(StringDecrypter.decrypt(""), 5);
                        deleteAndNotify(message, notifyId, duration, -1);
                        return true;
                    } else if (TextUtils.equals(type, RECALL_DELETE_KEY)) {
                        // Combined flow with defaults 5 and 3: the message vanishes at 0 s,
                        // reappears at 5 s and is recalled 3 s later, at 8 s, if the sender's chat
                        // is open then.
                        int burn = json.optInt(StringDecrypter.decrypt(""), 5);
                        int dup = json.optInt(StringDecrypter.decrypt(""), 3);
                        scheduleDeleteAndRecall(message, notifyId, burn, dup);
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Delete the message now, re-insert it after burnTime, then recall it after dupTime
     */
    private static void scheduleDeleteAndRecall(final Message message, final int notifyId, int burnTime, final int dupTime) {
        // Same path as the delete-only case; only the positive dupTime differs, and that makes
        // reinsertLater hand the re-inserted message on to notifyAndRoute.
        deleteAndNotify(message, notifyId, burnTime, dupTime);
    }

    /**
     * burnTime <= 0 marks a message that has not been notified yet; the re-insert path passes its
     * positive burnTime because reinsertLater has already notified, so the notify branch is
     * skipped there.
     */
    private static void notifyAndRoute(final Message message, final int notifyId, int burnTime, final int dupTime) {
        if (burnTime <= 0) {
            // The in-app notice through CommandMessageHandler is used only for text messages when
            // the user config exists and enables it; every other case goes through the Rong
            // notification manager.
            ChatMessageHelper.markConversationRead(message.getSenderUserId());
            if (MyApplication.userConfig != null && MyApplication.userConfig.isInAppNotifyEnabled()
                    && message.getContent() instanceof TextMessage) {
                CommandMessageHandler.showRecall(message.getTargetId(), ((TextMessage) message.getContent()).getContent());
            } else {
                MessageNotificationManager.getInstance().notifyIfNeed(RongContext.getInstance(), message, notifyId);
            }
        }

        // Check if the chat screen is foreground for this user
        if (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()),
                ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(message.getSenderUserId(), MyApplication.openChatTargetId)) {
            // With the sender's chat open, the recall countdown starts right away.
            scheduleRecall(message, dupTime);
        } else {
            // Store the message and its delay so the recall can run later
            ChatMessageHelper.saveMessageState(message.getSenderUserId(), message, RECALL_KEY, dupTime);
        }
    }

    /**
     * After delay: recall (or delete and insert a notice when the message has no server UId)
     */
    private static void scheduleRecall(final Message message, int dupTime) {
        // A new Timer is made for each recall, and the task cancels it at the end so its thread
        // does not outlive the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // A non-empty UId means the server knows the message, so the SDK recall is used;
                // otherwise the local copy is removed and an information notice is inserted at the
                // original sent time, with the current user as sender.
                if (!TextUtils.isEmpty(message.getUId())) {
                    RongIM.getInstance().recallMessage(message, StringDecrypter.decrypt(""));
                } else {
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                    InformationNotificationMessage recallMsg = InformationNotificationMessage
                            .obtain(StringDecrypter.decrypt(""));
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
                            message.getTargetId(), "" + MyApplication.getCurrentUserId(), recallMsg,
                            message.getSentTime(), new RongIMClient.ResultCallback() {

                                @Override
                                public void onSuccess(Object o) {
                                    Message notice = (Message) o;
                                    // Reads up to the 5 latest messages of the conversation to
                                    // find those that come after the inserted notice.
                                    RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE,
                                            notice.getTargetId(), 5, new RongIMClient.ResultCallback() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    List<Message> messages = (List<Message>) o;
                                                    // sort ascending by time
                                                    Collections.sort(messages, new Comparator() {
                                                        public int compare(Object o1, Object o2) {
                                                            return compare((Message) o1, (Message) o2);
                                                        }

                                                        // Orders by sentTime; equal times compare as 0, so
                                                        // Collections.sort, being stable, keeps their
                                                        // fetched order.
                                                        int compare(Message a, Message b) {
                                                            if (a.getSentTime() < b.getSentTime()) {
                                                                return -1;
                                                            }
                                                            return a.getSentTime() > b.getSentTime() ? 1 : 0;
                                                        }
                                                    });

                                                    // Delete and re-insert the messages sent after the inserted notice
                                                    if (messages != null && !messages.isEmpty()) {
                                                        for (Message msg : messages) {
                                                            // The comparison is strictly later, so a message
                                                            // with the same sentTime as the notice stays in
                                                            // place; each moved message keeps its own content
                                                            // and sent time.
                                                            if (msg.getMessageId() != notice.getMessageId()
                                                                    && msg.getSentTime() > notice.getSentTime()) {
                                                                RongIM.getInstance().deleteMessages(
                                                                        new int[]{msg.getMessageId()}, null);

                                                                // Received messages are inserted again with the peer
                                                                // as sender, and sent ones with the current user, so
                                                                // each keeps its original sender id.
                                                                if (msg.getMessageDirection()
                                                                        .equals(Message.MessageDirection.RECEIVE)) {
                                                                    RongIM.getInstance().insertMessage(
                                                                            Conversation.ConversationType.PRIVATE,
                                                                            msg.getTargetId(),
                                                                            msg.getTargetId(), msg.getContent(),
                                                                            msg.getSentTime(), null);
                                                                } else {
                                                                    RongIM.getInstance().insertMessage(
                                                                            Conversation.ConversationType.PRIVATE,
                                                                            msg.getTargetId(),
                                                                            "" + MyApplication.getCurrentUserId(),
                                                                            msg.getContent(),
                                                                            msg.getSentTime(), null);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onError(RongIMClient.ErrorCode errorCode) {
                                                }
                                            });
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                }
                            });
                }
                // Stops this task and ends the timer thread once the single run is done.
                this.cancel();
                timer.cancel();
            }
        }, dupTime * 1000);
    }

    /**
     * Delete the message immediately and either push a reminder event or store it for later;
     * then re-insert it after burnTime.
     */
    private static void deleteAndNotify(final Message message, final int notifyId, int burnTime, int dupTime) {
        // The local copy is removed first, while its content object is handed to reinsertLater for
        // the later re-insert.
        RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);

        // With the sender's chat open, the screen is told at once through a title-change event,
        // using one key for voice messages and another for all others; otherwise the message and
        // dupTime are stored under DELETE_KEY for processPendingBurn.
        if (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()),
                ChatFragmentActivity.class.getCanonicalName())
                && TextUtils.equals(message.getSenderUserId(), MyApplication.openChatTargetId)) {
            String actionKey = (message.getContent() instanceof VoiceMessage)
                    ? StringDecrypter.decrypt("")
                    : StringDecrypter.decrypt("");
            EventDispatcher.getInstance().notifyTitleChanged(actionKey);
        } else {
            ChatMessageHelper.saveMessageState(message.getSenderUserId(), message, DELETE_KEY, dupTime);
        }

        // After burnTime, re-insert and then recall after dupTime
        reinsertLater(message.getSenderUserId(), message.getContent(), notifyId, burnTime, dupTime);
    }

    /**
     * Runs burnTime seconds later: strips the burn extra, inserts the content back into the
     * sender's private conversation, notifies, and clears the stored burn state. After a
     * successful insert with dupTime > 0, the new message goes on to notifyAndRoute for the recall
     * step.
     */
    private static void reinsertLater(final String senderId, final MessageContent content,
                                      final int notifyId, final int burnTime, final int dupTime) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                // Clear burn extras so the message can be inserted clean
                if (content instanceof TextMessage) {
                    ((TextMessage) content).setExtra(null);
                } else if (content instanceof VoiceMessage) {
                    ((VoiceMessage) content).setExtra(null);
                } else if (content instanceof ImageMessage) {
                    ((ImageMessage) content).setExtra(null);
                } else if (content instanceof RichContentMessage) {
                    ((RichContentMessage) content).setExtra(null);
                }

                // Sender and target are both senderId, so the copy shows as a message from that
                // peer; content types other than the four above keep their extra.
                RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE,
                        senderId, senderId, content, new RongIMClient.ResultCallback() {

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }

                            @Override
                            public void onSuccess(Object o) {
                                Message inserted = (Message) o;
                                // The notify choice matches notifyAndRoute's, in-app notice for
                                // enabled text messages and the notification manager otherwise,
                                // but uses the newly inserted message.
                                ChatMessageHelper.markConversationRead(senderId);

                                if (MyApplication.userConfig != null && MyApplication.userConfig.isInAppNotifyEnabled()
                                        && content instanceof TextMessage) {
                                    CommandMessageHandler.showRecall(senderId,
                                            ((TextMessage) content).getContent());
                                } else {
                                    MessageNotificationManager.getInstance().notifyIfNeed(
                                            RongContext.getInstance(), inserted, notifyId);
                                }

                                if (dupTime > 0) {
                                    // burnTime is positive here, so notifyAndRoute skips its own
                                    // notify step and only starts or stores the recall.
                                    notifyAndRoute(inserted, notifyId, burnTime, dupTime);
                                }
                            }
                        });

                // This check and the state clearing below run right after insertMessage is called,
                // without waiting for its callback.
                if (TextUtils.equals(CommonUtils.getTopActivityName(MyApplication.getInstance2()),
                        ChatFragmentActivity.class.getCanonicalName())
                        && TextUtils.equals(senderId, MyApplication.openChatTargetId)) {
                    // A null key resets the title that deleteAndNotify set earlier.
                    EventDispatcher.getInstance().notifyTitleChanged(null);
                }

                // Clears the stored entry by saving a null message with a -1 delay.
                ChatMessageHelper.saveMessageState(senderId, null, StringDecrypter.decrypt(""), -1);
                this.cancel();
                timer.cancel();
            }
        }, burnTime * 1000);
    }

    /**
     * Runs a stored recall for the given user and pushes a stored delete reminder, if any.
     */
    public static void processPendingBurn(String conversationTarget) {
        // A missing state map is replaced by an empty one, so both lookups below return null and
        // nothing is scheduled.
        ConcurrentHashMap<String, Object> state = ChatMessageHelper.getConversationState(conversationTarget);
        if (state == null) {
            state = new ConcurrentHashMap<String, Object>();
        }

        Message recallMsg = (Message) state.get(StringDecrypter.decrypt(""));
        if (recallMsg != null) {
            Integer dup = (Integer) state.get(StringDecrypter.decrypt(""));
            // A stored 7 gives a 7 s delay, while a missing or negative stored value falls back to
            // 3 s.
            int dupTime = (dup == null || dup < 0) ? 3 : dup;
            scheduleRecall(recallMsg, dupTime);
            // The stored recall is cleared right after scheduling, so a later call does not start
            // it a second time.
            ChatMessageHelper.saveMessageState(conversationTarget, null, RECALL_KEY, -1);
        }

        Message deleteMsg = (Message) state.get(StringDecrypter.decrypt(""));
        if (deleteMsg != null) {
            // Uses the same voice-or-other key choice as deleteAndNotify, then clears the stored
            // delete entry.
            String actionKey = (deleteMsg.getContent() instanceof VoiceMessage)
                    ? StringDecrypter.decrypt("")
                    : StringDecrypter.decrypt("");
            EventDispatcher.getInstance().notifyTitleChanged(actionKey);
            ChatMessageHelper.saveMessageState(conversationTarget, null, DELETE_KEY, -1);
        }
    }
}
