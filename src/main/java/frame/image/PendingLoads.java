/*
 * Holds one process-wide map from an image URL to the handlers waiting on it; the map and its
 * Vector lists are thread-safe containers, though nothing here adds or removes entries.
 */
package frame.image;

import android.os.Handler;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 正在下载的图片地址, 以及等待其完成的 handler
 */
public class PendingLoads {
	public static Map<String, Vector<Handler>> waiters = new ConcurrentHashMap<String, Vector<Handler>>();
}
