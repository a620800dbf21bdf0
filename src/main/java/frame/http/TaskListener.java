/*
 * Listener type that TaskManager uses as the key for its task registries.
 */
package frame.http;

import frame.base.RepeatThread;

public interface TaskListener {
	public void onTagged(RepeatThread task,String tag);
}
