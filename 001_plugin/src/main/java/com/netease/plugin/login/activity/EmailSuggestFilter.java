/*
 * Builds the account suggestions for EmailSuggestAdapter. performFiltering runs on a worker thread
 * and reads the adapter's history; publishResults then hands the new list to the adapter on the UI
 * thread.
 */
package com.netease.plugin.login.activity;

import android.widget.Filter;

import java.util.ArrayList;

class EmailSuggestFilter extends Filter {
    Object lock = new Object();
    final EmailSuggestAdapter adapter;

    EmailSuggestFilter(final EmailSuggestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // An empty query, or one starting with '@', yields the whole history.
        if (constraint != null && constraint.length() != 0 && !constraint.toString().startsWith("@")) {
            String prefix = constraint.toString();
            // Only the part before the first '@' is kept, e.g. "tom@q" gives the prefix "tom".
            int index = prefix.indexOf('@');
            if (index > 0) {
                prefix = prefix.substring(0, index);
            }

            // History entries that begin with the prefix come first, then the prefix joined with
            // each domain unless that exact address is already listed, so this branch always
            // returns at least seven entries.
            ArrayList<String> filtered = new ArrayList<String>();
            // 第一步，历史纪录匹配前缀
            for (int i = 0; i < adapter.historyItems.size(); i++) {
                if (adapter.historyItems.get(i).startsWith(prefix)) {
                    filtered.add(adapter.historyItems.get(i));
                }
            }
            // 第二步，后缀
            for (int i = 0; i < EmailSuggestAdapter.emailSuffixes.length; i++) {
                String newItem = prefix + "@" + EmailSuggestAdapter.emailSuffixes[i];
                if (!filtered.contains(newItem)) {
                    filtered.add(newItem);
                }
            }
            results.values = filtered;
            results.count = filtered.size();
        } else {
            synchronized (lock) {
                ArrayList<String> list = new ArrayList<String>();
                for (int i = 0; i < adapter.historyItems.size(); i++) {
                    list.add(adapter.historyItems.get(i));
                }
                results.values = list;
                results.count = list.size();
            }
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.filteredItems = (ArrayList<String>) results.values;
        // Zero results occur only for an empty history with an empty or '@' query, and then the
        // adapter's data is invalidated.
        if (results.count > 0) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

}
