/*
 * Runs HttpHelper against a local HttpServer on a port the OS picks. The server records each
 * request's method and URI in hits, so the tests see exactly which verb, path and query went out.
 * It answers every path with 200 and the body {"ok":1}. stopServer shuts it down with no delay,
 * freeing the port between tests.
 */
package frame.http;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import frame.http.request.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** HttpHelper against a server the test starts on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {
    private HttpServer server;
    /**
     * CopyOnWriteArrayList is used because the server's handler thread adds entries while the test
     * thread reads them.
     */
    private final List<String> hits = new CopyOnWriteArrayList<String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, which url() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestMethod() + " " + ex.getRequestURI());
            byte[] out = "{\"ok\":1}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    @Test
    public void hiddenSeparatorsShapeTheRequests() {
        // GET: the query is glued to the path without separators and loses its last character
        Map<String, String> params = new HashMap<String, String>();
        params.put("a", "b");
        ApiResponse res = new HttpHelper().get(url(), params);
        assertEquals(1, res.getJson().optInt("ok"));
        assertEquals("GET /apia", hits.get(0));
        // a cancelled helper sends nothing
        assertNull(new HttpHelper(true).get(url(), null).getBody());
        // multipart upload goes out as PUT (the hidden doType "" equals the hidden PUT name "")
        assertEquals("{\"ok\":1}", new HttpHelper().uploadWithCharset(url(), new HashMap<String, String>(), "").getBody());
        assertEquals("PUT /api", hits.get(1));
        // Exactly two hits, the GET and the PUT, prove the cancelled call never reached the
        // server.
        assertEquals(2, hits.size());
    }
}
