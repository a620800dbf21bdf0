/*
 * Checks that saving and finding a cached IM user both fail while the database helper opens its
 * database, before any query.
 */
package cn.pelderix.meetoftuhao.database;

import static org.junit.Assert.*;

import android.net.Uri;

import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The IM user-info cache: UserInfoDao -> DatabaseManager -> DatabaseHelper. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDaoTest {

    @Test
    public void saveAndFindStopAtTheMissingAppInstance() {
        // DatabaseManager opens its helper on MyApplication.getInstance2(), null because the main-process block
        // is skipped (getSystemService("") is null): both calls stop there before any SQL runs
        for (Runnable call : new Runnable[]{
                () -> UserInfoDao.saveUserInfo(new UserInfo("7", "Ann", Uri.parse("http://127.0.0.1/a.png"))),
                () -> UserInfoDao.findUserInfo("7")}) {
            // fail throws AssertionError, not NullPointerException, so a call that returns
            // normally is not caught and fails the test.
            try {
                call.run();
                fail();
            } catch (NullPointerException e) {
                // The whole trace is joined into one string, so the two frames are found at any
                // depth rather than only at the top.
                String trace = Arrays.toString(e.getStackTrace());
                // Both frames are required: the failure must come from opening the writable
                // database through DatabaseManager, not from the DAO's own code.
                assertTrue(trace.contains("SQLiteOpenHelper.getWritableDatabase"));
                assertTrue(trace.contains("DatabaseManager.getDatabase"));
            }
        }
    }
}
