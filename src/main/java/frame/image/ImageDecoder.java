/*
 * Downloads images into a cache directory under file names made from the MD5 of their URL, and
 * decodes such files into bitmaps reduced by power-of-two sampling. buildCacheKey gives the path
 * that fetchToCache writes and decodeBitmap reads, so both must be handed the same URL-derived
 * key. decodeScaled first reads only the bounds, then picks a sample factor before the full
 * decode. The other helpers copy or rescale bitmaps and ask EGL for the largest size any config
 * supports.
 */
package frame.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import frame.base.FrameApplication;
import frame.util.CryptoUtils;
import frame.util.FileUtils;
import frame.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 图片解码与下载缓存
 */
public class ImageDecoder {

	/** 下载图片在缓存目录中的文件路径 */
	public static String buildCacheKey(String url) {
		if (url == null) {
			return null;
		}
		File dir = new File(FrameApplication.getInstance().getCacheDir(), "images");
		// Creates the directory so callers can write to the returned path directly; the result of
		// mkdirs is not checked.
		dir.mkdirs();
		return new File(dir, CryptoUtils.hash(url)).getPath();
	}

	/** 下载到 buildCacheKey(url) 指向的文件 */
	public static void fetchToCache(String url) {
		File target = new File(buildCacheKey(url));
		// The download goes to a .tmp file that is renamed only after a complete copy, so the
		// target path never holds a partly written image.
		File temp = new File(target.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			// Any status other than 200 leaves no file behind and logs nothing.
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				try {
					// FileUtils.copy closes the file stream; the input stream is closed by the
					// finally below.
					FileUtils.copy(in, new FileOutputStream(temp));
				} finally {
					in.close();
				}
				temp.renameTo(target);
			}
			conn.disconnect();
		} catch (Exception e) {
			// On any exception the partly written temp file is removed before the failure is
			// logged.
			temp.delete();
			Logger.log("ImageDecoder", url + ": " + e);
		}
	}

	/** 只读图片尺寸; 不是图片时返回 null */
	public static BitmapFactory.Options decodeBounds(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
		// allocated; a file that fails to decode, such as a missing one, leaves them non-positive.
		return opts.outWidth > 0 && opts.outHeight > 0 ? opts : null;
	}

	/** 解码文件, 按给定的缩小倍数取样 (0 或 1 为原图) */
	public static Bitmap decodeFile(File file, int sampleSize) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Values below 1 are raised to 1, e.g. 0 gives a full-size decode.
		opts.inSampleSize = Math.max(1, sampleSize);
		return BitmapFactory.decodeFile(file.getPath(), opts);
	}

	/** 解码文件, 取样到不超过 maxWidth x maxHeight 的最小倍数 */
	public static Bitmap decodeScaled(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options bounds = decodeBounds(path);
		if (bounds == null) {
			return null;
		}
		int sample = 1;
		// Doubles the factor until both sides fit, using integer division; e.g. 3000x2000 into
		// 1000x1000 tries 1 (3000 too wide), 2 (1500 too wide) and stops at 4 (750x500). A limit
		// of 0 or less leaves that side unchecked.
		while ((maxWidth > 0 && bounds.outWidth / sample > maxWidth)
				|| (maxHeight > 0 && bounds.outHeight / sample > maxHeight)) {
			sample *= 2;
		}
		return decodeFile(new File(path), sample);
	}

	/** 解码缓存文件 (key 为 buildCacheKey 的路径) */
	public static Bitmap decodeBitmap(String key, int width, int height) {
		if (key == null || !new File(key).exists()) {
			return null;
		}
		return decodeScaled(key, width, height);
	}

	public static Bitmap copyBitmap(Bitmap bitmap) {
		// getConfig can return null for some bitmaps, in which case ARGB_8888 is used; the false
		// argument makes the copy immutable.
		Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
		return bitmap.copy(config, false);
	}

	public static Bitmap scale(Bitmap bitmap, int width, int height) {
		// Taking the smaller ratio keeps the aspect ratio and fits inside width x height, e.g.
		// 400x200 into 100x100 gives ratio 0.25 and 100x50; a ratio above 1 enlarges, and each
		// side is kept at least 1.
		float ratio = Math.min(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
		int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/** 可显示的最大图片边长 (GL 纹理上限), 查询不到时为 2048 */
	public static int getMaxImageSize() {
		int max = 0;
		try {
			EGL10 egl = (EGL10) EGLContext.getEGL();
			EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);
			int[] count = new int[1];
			// Called first with no array to learn how many configs exist, then again to fill an
			// array of that size.
			egl.eglGetConfigs(display, null, 0, count);
			EGLConfig[] configs = new EGLConfig[count[0]];
			egl.eglGetConfigs(display, configs, count[0], count);
			int[] value = new int[1];
			for (EGLConfig config : configs) {
				// Keeps the largest EGL_MAX_PBUFFER_WIDTH reported by any config.
				egl.eglGetConfigAttrib(display, config, EGL10.EGL_MAX_PBUFFER_WIDTH, value);
				max = Math.max(max, value[0]);
			}
			egl.eglTerminate(display);
		} catch (Throwable e) {
			Logger.log("ImageDecoder", "max size: " + e);
		}
		// Throwable also catches Errors raised by EGL, so any failure, like a maximum of 0, falls
		// back to 2048.
		return max > 0 ? max : 2048;
	}
}
