/*
 * Caches a suggestion row's text view in that row's tag.
 */
package com.netease.plugin.login.activity;

import android.widget.TextView;

class SuggestViewHolder {
    public TextView textView;
}
