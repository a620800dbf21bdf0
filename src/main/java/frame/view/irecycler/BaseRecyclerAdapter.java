package frame.view.irecycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器: subclasses bind and create rows through onBindHolder / onCreateHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected List<T> items;

	public BaseRecyclerAdapter(List<T> items) {
		this.items = items != null ? items : new ArrayList<T>();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindHolder(holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return onCreateHolder(parent, viewType);
	}

	public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);
}
