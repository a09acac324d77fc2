package com.eldero.android.platform.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View lookup: the static find(View, int), and a row holder for CommonAdapter that inflates the
 * row once and keeps itself as the row's tag.
 */
public class ViewFinder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<View>();

    public static View find(View view, int id) {
        return view.findViewById(id);
    }

    private ViewFinder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ViewFinder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewFinder(context, parent, layoutId);
        }
        return (ViewFinder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /** A view of this row by id, looked up once. */
    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
