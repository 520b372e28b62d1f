/*
 * Adapter that renders a CharSequence array as dialog list rows, inflating the given item layout
 * (alert_dialog_list_item by default) and reusing rows tagged with an ItemHolder. Each row's text
 * view gets a new ItemClickListener, which reads the package-private itemClickListener and dialog
 * fields to report the choice and then close the dialog. A null items array acts as an empty list.
 */
package com.sydator.happybuy.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.caipiaohyg.R;

@SuppressLint("InflateParams")
public class ListDialogAdapter extends BaseAdapter {

	private Context context;
	private CharSequence[] items;
	private LayoutInflater inflater;

	/**
	 * Optional; when null, a tap only dismisses the dialog.
	 */
	DialogInterface.OnClickListener itemClickListener = null;
	DialogInterface dialog;
	private int itemLayoutRes;

	public ListDialogAdapter(Context context, CharSequence[] items,
			DialogInterface dialog) {
		this(context, items, dialog, R.layout.alert_dialog_list_item);
	}

	public ListDialogAdapter(Context context, CharSequence[] items,
			DialogInterface dialog, int itemLayoutRes) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(this.context);
		this.dialog = dialog;
		this.itemLayoutRes = itemLayoutRes;
	}

	public void setItemClickListener(
			DialogInterface.OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ItemHolder {
		int position;
		CharSequence text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null array or an out-of-range position returns null instead of throwing.
		if (items == null || position < 0 || position >= items.length)
			return null;
		View v = convertView;
		ItemHolder holder;
		// A recycled view without an ItemHolder tag is not reused, and a fresh row is inflated in
		// its place.
		if (v == null || !(v.getTag() instanceof ItemHolder)) {
			v = inflater.inflate(itemLayoutRes, null);
			holder = new ItemHolder();
			v.setTag(holder);
		} else {
			holder = (ItemHolder) v.getTag();
		}
		// A reused row takes the item of the position it now shows.
		holder.text = items[position];
		holder.position = position;
		TextView textView = (TextView) v.findViewById(R.id.text);
		textView.setText(holder.text);

		// First and last rows get edge backgrounds; with a single item, position 0 is both, but
		// only the top background is set because the first branch wins.
		if (position == 0) {
			textView.setBackgroundResource(R.drawable.alert_dialog_list_item_top_bg);
		} else if (position == items.length - 1) {
			textView.setBackgroundResource(R.drawable.alert_dialog_list_item_bottom_bg);
		}
		// A new listener is attached each time a row is bound, so it always refers to this
		// adapter.
		textView.setOnClickListener(new ItemClickListener(this));
		return v;
	}

}
