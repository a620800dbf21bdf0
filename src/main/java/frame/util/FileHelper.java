/*
 * Deletes and sizes file trees recursively; deleteDirectory is the public entry by path, while
 * delete and sizeOf are shared within the package.
 */
package frame.util;

import android.text.TextUtils;

import java.io.File;

public class FileHelper {

	/** 删除目录及其内容; 空路径不做任何事 */
	public static void deleteDirectory(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File dir = new File(path);
		// A relative path is ignored, so only an absolute path is ever deleted.
		if (dir.isAbsolute()) {
			delete(dir);
		}
	}

	static void delete(File file) {
		// listFiles returns null for a plain file or an unreadable directory, which stops the
		// recursion; children are deleted first because a non-empty directory cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	static long sizeOf(File file) {
		long size = 0;
		// A directory's size is the sum of its files' lengths; null gives 0.
		File[] children = file == null ? null : file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		} else if (file != null && file.isFile()) {
			size = file.length();
		}
		return size;
	}
}
