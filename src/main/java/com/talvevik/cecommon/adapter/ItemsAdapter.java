/*
 * Base for adapters whose rows are the entries of the items list. Subclasses in this package fill
 * or replace items and call notifyDataSetChanged.
 */
package com.talvevik.cecommon.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A BaseAdapter over a list, a row an item. */
public abstract class ItemsAdapter<T> extends BaseAdapter {
    /**
     * Package-private so subclasses here can assign it. getCount reads it directly, so it must not
     * be set to null.
     */
    List<T> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
