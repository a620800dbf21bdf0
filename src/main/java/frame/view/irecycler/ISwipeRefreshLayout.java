/*
 * Adds to the support pull-to-refresh layout a second callback that fires when the finger lifts
 * while the content cannot scroll further down. One listener object receives both events, and
 * finishRefresh ends a pull refresh.
 */
package frame.view.irecycler;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import frame.view.irecycler.swipe.SwipeRefreshController;

/**
 * 下拉刷新布局: pull-to-refresh of the support library, plus a "reached the bottom" callback.
 */
public class ISwipeRefreshLayout extends SwipeRefreshLayout {

	/**
	 * Set only through the overload below; while it is null the bottom check in dispatchTouchEvent
	 * never runs.
	 */
	private SwipeRefreshController.OnRefreshListener listener;

	public ISwipeRefreshLayout(Context context) {
		super(context);
	}

	public ISwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final SwipeRefreshController.OnRefreshListener listener) {
		this.listener = listener;
		// The argument has the library's own listener type, so this call reaches the superclass
		// method rather than this overload.
		setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onPullRefresh();
			}
		});
	}

	public void finishRefresh() {
		// Must be called once the pull-refresh work ends: while isRefreshing is true the spinner
		// stays and the bottom callback is held back.
		setRefreshing(false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Runs after super so the library's own drag handling happens first, and the result it
		// returned is kept.
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && listener != null && !isRefreshing()) {
			// With more than one child, the second is taken as the scrolling content, the first
			// being another view of the layout.
			View content = getChildCount() > 1 ? getChildAt(1) : getChildAt(0);
			// canScrollVertically(1) is false both at the bottom and for content shorter than the
			// layout, so in that case every finger lift fires the callback.
			if (content != null && !content.canScrollVertically(1)) {
				listener.onLoadMoreIdle();
			}
		}
		return handled;
	}
}
