/*
 * Adapts a list of IndexChannel items to rows of the first left-menu layout. Each row shows the
 * channel title, loads the channel image asynchronously through ImageLoader, and gets a highlight
 * background when its position equals the static LeftFragmentOne.selectedPosition. The adapter
 * keeps the caller's list by reference, so edits to that list appear only after the owner notifies
 * the adapter.
 */
package com.eldero.android.product.application.control.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.application.control.backhandle.LeftFragmentOne;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class ChannelOneAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor argument replaces this empty list; a null argument makes getCount throw.
     */
    private List<IndexChannel> channels = new ArrayList<IndexChannel>();

    public ChannelOneAdapter(List<IndexChannel> channels, Context context) {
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
        // The position serves as the id, so ids do not stay attached to an item when the list
        // changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final IndexChannel channel = channels.get(i);
        if (view == null) {
            // A null view means a fresh row; otherwise a recycled row is refilled, so the title,
            // image and background must all be set on every call.
            view = LayoutInflater.from(context).inflate(R.layout.product_left_fragment_one_item, null);
        }
        RelativeLayout itemLayout = (RelativeLayout) ViewFinder.find(view, R.id.item_rl);
        final ImageView imageView = (ImageView) ViewFinder.find(view, R.id.channel_img);
        TextView textView = (TextView) ViewFinder.find(view, R.id.channel_title);
        textView.setText(channel.getTitle());

        // The image arrives asynchronously and is set on the row's ImageView. An error clears a
        // recycled row's earlier image; cancellation is ignored.
        ImageLoader.loadImage(channel.getImageUrl(), imageView, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                imageView.setImageBitmap(ImageLoader.drawableToBitmap(result));
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                imageView.setImageDrawable(null);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // Both branches set a background, so a recycled row that was highlighted loses the
        // highlight. A change to selectedPosition only appears once the list redraws. Example:
        // with selectedPosition 2, only row 2 is highlighted.
        if (LeftFragmentOne.selectedPosition != i) {
            itemLayout.setBackgroundResource(R.color.transparent);
        } else {
            itemLayout.setBackgroundResource(R.color.one_coloum_item_selected);
        }
        return view;
    }

}
