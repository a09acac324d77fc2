/*
 * Backs a grid of classify items, where each cell shows an item's title and an icon loaded from
 * its image URL. The adapter reads the list it was given on every call. A caller that changes that
 * list in place and then calls notifyDataSetChanged therefore sees the grid follow.
 */
package com.eldero.android.product.components.base.classify.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;

import java.util.List;

import org.xutils.common.Callback;

public class ClassifyGridAdapter extends BaseAdapter{
    private Activity activity;
    /**
     * Held by reference, not copied; ClassifyFragment clears and refills this same list before
     * notifying the adapter.
     */
    private List<ClassifyItem> items;

    public ClassifyGridAdapter(Activity activity, List<ClassifyItem> items){
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return items.get(position);
    }

    @Override
    public long getItemId(int position){
        // The row position doubles as the id, so an id stays tied to an item only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent){
        ClassifyItem item = items.get(position);
        // A recycled cell keeps its views. The title is overwritten just below, so only the icon
        // can still show the earlier item's image until the new load reports back.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.column_level_grid_item, null);
        }
        TextView itemName = (TextView) ViewFinder.find(convertView, R.id.item_name);
        // Final because the asynchronous callbacks below write to this view after getView has
        // returned.
        final ImageView itemImg = (ImageView) ViewFinder.find(convertView, R.id.item_img);
        itemName.setText(item.getTitle());
        // The icon loads asynchronously. A non-null drawable is shown; an error clears a recycled
        // cell's earlier icon, and a cancel (the cell reused meanwhile) leaves the view as it is.
        ImageLoader.loadImage(item.getImageUrl(), itemImg, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                if(drawable!=null){
                    itemImg.setImageBitmap(ImageLoader.drawableToBitmap(drawable));
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                itemImg.setImageDrawable(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        return convertView;
    }

}
