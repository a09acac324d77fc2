package com.eldero.android.product.components.base.info.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.List;

/**
 * Info rows (favorites, messages, search results): the title over its time. Holds the caller's
 * list, so changes to it show after notifyDataSetChanged.
 */
public class FavoriteListAdapter extends BaseAdapter {

    private List<InfoEntity> items;
    private final Activity activity;

    public FavoriteListAdapter(List<InfoEntity> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public void setItems(List<InfoEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        InfoEntity item = items.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getInfoTitle());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getTime());
        return convertView;
    }
}
