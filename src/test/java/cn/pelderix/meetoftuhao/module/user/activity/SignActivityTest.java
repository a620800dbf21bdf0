package cn.pelderix.meetoftuhao.module.user.activity;

import static org.junit.Assert.*;

import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.request.RequestBuilder;
import cn.pelderix.meetoftuhao.utils.MyApplication;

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
        assertEquals("1234", ((TextView) sign.findViewById(R.id.user_sign_fcoin_tv)).getText().toString());
        assertTrue(sign.progressDialog.isShowing());

    }
}
