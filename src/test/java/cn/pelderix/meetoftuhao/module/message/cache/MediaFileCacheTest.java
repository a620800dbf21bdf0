/*
 * Serves a video from a local HttpServer and checks MediaFileCache. isCached is false before the
 * download. download returns getCachePath(url) holding exactly the served bytes, and its temporary
 * copy is gone afterwards. A second download of the same url is answered from the cache, and a 404
 * gives null. The server is stopped in finally so that a failed assertion does not leave it
 * running.
 */
package cn.pelderix.meetoftuhao.module.message.cache;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import frame.util.CryptoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

/** The caller-video cache that CommandMessageHandler.handleCallRequest fills before a video call. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileCacheTest {

    @Test
    public void downloadsOnceIntoTheCacheAndGivesNullOnServerError() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final byte[] video = "caller-video-bytes".getBytes("UTF-8");
        server.createContext("/v.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(video);
            }
        });
        server.createContext("/missing.mp4", exchange -> {
            // A length of -1 tells the server that no response body follows.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            MediaFileCache cache = new MediaFileCache();
            // The nanoTime query makes every run's url new, so a file cached by an earlier run
            // cannot make isCached true.
            String url = base + "/v.mp4?t=" + System.nanoTime();
            assertFalse(cache.isCached(url));
            String path = cache.download(url);
            assertEquals(cache.getCachePath(url), path);
            assertTrue(cache.isCached(url));
            assertArrayEquals(video, Files.readAllBytes(Paths.get(path)));
            // the download's temporary copy (external storage path + url hash + time) is deleted
            File temp = new File(MediaFileCache.externalCacheDir + CryptoUtils.hash(url));
            // Lists the files in the temp directory whose names start with the hash-based name;
            // zero matches means the time-suffixed copy was deleted.
            assertEquals(0, temp.getParentFile().list((dir, name) -> name.startsWith(temp.getName())).length);
            // With the handler removed, a real request would fail, so getting the same path back
            // shows the file came from the cache.
            server.removeContext("/v.mp4");
            assertEquals(path, cache.download(url)); // served from the cache, no request

            assertNull(cache.download(base + "/missing.mp4"));
        } finally {
            server.stop(0);
        }
    }
}
