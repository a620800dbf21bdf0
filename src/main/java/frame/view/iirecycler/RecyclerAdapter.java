/*
 * Keeps a list of items for a RecyclerView and refreshes the list view whenever that list is
 * replaced or cleared, leaving row creation and binding to subclasses.
 */
package frame.view.iirecycler;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器 holding its items; subclasses implement onCreateViewHolder / onBindViewHolder.
 */
public abstract class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> items;

	public RecyclerAdapter(List<T> items) {
		// The list passed in is kept as is, not copied, so setItems and clearItems also change the
		// caller's list; null becomes an empty list, so items is never null.
		this.items = items != null ? items : new ArrayList<T>();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void setItems(List<T> list) {
		// If the same list were passed, clearing it first would empty the source before addAll,
		// leaving zero items, so that case only refreshes.
		if (list != items) {
			items.clear();
			if (list != null) {
				items.addAll(list);
			}
		}
		notifyDataSetChanged();
	}

	public void clearItems() {
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Refreshes one row without changing items; the position must be inside the current item
	 * count.
	 */
	public void refreshItem(int position) {
		notifyItemChanged(position);
	}

	public void refreshAll() {
		notifyDataSetChanged();
	}
}
