/*
 * Returns true only when an active NetworkInfo exists and reports isAvailable(); with no active
 * network it returns false. The ConnectivityManager is looked up on each call by a name from
 * StringDecrypter.decrypt.
 */
package cn.pelderix.meetoftuhao.network;

import android.content.Context;
import android.net.ConnectivityManager;

import cn.pelderix.meetoftuhao.StringDecrypter;

public class NetworkUtils {
	private static ConnectivityManager connectivityManager;

	public static boolean isNetworkAvailable(Context context){
		connectivityManager = (ConnectivityManager) context.getSystemService(StringDecrypter.decrypt(""));
		if (connectivityManager.getActiveNetworkInfo() != null) {
			return connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
}
