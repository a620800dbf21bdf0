/*
 * Follows the path from a conversation portrait to the own home page. The logged-in user has id
 * 20001, so clicking a portrait with the same id starts HomePageActivity with 20001 as a long
 * extra. Building the activity from that intent fails with a NullPointerException in
 * setupPhotoList. The test then checks the views that were bound before that point. The user is
 * cleared both before and after the test.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.pelderix.meetoftuhao.R;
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
import org.robolectric.android.controller.ActivityController;

/** The own home page, opened from the own portrait in a conversation. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {

    /**
     * Clearing before as well as after protects this test from a user left behind by any earlier
     * test.
     */
    @Before
    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    @Test
    public void ownPageBindsViewsThenStopsAtPhotoGridWithoutScreenInfo() {
        User me = new User();
        me.setUserId(20001L);
        MyApplication.currentUser = me;
        Context app = RuntimeEnvironment.getApplication();
        // The portrait's id "20001" matches the logged-in user's id, which is the own-page case.
        new ConversationClickListener().onUserPortraitClick(app, Conversation.ConversationType.PRIVATE, new UserInfo("20001", "me", null));
        // The listener was given the application context, so the start is recorded on the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), intent.getComponent().getClassName());
        // The default of -1 makes a missing extra fail visibly, since a real id would not be -1.
        assertEquals(20001L, intent.getLongExtra("", -1));

        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class, intent);
        try {
            // create() is expected to throw partway through, after some views are already bound.
            controller.create();
            fail();
        } catch (NullPointerException e) {
            // MyApplication skipped its main-process block, so screenInfo is null
            assertEquals("setupPhotoList", e.getStackTrace()[0].getMethodName());
        }
        HomePageActivity page = controller.get();
        // The voice intro button is hidden, the empty talk-record text is shown and the
        // talk-record text is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.yh_user_homepage_voice_intro_btn).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.yh_user_homepage_null_talk_record_tv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.yh_user_homepage_talk_record_tv).getVisibility());
    }
}
