/*
 * Opens the in-app web page with the cashier's extras and checks its title, the loaded URL,
 * headers and JavaScript setting. It then checks that a tapped link leaves the page as an outgoing
 * intent, and that the page closes on its next resume only when some app could take that link.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** In-app web page, started with the three extras the cashier (PayActivity1) puts, all under the hidden key "". */
@RunWith(RobolectricTestRunner.class)
public class EmbedHtmlActivityTest {

    @Test
    public void pageLoadsLastExtraAndEveryLinkLeavesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbedHtmlActivity.class);
        // All three extras use one key, so each putExtra replaces the one before and only the
        // third is delivered.
        intent.putExtra("", "http://127.0.0.1/pay");
        intent.putExtra("", "title");
        intent.putExtra("", "");
        ActivityController<EmbedHtmlActivity> controller = Robolectric.buildActivity(EmbedHtmlActivity.class, intent).setup();
        EmbedHtmlActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        // title, url and referer share the key: the last extra ("") wins, so an empty page loads without a referer
        assertEquals("", ((TextView) page.findViewById(R.id.yh_prompt_top_tx)).getText().toString());
        // The loaded URL and headers are read from the WebView shadow, which records the last
        // loadUrl call.
        assertEquals("", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // any link matches the hidden prefix: it goes out as an Intent and the page closes when it comes back
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("http://127.0.0.1/next"), out.getData());
        // Starting the outside activity does not close the page at once; the close waits until the
        // page comes back.
        assertFalse(page.isFinishing());
        // A pause and resume stands for returning from the app that opened the link.
        controller.pause().resume();
        assertTrue(page.isFinishing());
    }

    @Test
    public void linkThatNoAppOpensKeepsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmbedHtmlActivity.class);
        intent.putExtra("", "");
        ActivityController<EmbedHtmlActivity> controller = Robolectric.buildActivity(EmbedHtmlActivity.class, intent).setup();
        EmbedHtmlActivity page = controller.get();
        WebView web = page.findViewById(R.id.webview);
        // With this check on, starting an intent that no activity resolves fails instead of being
        // recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app handles the link

        // The link is still reported as handled even though nothing could open it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next"));
        controller.pause().resume();
        // Because the start failed, the return does not close the page, so the user stays on it.
        assertFalse(page.isFinishing());
    }
}
