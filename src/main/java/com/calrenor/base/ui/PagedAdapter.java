/*
 * Base list adapter over a caller-supplied List: count, item lookup and ids come straight from
 * that list, and subclasses build each row through getItemView. The list is held, not copied, and
 * is public, so subclasses read it directly.
 */
package com.calrenor.base.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

public abstract class PagedAdapter<T> extends BaseAdapter {
    private Activity activity;
    public List<T> items;
    public int pages = 1;
    private int pageIndex = 1;
    private LinearLayout headerView;

    public PagedAdapter(Activity activity, List<T> items, int pages) {
        this.activity = activity;
        this.items = items;
        this.pages = pages;
        headerView = null;
    }

    public T getItem(int position) {
        // No bounds check: position must lie within the list.
        return items.get(position);
    }

    public int getCount() {
        // A null list counts as empty.
        if (items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int length = items.size();

        return getItemView(position, convertView);
    }

    /**
     * Called for every row; convertView is a recycled row or null, and the returned view is what
     * the list shows.
     */
    public abstract View getItemView(int position, View convertView);

    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }

}
