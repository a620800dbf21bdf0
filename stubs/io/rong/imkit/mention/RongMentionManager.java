// Stand-in for the Rong IM SDK (not served by any registry): in-memory IM on one device.
package io.rong.imkit.mention;

import io.rong.imlib.model.MentionedInfo;

/** Tracks @-mentions typed in the input bar; private chats have none, so there is nothing to attach. */
public class RongMentionManager {

    private static final RongMentionManager INSTANCE = new RongMentionManager();

    public static RongMentionManager getInstance() {
        return INSTANCE;
    }

    public MentionedInfo onSendButtonClick() {
        return null;
    }
}
