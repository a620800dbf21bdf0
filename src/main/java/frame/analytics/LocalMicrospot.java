/*
 * Keeps per-event occurrence counts in two first-seen-ordered maps, with every public method
 * synchronized on the instance so the maps are never touched by two threads at once. addEvent
 * counts into the main map, which getEventCount and size measure, getPayload turns into a JSON
 * object of event name to count, and refresh empties. addAlternateEvent counts into a separate map
 * that stays apart until flush sums it into the main map and empties it; needsFlush says whether
 * there is anything to merge.
 */
package frame.analytics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地事件计数: per-event counts waiting for upload, and the ones recorded while an upload is in flight.
 */
public class LocalMicrospot implements Serializable {
	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, Integer> events = new LinkedHashMap<String, Integer>();
	private LinkedHashMap<String, Integer> alternateEvents = new LinkedHashMap<String, Integer>();

	/**
	 * Adds count to the event's current total, starting from 0 when the event is absent; e.g. an
	 * old total of 3 plus a count of 2 stores 5.
	 */
	private static void add(Map<String, Integer> map, String event, int count) {
		Integer old = map.get(event);
		map.put(event, (old == null ? 0 : old) + count);
	}

	public synchronized void addEvent(String event) {
		add(events, event, 1);
	}

	public synchronized void addAlternateEvent(String event) {
		add(alternateEvents, event, 1);
	}

	/** 待上传事件的总次数 */
	public synchronized int getEventCount() {
		// Sums the counts rather than the keys, e.g. {a:2, b:3} gives 5 while size() gives 2.
		int count = 0;
		for (Integer c : events.values()) {
			count += c;
		}
		return count;
	}

	/** 待上传的不同事件数 */
	public synchronized int size() {
		return events.size();
	}

	/** 上传成功: 丢弃已上传的事件 */
	public synchronized void refresh() {
		events.clear();
	}

	public synchronized boolean needsFlush() {
		return !alternateEvents.isEmpty();
	}

	/** 把上传期间记录的事件并回待上传事件 */
	public synchronized void flush() {
		// Counts for an event present in both maps are added together rather than replaced.
		for (Map.Entry<String, Integer> e : alternateEvents.entrySet()) {
			add(events, e.getKey(), e.getValue());
		}
		// Cleared after the merge so a later flush cannot add the same counts a second time.
		alternateEvents.clear();
	}

	public synchronized JSONObject getPayload() {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Integer> e : events.entrySet()) {
				json.put(e.getKey(), e.getValue().intValue());
			}
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the entries added so far are still
			// returned.
			e.printStackTrace();
		}
		return json;
	}
}
