/*
 * RongIM conversation callbacks that decide which taps the app handles, returning true to consume
 * a tap and false to leave RongIM's default handling. A portrait tap opens either the user's own
 * home page or another user's page, depending on whether the id matches MyApplication.currentUser.
 * Taps on text and rich-content messages pass their extra string to ChatMessageHelper. Link taps
 * and long presses are never consumed.
 */
package cn.pelderix.meetoftuhao.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.module.user.activity.HomePageActivity;
import cn.pelderix.meetoftuhao.module.user.activity.OtherHomePageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationClickListener implements RongIM.ConversationBehaviorListener {
    @Override
    public boolean onUserPortraitClick(final Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // ids up to 10000 and non-numeric ids open no home page
        try {
            if (Long.parseLong(userInfo.getUserId()) <= 10000) {
                return false;
            }
        } catch(Exception e){
            return false;
        }
        Intent intent = new Intent();
        // A matching id opens the own home page; for example, portrait 20001 while logged in as
        // 20001. Any other id opens the other-user page.
        if (Long.parseLong(userInfo.getUserId()) == MyApplication.currentUser.getUserId()) {
            intent.setClass(context, HomePageActivity.class);
        } else {
            intent.setClass(context, OtherHomePageActivity.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        // The user id is passed as a long extra under the key from StringDecrypter.
        intent.putExtra(StringDecrypter.decrypt(""), Long.parseLong(userInfo.getUserId()));
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        MessageContent messageContent = message.getContent();
        String extra = null;

        if (messageContent instanceof TextMessage) {
            extra = ((TextMessage) messageContent).getExtra();
        } else if (messageContent instanceof ImageMessage) {
            ((ImageMessage) messageContent).getExtra();
            return false;
        } else if (messageContent instanceof VoiceMessage) {
            ((VoiceMessage) messageContent).getExtra();
            return false;
        } else if (messageContent instanceof RichContentMessage) {
            extra = ((RichContentMessage) messageContent).getExtra();
        }

        // Only a non-empty extra is dispatched, and ChatMessageHelper's result decides whether the
        // tap is consumed. Every other case returns false.
        if (extra != null && extra.length() > 0) {
            return ChatMessageHelper.pushMessageTypeDispatch(context, extra, message);
        }
        return false;
    }


    @Override
    public boolean onMessageLinkClick(Context context, String link) {
        return false;
    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }
}
