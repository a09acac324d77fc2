/*
 * Adapts IndexChannel items to rows of the second left-menu layout. Each row shows the title,
 * loads its image asynchronously through ImageLoader, and uses a striped background with a solid
 * color for the row whose position equals the static LeftFragmentTwo.selectedPosition. The list is
 * kept by reference, and positions serve as ids.
 */
package com.eldero.android.product.application.control.adapter;

import android.content.Context;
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
import com.eldero.android.product.application.control.backhandle.LeftFragmentTwo;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class ChannelTwoAdapter extends BaseAdapter {
    private Context context;
    private List<IndexChannel> channels = new ArrayList<IndexChannel>();

    public ChannelTwoAdapter(List<IndexChannel> channels, Context context) {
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
        // The position serves as the id, so ids change whenever items shift in the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final IndexChannel channel = this.channels.get(i);
        // A null view means a fresh row; otherwise the recycled row is refilled, including its
        // background below.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.product_left_fragment_two_item, null);
        }
        final ImageView imageView = (ImageView) ViewFinder.find(view, R.id.channel_img);
        TextView textView = (TextView) ViewFinder.find(view, R.id.channel_title);
        textView.setText(channel.getTitle());
        // The image is loaded asynchronously into the row's ImageView. An error clears a recycled
        // row's earlier image; cancellation is ignored.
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
        // Unselected rows alternate between two drawables by position parity. Example: with
        // selectedPosition 3, rows 0, 2 and 4 use item_1, row 1 uses item_2, and row 3 uses the
        // selected color. Every branch sets a background, so a recycled row never keeps an old
        // one.
        if (LeftFragmentTwo.selectedPosition != i) {
            if (i % 2 == 0) {
                view.setBackgroundResource(R.drawable.product_two_column_item_1);
            } else {
                view.setBackgroundResource(R.drawable.product_two_column_item_2);
            }
        } else {
            view.setBackgroundResource(R.color.two_coloum_item_selected);
        }

        return view;
    }
}
