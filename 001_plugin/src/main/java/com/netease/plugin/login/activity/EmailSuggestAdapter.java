/*
 * Feeds the account drop-down with suggestions. It keeps its own copy of the account history, and
 * its filter fills filteredItems, which every adapter method reads. Until the first filter result
 * arrives, filteredItems is null, so the list reports no rows.
 */
package com.netease.plugin.login.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.netease.plugin.login.R;

import java.util.ArrayList;
import java.util.List;

class EmailSuggestAdapter extends BaseAdapter implements Filterable {
    /**
     * Domains that the filter appends, in this order, to the typed name for every query that is
     * not empty and does not start with '@'.
     */
    public static final String[] emailSuffixes = { "163.com", "126.com", "yeah.net", "qq.com", "sina.com", "gmail.com",
            "yahoo.com" };

    Context context = null;
    EmailSuggestFilter filter = null;
    ArrayList<String> filteredItems = null;
    /**
     * A separate list filled in the constructor, so later changes to the caller's list do not
     * reach the suggestions.
     */
    ArrayList<String> historyItems = new ArrayList<String>();

    public EmailSuggestAdapter(Context context, List<String> historys) {
        this.context = context;
        historyItems.clear();
        historyItems.addAll(historys);
    }

    @Override
    public int getCount() {
        return filteredItems != null ? filteredItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (filteredItems != null && position <= filteredItems.size()) ? filteredItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return (filteredItems != null && position <= filteredItems.size()) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuggestViewHolder holder;
        if (filteredItems == null) {
            return null;
        }
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; recycled rows reuse the
            // holder stored in their tag.
            convertView = View.inflate(context, R.layout.auto_item, null);
            holder = new SuggestViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.auto_textview);
            convertView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) convertView.getTag();
        }
        holder.textView.setText(filteredItems.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // One filter is created lazily and reused for every query.
        if (filter == null) {
            filter = new EmailSuggestFilter(this);
        }
        return filter;
    }

}
