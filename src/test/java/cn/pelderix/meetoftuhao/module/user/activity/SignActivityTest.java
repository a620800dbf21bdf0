/*
 * Tests the sign-in screen and its SignAdapter. The first test gives the current user a balance,
 * lets create throw at the sign-log request, and checks the balance text and the already-showing
 * progress dialog. The second test binds one item view to three SignLog rows in the order signed,
 * today, then missed. It checks that the miss line is visible after the missed row's binding
 * throws.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.user.adapter.SignAdapter;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignActivityTest {

    @After
    public void logout() {
        MyApplication.currentUser = null;
    }

    @Test
    public void signShowsBalanceThenStopsAtSignLogRequest() {
        User user = new User();
        user.setLongitude(1234d);
        MyApplication.currentUser = user;
        ActivityController<SignActivity> controller = Robolectric.buildActivity(SignActivity.class);
        try {
            controller.create();
            fail();
        } catch (LinkageError e) {
            assertEquals(RequestBuilder.class.getName(), e.getStackTrace()[0].getClassName());
        }
        SignActivity sign = controller.get();
        // The balance 1234d is shown as 1234, without decimals.
        assertEquals("1234", ((TextView) sign.findViewById(R.id.user_sign_fcoin_tv)).getText().toString());
        // The dialog was shown before the request was built, so it is still showing after the
        // throw.
        assertTrue(sign.progressDialog.isShowing());

    }

    @Test
    public void missedDayBoundAgainAfterTodayKeepsItsMissLine() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Three default SignLogs; only the fields set below differ between them.
        Vector<SignLog> logs = new Vector<SignLog>();
        for (int i = 0; i < 3; i++) {
            logs.add(new SignLog());
        }
        logs.get(0).setStatus(1); // day 1 signed, day 2 missed, day 3 today
        logs.get(2).setSigned(true);
        SignAdapter adapter = new SignAdapter(host, logs);
        LinearLayout parent = new LinearLayout(host);
        // Passing null makes the adapter create a new item view; the later calls pass that view
        // back so the adapter reuses it.
        View item = adapter.getView(0, null, parent);
        // Binding today's row into the same view changes its state before the missed row is bound
        // into it.
        adapter.getView(2, item, parent);
        try {
            adapter.getView(1, item, parent);
            fail();
        } catch (StringIndexOutOfBoundsException e) {
            // the missed day's text colour is a hidden string: Color.parseColor("")
        }
        // The assert runs after the throw, so it sees what the missed-day binding set before it
        // failed.
        assertEquals(View.VISIBLE, item.findViewById(R.id.find_sign_miss_line).getVisibility());
    }
}
