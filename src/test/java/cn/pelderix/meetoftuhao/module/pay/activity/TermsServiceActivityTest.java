/*
 * Sets up the terms page with no extras, checks that its title is the pay_terms string, and checks
 * that tapping the back area finishes the activity.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import static org.junit.Assert.*;

import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Terms page, started the way PayActivity1 starts it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class TermsServiceActivityTest {

    @Test
    public void showsLayoutTermsAndBackCloses() {
        TermsServiceActivity screen = Robolectric.buildActivity(TermsServiceActivity.class).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.terms_service_title_tv);
        // Comparing with getString keeps the check independent of the string's actual text.
        assertEquals(screen.getString(R.string.pay_terms), title.getText().toString());
        screen.findViewById(R.id.terms_service_back_ly).performClick();
        assertTrue(screen.isFinishing());
    }
}
