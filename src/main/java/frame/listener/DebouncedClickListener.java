/*
 * Wraps another click listener and drops clicks that come within intervalMs of the last click
 * passed on, timing with elapsedRealtime so changes to the wall clock have no effect.
 */
package frame.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止连续点击: passes a click on only when the previous one passed at least intervalMs ago.
 */
public class DebouncedClickListener implements View.OnClickListener {

	private final View.OnClickListener target;
	private final int intervalMs;
	private long lastClick = 0;

	public DebouncedClickListener(View.OnClickListener target, int intervalMs) {
		this.target = target;
		this.intervalMs = intervalMs;
	}

	public DebouncedClickListener(View.OnClickListener target) {
		this(target, 1000);
	}

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		// Zero marks that no click has passed yet; dropped clicks do not move lastClick, so with
		// 1000 ms, clicks at T, T+600 and T+1100 pass the first and third.
		if (lastClick == 0 || now - lastClick >= intervalMs) {
			lastClick = now;
			target.onClick(v);
		}
	}
}
