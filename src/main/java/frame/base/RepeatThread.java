/*
 * A Thread whose body can be run again a bounded number of times until cancelled, and which can
 * report itself to a TaskListener under a tag.
 */
package frame.base;

import frame.http.TaskListener;

public class RepeatThread extends Thread {

	private int count;
	public Boolean stopped = false;

	public void cancel() {
		stopped = true;
	}
	
	/**
	 * Calls run() directly rather than start(), so each pass runs synchronously on the caller; it
	 * returns false once cancelled or after times passes, and count is never reset.
	 */
	public boolean runUpTo(int times) {
		if (stopped || count >= times) {
			return false;
		} else {
			count++;
			run();
		}
		return true;
	}
	
	public void reportTo(TaskListener listener, String tag) {
		listener.onTagged(this, tag);
	}
}
