/*
 * Buffers analytics events in a cached LocalMicrospot and decides when to hand them to
 * MyBackService for upload. onEvent loads the cached object or makes a new one, adds a non-empty
 * event to the main or alternate list depending on uploadInFlight, and saves it back. It then
 * calls uploadIfNeeded, which starts the service once 30 events are stored or 30 minutes have
 * passed since the stored start time. The refresh and flush helpers load, adjust and resave the
 * same cached object, and recordStartTime resets the timing window.
 */
package frame.analytics;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecrypter;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.service.MyBackService;
import frame.util.NetworkUtils;
import frame.util.Logger;
import frame.util.ObjectCache;

public class EventTracker {

	private static final String logTag = StringDecrypter.decrypt("");
	private static final String microspotKey = StringDecrypter.decrypt("");

	/**
	 * While true, new events go to the alternate list, which keeps them apart from the batch being
	 * uploaded.
	 */
	public static boolean uploadInFlight = false;

	public static synchronized void onEvent(String event) {
		Logger.log(logTag, StringDecrypter.decrypt("") + event + StringDecrypter.decrypt(""));

		LocalMicrospot currentMicrospot = loadMicrospot();

		if(currentMicrospot == null) {
			currentMicrospot = new LocalMicrospot();
		}

		// A null or empty event is not stored, but the upload check below still runs.
		if(!TextUtils.isEmpty(event)) {
			if(!uploadInFlight) {
				currentMicrospot.addEvent(event);
			} else {
				currentMicrospot.addAlternateEvent(event);
			}
			saveMicrospot(currentMicrospot);
		}

		uploadIfNeeded(currentMicrospot);
	}

	private static void uploadIfNeeded(LocalMicrospot currentMicrospot) {
		int count = currentMicrospot.getEventCount();
		Logger.log(logTag, StringDecrypter.decrypt("") + count);
		// Counts whole minutes since the start time. For example, 45 minutes is 2,700,000 ms, and
		// dividing by 1000 and then 60 gives 45, which meets the 30-minute limit.
		int elapsed = (int) ((System.currentTimeMillis() - getStartTime()) / 1000L / 60L);
		Logger.log(logTag, StringDecrypter.decrypt("") + elapsed);
		// Upload once 30 events are stored or 30 minutes have passed since the start time
		if(count >= 30 || elapsed >= 30) {
			startBackService(MyApplication.currentUser, MyApplication.debugMode);
		}
	}

	public static void startBackService(User user, boolean sendFullFootprint) {
		Logger.log(logTag, StringDecrypter.decrypt(""));

		Intent intent = new Intent(MyApplication.getInstance2(), MyBackService.class);
		intent.setAction(StringDecrypter.decrypt(""));
		intent.putExtra(StringDecrypter.decrypt(""), user);
		intent.putExtra(StringDecrypter.decrypt(""), sendFullFootprint);

		MyApplication.getInstance2().startService(intent);
	}

	public static LocalMicrospot loadMicrospot() {
		ObjectCache<LocalMicrospot> loader = new ObjectCache<LocalMicrospot>();
		return loader.get(microspotKey);
	}

	private static void saveMicrospot(LocalMicrospot microspot) {
		ObjectCache.put(microspotKey, microspot);
	}

	public static void refreshMicrospot() {
		LocalMicrospot microspot = loadMicrospot();
		if(microspot == null) {
			return;
		}
		microspot.refresh();
		if(microspot.needsFlush()) {
			microspot.flush();
		}
		saveMicrospot(microspot);
	}

	public static void flushMicrospot() {
		LocalMicrospot microspot = loadMicrospot();
		if(microspot == null) {
			return;
		}
		// Unlike refreshMicrospot, this saves only when a flush actually ran.
		if(microspot.needsFlush()) {
			microspot.flush();
			saveMicrospot(microspot);
		}
	}

	private static long getStartTime() {
		long time = NetworkUtils.getLong(StringDecrypter.decrypt(""));
		// Zero means no start time was ever stored. The current time is saved instead, so the
		// first check sees 0 elapsed minutes.
		if(time == 0l) {
			time = System.currentTimeMillis();
			NetworkUtils.putLong(StringDecrypter.decrypt(""), time);
		}
		return time;
	}

	public static void recordStartTime() {
		NetworkUtils.putLong(StringDecrypter.decrypt(""), System.currentTimeMillis());
	}
}
