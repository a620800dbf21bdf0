/*
 * Checks ChatLimitHelper.isLowId: "", "10000" and the non-numeric "abc" count as low while "10001"
 * does not, which puts the boundary between 10000 and 10001.
 */
package cn.pelderix.meetoftuhao.module.message.cache;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free-message quota's rules. */
@RunWith(RobolectricTestRunner.class)
public class ChatLimitHelperTest {

    @Test
    public void serviceIdsAreLow() {
        assertTrue(ChatLimitHelper.isLowId(""));
        assertTrue(ChatLimitHelper.isLowId("10000"));
        assertTrue(ChatLimitHelper.isLowId("abc"));
        assertFalse(ChatLimitHelper.isLowId("10001"));
    }
}
