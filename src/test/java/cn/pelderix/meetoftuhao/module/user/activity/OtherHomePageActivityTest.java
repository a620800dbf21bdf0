/*
 * Follows a portrait click in a private conversation to OtherHomePageActivity.
 * ConversationClickListener must start the activity with the other user's id as a long extra, and
 * creating it must then throw inside initViews. logout runs both before and after the test, so the
 * static currentUser cannot leak in either direction.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.ConversationClickListener;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another user's page, opened from that user's portrait in a conversation. */
@RunWith(RobolectricTestRunner.class)
public class OtherHomePageActivityTest {

    @Before
    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    @Test
    public void otherPageStopsAtHeaderSizeWithoutScreenInfo() {
        // A logged-in user whose id, 20001, differs from the clicked user's 20002.
        User me = new User();
        me.setUserId(20001L);
        MyApplication.currentUser = me;
        new ConversationClickListener().onUserPortraitClick(RuntimeEnvironment.getApplication(),
                Conversation.ConversationType.PRIVATE, new UserInfo("20002", "other", null));
        // The listener is given the application context, so the started intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OtherHomePageActivity.class.getName(), intent.getComponent().getClassName());
        // The string id from UserInfo arrives as the long 20002.
        assertEquals(20002L, intent.getLongExtra("", -1));

        try {
            Robolectric.buildActivity(OtherHomePageActivity.class, intent).create();
            fail();
        } catch (NullPointerException e) {
            // MyApplication skipped its main-process block, so screenInfo is null: no request is sent
            assertEquals("initViews", e.getStackTrace()[0].getMethodName());
        }
    }
}
