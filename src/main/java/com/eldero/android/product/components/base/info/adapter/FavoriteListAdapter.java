package com.eldero.android.product.components.base.info.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.CommonAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.List;

/**
 * Info rows (favorites, messages, search results, resource lists): the title, greyed once read, over
 * its time. Holds the caller's list, so changes to it show after notifyDataSetChanged.
 */
public class FavoriteListAdapter extends CommonAdapter<InfoEntity> {

    public FavoriteListAdapter(List<InfoEntity> items, Activity activity) {
        super(activity, items, android.R.layout.simple_list_item_2);
    }

    public void setItems(List<InfoEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void bindHolder(ViewFinder holder, InfoEntity item) {
        TextView title = (TextView) holder.getView(android.R.id.text1);
        title.setText(item.getInfoTitle());
        title.setTextColor(context.getResources().getColor(item.isMarked() ? R.color.list_read_color : R.color.list_title_color));
        ((TextView) holder.getView(android.R.id.text2)).setText(item.getTime());
    }
}
