/*
 * Downloads a URL to a local file named by CryptoUtils.hash of the URL under cacheDir, and returns
 * that same file on later requests. download streams the response into a timestamped temp file
 * under externalCacheDir and then copies it to the cache path. It deletes the temp file in every
 * outcome and returns the cached path, or null on a non-200 status or any exception.
 */
package cn.pelderix.meetoftuhao.module.message.cache;

import android.os.Environment;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.CryptoUtils;
import frame.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

public class MediaFileCache {

	public static final String cacheDir = MyApplication.fileDirPath + StringDecrypter.decrypt("");
	public static final String externalCacheDir = 
			Environment.getExternalStorageDirectory() + StringDecrypter.decrypt("");

	/**
	 * A given URL always maps to the same path, so isCached and download agree on which file
	 * stands for it.
	 */
	public String getCachePath(String url) {
		
		return cacheDir + CryptoUtils.hash(url);
	}
	
	public boolean isCached(String url) {
		
		String cachePath = getCachePath(url);
		File cacheFile = new File(cachePath);
		
		return cacheFile.exists();
	}
	
	public String download(String url) {

		String cachePath = getCachePath(url);
		File cacheFile = new File(cachePath);

		// An existing file is returned as is, with no network access and no check of its size or
		// age.
		if (cacheFile.exists()) {

			return cacheFile.getPath();
		}

		File storageDir = new File(cacheDir);

		if (!storageDir.exists()) {

			storageDir.mkdirs();
		}

		File externalStorageDir = new File(externalCacheDir);

		if (!externalStorageDir.exists()) {

			externalStorageDir.mkdirs();
		}

		// The millisecond suffix makes the temp name differ between downloads of one URL started
		// at different times.
		String tempFilePath = externalCacheDir + CryptoUtils.hash(url) + System.currentTimeMillis();
		HttpURLConnection conn = null;
		int responseCode;
		InputStream is = null;
		FileOutputStream fos = null;

		try {

			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and read each time out after 20 seconds; a timeout is caught by the generic
			// handler below, and the method returns null.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			responseCode = conn.getResponseCode();//得到服务器的响应码

			if (responseCode == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				fos = new FileOutputStream(tempFilePath);
				byte[] buffer = new byte[1024];
				int count = -1;
				while ((count = is.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}

				// The cache file is written only after the whole body has reached the temp file.
				FileUtils.copyFile(new File(tempFilePath), cacheFile);
				
				return cacheFile.getPath();
			}

		} catch (ClientProtocolException e) {

			e.printStackTrace();

		} catch (Exception e) {

			e.printStackTrace();

		} finally {

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			// Runs on success too, since the cache path holds its own copy by then.
			new File(tempFilePath).delete();

			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}
}
