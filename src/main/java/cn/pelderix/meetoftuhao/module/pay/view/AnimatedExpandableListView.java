/*
 * Animates the child rows of an expandable list when a group opens or closes. Expanding marks the
 * group on the adapter, so getChildView starts a vertical grow on that group's children as they
 * are bound; a posted runnable later clears the mark. Collapsing shrinks the group's visible child
 * rows and calls collapseGroup only after the animation time has passed. Animation needs an
 * adapter extending the nested AnimatedExpandableListAdapter; any other adapter expands and
 * collapses without it.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 展开/收起分组时子项带缩放动画的ExpandableListView
 */
public class AnimatedExpandableListView extends ExpandableListView {
	/**
	 * Animation length in ms. It is also the collapse delay, so the list collapses as the shrink
	 * ends.
	 */
	private static final int ANIMATION_DURATION = 300;

	/**
	 * Null unless the adapter set is an AnimatedExpandableListAdapter.
	 */
	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	public boolean expandGroupAnimated(int groupPos) {
		if (adapter != null) {
			// The mark makes getChildView animate the children bound for this group.
			adapter.animatingGroup = groupPos;
			// Cleared from a posted runnable, so the mark outlasts this call; rows bound for the
			// group after it runs no longer grow.
			post(new Runnable() {
				@Override
				public void run() {
					adapter.animatingGroup = -1;
				}
			});
		}
		return expandGroup(groupPos);
	}

	public boolean collapseGroupAnimated(final int groupPos) {
		// A group that is not expanded has nothing to collapse.
		if (!isGroupExpanded(groupPos)) {
			return false;
		}
		final List<View> shrinking = new ArrayList<View>();
		// Walks only on-screen rows: flat position first + i maps ListView child i to a packed
		// group/child position.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			long packed = getExpandableListPosition(first + i);
			if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD && getPackedPositionGroup(packed) == groupPos) {
				// Scales Y from 1 to 0 about the top edge and leaves X unchanged.
				Animation shrink = new ScaleAnimation(1f, 1f, 1f, 0f);
				shrink.setDuration(ANIMATION_DURATION);
				getChildAt(i).startAnimation(shrink);
				shrinking.add(getChildAt(i));
			}
		}
		// When no child of the group is on screen, the group collapses at once and that result is
		// returned.
		if (shrinking.isEmpty()) {
			return collapseGroup(groupPos);
		}
		// The collapse is deferred, so this method reports true before it happens. clearAnimation
		// detaches the shrink from each view before collapseGroup runs.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				for (View child : shrinking) {
					child.clearAnimation();
				}
				collapseGroup(groupPos);
			}
		}, ANIMATION_DURATION);
		return true;
	}

	/**
	 * Base that animated adapters must extend. Subclasses implement the Real* methods, and the
	 * final overrides route through them so getChildView can add the grow animation.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * Group whose child rows grow when bound; -1 means none.
		 */
		private int animatingGroup = -1;

		public abstract int getRealChildrenCount(int groupPosition);

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		/**
		 * Default is a single child view type; override this together with getRealChildTypeCount.
		 */
		public int getRealChildType(int groupPosition, int childPosition) {
			return 0;
		}

		public int getRealChildTypeCount() {
			return 1;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}

		@Override
		public final int getChildType(int groupPosition, int childPosition) {
			return getRealChildType(groupPosition, childPosition);
		}

		@Override
		public final int getChildTypeCount() {
			return getRealChildTypeCount();
		}

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (groupPosition == animatingGroup && view != null) {
				// Grows Y from 0 to 1, starting at the top edge.
				Animation grow = new ScaleAnimation(1f, 1f, 0f, 1f);
				grow.setDuration(ANIMATION_DURATION);
				view.startAnimation(grow);
			}
			return view;
		}
	}
}
