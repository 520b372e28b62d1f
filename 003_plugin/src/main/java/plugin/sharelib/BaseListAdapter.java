/*
 * Backs list adapters with a typed item list: count, item lookup and ids all read the one items
 * list, every row is enabled, and subclasses supply the row views.
 */
package plugin.sharelib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter  {
	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> items = new ArrayList<T>();
	protected int layoutId;

	public BaseListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Out-of-range positions, including -1, yield null instead of throwing.
	 */
	public T getItem(int position) {
		return (position < 0 || position >= items.size()) ? null : items
				.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}
