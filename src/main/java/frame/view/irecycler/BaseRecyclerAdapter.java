/*
 * Turns the RecyclerView create and bind callbacks into the abstract onCreateHolder and
 * onBindHolder, keeping the shared item list of RecyclerAdapter.
 */
package frame.view.irecycler;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import frame.view.iirecycler.RecyclerAdapter;

import java.util.List;

/**
 * 列表适配器: subclasses bind and create rows through onBindHolder / onCreateHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerAdapter<T> {

	public BaseRecyclerAdapter(List<T> items) {
		super(items);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Forwards unchanged; the position indexes the same items list that getItem reads.
		onBindHolder(holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view type is passed through as given, so a subclass with several row types switches
		// on it in onCreateHolder.
		return onCreateHolder(parent, viewType);
	}

	public abstract void onBindHolder(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType);
}
