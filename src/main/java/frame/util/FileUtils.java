/*
 * Copies streams through an 8 KB buffer, and copies files on top of that after creating the
 * destination's missing parent directories.
 */
package frame.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	public static void copyFile(File src, File dest) throws IOException {
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = new FileInputStream(src);
		try {
			// copy closes the output stream itself; only the input needs closing here.
			copy(in, new FileOutputStream(dest));
		} finally {
			in.close();
		}
	}

	/** Writes what is left of in to out, then closes out. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			// out is closed even when a read or write fails, while in is left open for the caller
			// to close.
			out.close();
		}
	}
}
