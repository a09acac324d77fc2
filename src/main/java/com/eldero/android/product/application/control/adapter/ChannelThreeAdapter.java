/*
 * Adapts IndexChannel items to rows of the third left-menu layout. Each row shows the channel
 * title and an image loaded through ImageDisplayUtils with a Universal Image Loader listener.
 * Unlike the other menu adapters, rows get no selection highlight. The list is kept by reference,
 * and positions serve as ids.
 */
package com.eldero.android.product.application.control.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ImageDisplayUtils;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelThreeAdapter extends BaseAdapter {
    private Context context;
    private List<IndexChannel> channels = new ArrayList<IndexChannel>();

    public ChannelThreeAdapter(List<IndexChannel> channels, Context context) {
        this.channels = channels;
        this.context = context;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int i) {
        return channels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        IndexChannel channel = channels.get(i);
        // A null view means a fresh row is inflated; otherwise the recycled row's title and image
        // are overwritten.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.product_left_fragment_three_item, null);
        }
        ImageView imageView = (ImageView) ViewFinder.find(view, R.id.channel_img);
        TextView textView = (TextView) ViewFinder.find(view, R.id.channel_title);
        textView.setText(channel.getTitle());
        // Only onLoadingComplete is overridden, so failures and cancellation get the base
        // listener's default handling.
        ImageDisplayUtils.displayImage(channel.getImageUrl(), imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // The view handed to the listener is cast, so it must be an ImageView. Calling
                // super.onLoadingComplete first keeps the base listener's handling in place.
                ImageView imageView = (ImageView) view;
                imageView.setImageBitmap(loadedImage);
            }
        });
        return view;
    }
}
