/*
 * Adapts a list of items to a ListView-style view using one layout for every row. getView asks
 * createHolder for a ViewFinder built from the layout id and the recycled view, hands it to the
 * subclass's bindHolder with the item at that position, and returns the holder's view.
 * createHolder can be overridden to change how holders are obtained.
 */
package com.eldero.android.product;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldero.android.platform.utils.ViewFinder;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<T> items;
    protected int layoutId;

    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list throws here, since size is called without a check.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // With a null or empty list a plain Object is returned instead of an element; an empty
        // list gives a count of 0, so getView is not called for it.
        if (items != null && items.size() > 0) {
            return items.get(position);
        }

        return (T) new Object();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewFinder holder = createHolder(position, convertView, parent);
        bindHolder(holder, getItem(position));
        return holder.getConvertView();
    }

    public ViewFinder createHolder(int position, View convertView, ViewGroup parent) {
        // Passes the position and recycled view through to ViewFinder, which decides whether to
        // reuse convertView or inflate layoutId.
        return ViewFinder.get(context, convertView, parent, layoutId, position);
    }

    public abstract void bindHolder(ViewFinder holder, T item);

}
