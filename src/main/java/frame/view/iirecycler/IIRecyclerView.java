/*
 * A RecyclerView with two spacing decorations: a grid one that splits each gap between columns
 * across its two neighbours, and a linear one that puts a gap before every item but the first.
 * addItemSpacing just adds a grid decoration.
 */
package frame.view.iirecycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * RecyclerView with the two spacing decorations its screens use.
 */
public class IIRecyclerView extends RecyclerView {

	public IIRecyclerView(Context context) {
		super(context);
	}

	public IIRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItemSpacing(ItemSpacingDecoration decoration) {
		addItemDecoration(decoration);
	}

	/** 网格间距: equal gaps between the columns of a grid, and optionally at its edges */
	public static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
		private final int spanCount;
		private final int spacing;
		private final boolean includeEdge;

		public ItemSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
			this.spanCount = spanCount;
			this.spacing = spacing;
			this.includeEdge = includeEdge;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int position = parent.getChildAdapterPosition(view);
			// A view being removed has no adapter position (-1) and gets no offsets.
			if (position < 0) {
				return;
			}
			// Assumes every item takes one span, so the column is position modulo spanCount.
			int column = position % spanCount;
			if (includeEdge) {
				// With 3 columns and spacing 30: column 0 gets left 30 right 10, column 1 left 20
				// right 20, column 2 left 10 right 30, so each inner gap and each outer edge is
				// 30.
				outRect.left = spacing - column * spacing / spanCount;
				outRect.right = (column + 1) * spacing / spanCount;
				// Only the first row gets a top gap; every item gets a bottom gap, so rows are
				// separated by spacing and the last row keeps one below it.
				if (position < spanCount) {
					outRect.top = spacing;
				}
				outRect.bottom = spacing;
			} else {
				// With 3 columns and spacing 30: column 0 gets left 0 right 20, column 1 left 10
				// right 10, column 2 left 20 right 0, so inner gaps are 30 and the outer edges 0.
				outRect.left = column * spacing / spanCount;
				outRect.right = spacing - (column + 1) * spacing / spanCount;
				// Rows from the second on get a top gap, so none appears above the first row.
				if (position >= spanCount) {
					outRect.top = spacing;
				}
			}
		}
	}

	/** 列表间距: a gap between items along the given orientation */
	public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
		private final int space;
		private final int orientation;

		public SpaceItemDecoration(int space, int orientation) {
			this.space = space;
			this.orientation = orientation;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			// The first item (position 0) and removed views (-1) get no offset, so gaps fall only
			// between items.
			if (parent.getChildAdapterPosition(view) <= 0) {
				return;
			}
			// Any orientation other than LinearLayout.HORIZONTAL is spaced vertically.
			if (orientation == LinearLayout.HORIZONTAL) {
				outRect.left = space;
			} else {
				outRect.top = space;
			}
		}
	}
}
