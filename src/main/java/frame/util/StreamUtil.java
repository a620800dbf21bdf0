/*
 * Reads a whole stream into memory and decodes it as UTF-8; FileUtils.copy closes the in-memory
 * output and the finally closes the input.
 */
package frame.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	/** 读取整个流为UTF-8字符串并关闭流 */
	public static String readString(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
