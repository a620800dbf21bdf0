/*
 * Caches objects by string key in one static memory map shared by all instances, and in files
 * under the app's files directory named by the key's MD5. get checks memory first and on a miss
 * deserializes the file and keeps the result in memory; put writes both places and remove drops
 * both.
 */
package frame.util;

import frame.base.FrameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对象缓存: kept in memory and, for Serializable values, in a file of the app that outlives the process.
 */
public class ObjectCache<T> {

	private static final Map<String, Object> memory = new ConcurrentHashMap<String, Object>();

	private static File fileOf(String key) {
		File dir = new File(FrameApplication.getInstance().getFilesDir(), "objects");
		dir.mkdirs();
		return new File(dir, CryptoUtils.hash(key));
	}

	@SuppressWarnings("unchecked")
	public T get(String key) {
		// A null key returns null without touching memory or disk.
		if (key == null) {
			return null;
		}
		Object value = memory.get(key);
		if (value == null) {
			File file = fileOf(key);
			if (file.exists()) {
				try {
					ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
					try {
						value = in.readObject();
					} finally {
						in.close();
					}
					// The loaded value is kept in memory so later gets skip the file.
					memory.put(key, value);
				} catch (Exception e) {
					// A failed read is logged and null is returned; the unreadable file is left in
					// place.
					Logger.log("ObjectCache", "read " + key + ": " + e);
				}
			}
		}
		// Unchecked cast: a stored value of another type fails only where the caller uses it as T.
		return (T) value;
	}

	public static void put(String key, Object value) {
		// Null means remove, since ConcurrentHashMap cannot hold a null value.
		if (value == null) {
			remove(key);
			return;
		}
		memory.put(key, value);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)));
			try {
				out.writeObject(value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A value that fails to serialize stays in memory only; the partly written file is
			// deleted so a later process does not find a broken file.
			fileOf(key).delete();
			Logger.log("ObjectCache", "write " + key + ": " + e);
		}
	}

	public static void remove(String key) {
		memory.remove(key);
		fileOf(key).delete();
	}
}
