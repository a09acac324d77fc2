/*
 * Fills the grid with channels from IndexLoader and opens a tapped channel in
 * WrapFragmentActivity. Once the view exists an adapter is set on the items list and the loader is
 * asked first for stored channels, then for a refresh. Results come back through the handler: a
 * 123 message with a non-empty list replaces the items, and MSG_FINISHED asks for the stored
 * channels again.
 */
package com.eldero.android.product.application.control.backhandle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.adapter.TabChannelAdapter;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.indexFrame.data.IndexLoader;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页 tab of HomeTabActivity: the home columns (stored, then refreshed from the portal); a tap opens
 * the column in WrapFragmentActivity ("from" = "home").
 */
@ContentView(R.layout.product_tab_fragment_one)
public class HomeFragmentOne extends BaseFragment {

    @ViewInject(R.id.gridview)
    private GridView gridView;

    /**
     * The list given to the adapter; the handler replaces its contents and clicks read from it.
     */
    private final List<IndexChannel> items = new ArrayList<IndexChannel>();
    private TabChannelAdapter adapter;
    private IndexLoader indexLoader;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TabChannelAdapter(items, getActivity());
        gridView.setAdapter(adapter);
        // The loader reports back through this fragment's handler, created with the fragment on
        // the main thread.
        indexLoader = new IndexLoader(getActivity(), handler);
        // Stored channels are asked for first, so the grid can fill before the refresh ends.
        indexLoader.loadChannels();
        indexLoader.refreshChannels();
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty list (nothing stored yet) leaves the grid as it is.
            if (msg.what == 123 && !((List<IndexChannel>) msg.obj).isEmpty()) {
                items.clear();
                items.addAll((List<IndexChannel>) msg.obj);
                adapter.notifyDataSetChanged();
            } else if (msg.what == IndexLoader.MSG_FINISHED) {
                // After a refresh the stored channels are read again to pick up what it wrote.
                indexLoader.loadChannels();
            }
        }
    };

    @Event(value = R.id.gridview, type = AdapterView.OnItemClickListener.class)
    private void columnClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), WrapFragmentActivity.class);
        intent.putExtra("from", "home");
        // The grid has no header rows, so the click position indexes items directly.
        intent.putExtra("baseFrameEntity", items.get(position));
        startActivity(intent);
    }
}
