/*
 * Base list adapter that keeps its rows in an ArrayList and answers the count, item and id queries
 * from it. Filling items and building views are left to subclasses.
 */
package plugin.sharelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseItemAdapter<T> extends BaseAdapter {

	protected List<T> items;
	protected Context context;
	protected LayoutInflater inflater;
	protected int layoutId;

	public BaseItemAdapter(Context context) {
		items = new ArrayList<T>();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		// Out-of-range positions return null instead of throwing.
		if (position >= 0 && position < items.size()) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when items move.
		return position;
	}

	@Override
	public boolean isEmpty() {
		return items.isEmpty();
	}
}
