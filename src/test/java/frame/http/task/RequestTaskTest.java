/*
 * Tests the request path end to end. A TaskRequest names a task class, and dispatchDefault or
 * dispatchWithTag starts a RequestTask thread that calls HttpHelper. The answer is then posted
 * back to the screen or ResultListener on the main looper. A local HttpServer records each method
 * in hits, and its status and body fields are changed between requests. Answers sit on
 * Robolectric's paused main looper until idleUntil delivers them, and tasksDone detects the end by
 * finding no live RequestTask threads. tearDown clears the signed-in user and
 * BaseActivity.currentActivity so no screen leaks into the next test.
 */
package frame.http.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.setting.FeedBackActivity;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.sun.net.httpserver.HttpServer;

import frame.http.ResultListener;
import frame.http.request.ApiResponse;
import frame.http.request.TaskRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The request engine: TaskRequest -> RequestTask -> HttpHelper -> a screen's callbacks, against a 127.0.0.1 server. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskTest {
    private HttpServer server;
    private final List<String> hits = new CopyOnWriteArrayList<String>();
    /**
     * volatile because the server thread reads status and body while the test thread changes them.
     */
    private volatile int status = 200;
    private volatile String body = "{}";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestMethod());
            byte[] out = body.getBytes("UTF-8");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
        MyApplication.currentUser = null;
        BaseActivity.currentActivity = null;
    }

    private TaskRequest request(Class task) {
        TaskRequest r = new TaskRequest("http://127.0.0.1:" + server.getAddress().getPort() + "/api");
        r.setTaskClass(task);
        return r;
    }

    // runs the main looper until done (or 5 s), then once more
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps so the worker thread can progress, then idles so its posted callbacks
        // run and done can turn true.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // This extra idle runs callbacks posted between the last check and now, such as a toast
        // queued right after the awaited change.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tasksDone() {
        // RequestTask is itself a Thread, so scanning live threads shows whether any request is
        // still running.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t instanceof RequestTask) return false;
        return true;
    }

    private static FeedBackActivity feedbackScreen() {
        MyApplication.currentUser = new User();
        return Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    @Test
    public void screenRequestReachesItsOnResponse() throws Exception {
        FeedBackActivity screen = feedbackScreen();
        request(GetTask.class).dispatchDefault(screen, 111);
        // The wait ends when the screen finishes, which its onResponse does for this answer.
        idleUntil(screen::isFinishing);
        // the screen's onResponse(111) saw status 0: toast and close
        assertEquals(Arrays.asList("GET"), hits);
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failuresAreTriedThreeTimesThenReportedToTheScreen() throws Exception {
        FeedBackActivity screen = feedbackScreen();
        status = 500;
        request(GetTask.class).dispatchDefault(screen, 111);
        idleUntil(() -> ShadowToast.shownToastCount() == 1);
        // Three hits for one dispatch: the first try plus two retries, followed by a single
        // failure toast.
        assertEquals(3, hits.size());

        // a body that is not JSON fails at once
        status = 200;
        body = "busy";
        request(GetTask.class).dispatchDefault(screen, 111);
        idleUntil(() -> ShadowToast.shownToastCount() == 2);
        // Only one new hit: a body that fails to parse is not retried.
        assertEquals(4, hits.size());

        // the builders' PostTask sends each param as a text part in the hidden charset "": it never gets an answer
        TaskRequest post = request(PostTask.class);
        post.setParams(new HashMap<String, String>());
        post.getParams().put("", "");
        post.dispatchDefault(screen, 111);
        idleUntil(() -> ShadowToast.shownToastCount() == 3);
        assertEquals(3, ShadowToast.shownToastCount());
        // The screen stays open because none of the three answers reached the success path.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void cancelledRequestsStaySilent() throws Exception {
        MyApplication.currentUser = new User();
        ActivityController<FeedBackActivity> c = Robolectric.buildActivity(FeedBackActivity.class).setup();
        body = "{\"code\":1}";
        // a second request under the same tag cancels the first: one answer
        request(GetTask.class).dispatchWithTag(c.get(), 111, "t");
        request(GetTask.class).dispatchWithTag(c.get(), 111, "t");
        // The wait is on threads rather than toasts, since a silently cancelled request produces
        // nothing else to wait for.
        idleUntil(RequestTaskTest::tasksDone);
        assertEquals(1, ShadowToast.shownToastCount());

        // a destroyed screen's requests are cancelled
        request(GetTask.class).dispatchDefault(c.get(), 111);
        // Destroying right after dispatch cancels the request before its answer is delivered, so
        // the toast count stays at 1.
        c.pause().stop().destroy();
        idleUntil(RequestTaskTest::tasksDone);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void status100IsRewrittenThenReloginStopsWithoutTheAppInstance() throws Exception {
        // A status of -100 in the body makes RequestTask report code -100 to the listener and
        // rewrite the status, as checked below.
        body = "{\"\":-100}";
        final List<String> got = new ArrayList<String>();
        request(GetTask.class).dispatchDefault(new ResultListener() {
            @Override
            public void onResponse(ApiResponse r, int code) {
                got.add(code + " " + r.getJson());
            }
        }, 111);
        idleUntil(() -> !got.isEmpty());
        // no user stored: the listener gets code -100 with the status set to 0, nothing else happens
        assertEquals(Arrays.asList("-100 {\"\":0}"), got);

        // with a user the re-login starts the back service through MyApplication.getInstance2(), null under
        // hidden strings (MyApplication.getCurrentProcessName: getSystemService("") is null), so it stops there
        FeedBackActivity screen = feedbackScreen();
        request(GetTask.class).dispatchDefault(screen, 111);
        try {
            idleUntil(RequestTaskTest::tasksDone);
            fail();
        } catch (NullPointerException e) {
            // An exception thrown by a callback on the main looper is rethrown from idle() on the
            // test thread, which is how it reaches this catch.
            assertTrue(Arrays.toString(e.getStackTrace()).contains("EventTracker.startBackService"));
        }
        // No started activity and an open screen show the re-login stopped before it acted on the
        // screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
