/*
 * Reads and writes the application's default SharedPreferences through static typed getters and
 * setters. Getters look the key up in the getAll map and check the stored object's type, so a
 * missing key and one stored under another type both give the default; e.g. getInt on a key
 * written by putLong returns 0. Writers use apply, so a change is visible in memory at once while
 * the disk write happens in the background.
 */
package frame.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import frame.base.FrameApplication;

/**
 * 应用的键值存储 (SharedPreferences). A getter whose stored value has another type returns its default.
 */
public class NetworkUtils {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(FrameApplication.getInstance());
	}

	private static Object get(String key) {
		// Reading through getAll avoids the ClassCastException that the typed SharedPreferences
		// getters throw on a type mismatch.
		return prefs().getAll().get(key);
	}

	public static String getString(String key) {
		// The one-argument getters default to null, 0, 0L and false.
		return getString(key, null);
	}

	public static String getString(String key, String def) {
		Object v = get(key);
		return v instanceof String ? (String) v : def;
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int def) {
		Object v = get(key);
		return v instanceof Integer ? (Integer) v : def;
	}

	public static long getLong(String key) {
		return getLong(key, 0L);
	}

	public static long getLong(String key, long def) {
		Object v = get(key);
		return v instanceof Long ? (Long) v : def;
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		Object v = get(key);
		return v instanceof Boolean ? (Boolean) v : def;
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	/**
	 * True for any stored value, even one whose type makes the getters return their default.
	 */
	public static boolean contains(String key) {
		return prefs().contains(key);
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}
}
