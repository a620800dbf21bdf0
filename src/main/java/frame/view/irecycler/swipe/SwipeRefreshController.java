/*
 * Holds the callback that ISwipeRefreshLayout calls for pull refresh and bottom reached.
 */
package frame.view.irecycler.swipe;

/**
 * 下拉刷新 / 上拉加载的回调
 */
public class SwipeRefreshController {

	public interface OnRefreshListener {
		/** 下拉刷新 */
		void onPullRefresh();

		/** 内容已滚到底部且手指抬起 */
		void onLoadMoreIdle();
	}
}
