package cn.pelderix.meetoftuhao.module.message.cache;

import static org.junit.Assert.*;

import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: the free-message quota's rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatLimitHelperTest {

    @Test
    public void serviceIdsAreLowAndNoQuotaWithoutLimits() {
        assertTrue(ChatLimitHelper.isLowId(""));
        assertTrue(ChatLimitHelper.isLowId("10000"));
        assertTrue(ChatLimitHelper.isLowId("abc"));
        assertFalse(ChatLimitHelper.isLowId("10001"));

        User me = new User();
        me.setUserId(7L);
        MyApplication.currentUser = me;
        try {
            // nothing sets limitConfig or the user's chatLimitType: the quota is off for everyone
            assertFalse(ChatLimitHelper.isLimitEnabled("20001"));
            assertFalse(ChatLimitHelper.shouldLimit("20001"));
        } finally {
            MyApplication.currentUser = null;
        }
    }
}
