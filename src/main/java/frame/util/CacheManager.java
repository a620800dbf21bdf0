/*
 * Measures and empties the app's internal and external cache directories using FileHelper's
 * recursive size and delete.
 */
package frame.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * 应用缓存 (内部与外部缓存目录) 的大小与清理
 */
public class CacheManager {

	public static String calculateCacheSize(Context context) {
		// getExternalCacheDir can be null when external storage is unavailable, and sizeOf counts
		// null as 0; the byte total is formatted as a readable size for the context.
		long size = FileHelper.sizeOf(context.getCacheDir()) + FileHelper.sizeOf(context.getExternalCacheDir());
		return Formatter.formatFileSize(context, size);
	}

	public static void clearCache(Context context) {
		clearDir(context.getCacheDir());
		clearDir(context.getExternalCacheDir());
	}

	private static void clearDir(File dir) {
		// Only the children are deleted, so the cache directories themselves remain; a null
		// directory is skipped.
		File[] children = dir == null ? null : dir.listFiles();
		if (children != null) {
			for (File child : children) {
				FileHelper.delete(child);
			}
		}
	}
}
