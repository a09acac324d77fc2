/*
 * Shows the locally stored favorites in a list and opens the one tapped. initData creates a
 * handler, hands it to a FavoriteDao and asks the DAO to load. The DAO replies with message 123
 * carrying the list, which replaces favorites and is passed to the adapter by refreshList. Tapping
 * a row records its index and opens the item for a result. When that screen reports the item as no
 * longer selected, the row at the recorded index is removed, so favorites must not change between
 * the tap and the result.
 */
package com.eldero.android.product.components.base.favorite.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.base.info.adapter.FavoriteListAdapter;
import com.eldero.android.product.components.base.favorite.database.FavoriteDao;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.infolist)
public class FavoriteListActivity extends BaseActivity {

    @ViewInject(R.id.list)
    public SingleLayoutListView listView;
    @ViewInject(R.id.top_title_txt)
    public TextView titleView;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView backImage;
    @ViewInject(R.id.collection_nodata_layout)
    private LinearLayout noDataLayout;
    protected FavoriteListAdapter adapter;
    protected List<InfoEntity> favorites = new ArrayList<>();
    protected FavoriteDao favoriteStore;
    public Handler favoriteHandler;
    protected int selectedPosition;

    @Override
    public void initListener() {

        // All favorites arrive in one message, so paging, automatic loading and pull-to-refresh
        // are all turned off.
        listView.setCanLoadMore(false);
        listView.setAutoLoadMore(false);
        listView.setCanRefresh(false);
        listView.setMoveToFirstItemAfterRefresh(false);
        listView.setDoRefreshOnUIChanged(false);

        /**头部相关设置*/
        titleView.setText(R.string.favorite_title);
        backImage.setVisibility(View.VISIBLE);
        super.initListener();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void initData() {
        // Handler() binds to the looper of the thread running initData, so the DAO's worker thread
        // can post here and the list is updated on this thread.
        favoriteHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 123) {
                    // The field is replaced rather than filled in place, so the adapter sees the
                    // new rows only through setItems in refreshList.
                    favorites = (List<InfoEntity>) msg.obj;
                    refreshList();
                }
                super.handleMessage(msg);

            }
        };

        // The adapter must exist before loadFavorites is called, since refreshList uses it when
        // the reply is handled.
        adapter = new FavoriteListAdapter(favorites, this);
        listView.setAdapter(adapter);

        // The DAO posts its 123 message to favoriteHandler, which updates the list above.
        favoriteStore = new FavoriteDao(this, favoriteHandler);
        loadFavorites();
        super.initData();
    }

    @Event(value = R.id.list, type = AdapterView.OnItemClickListener.class)
    private void listOnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of the favorites: tapping the first favorite gives
        // position 1 and index 0. The index is kept for onActivityResult.
        selectedPosition = position - 1;// 从0开始的
        Intent intent = ComponentRouter.buildIntent(this, favorites.get(selectedPosition), "", "");
        if (intent != null) {
            // Request code 3 is not checked in onActivityResult; only the result code and the
            // extras decide what happens there.
            startActivityForResult(intent, 3);
        }
    }

    @Event(R.id.top_arrow_back_img)
    private void backClick(View v) {
        onBackPressed();
    }

    /**
     * 加载收藏
     */
    public void loadFavorites() {
        favoriteStore.loadFavorites();
    }

    /**
     * 刷新列表数据
     */
    protected void refreshList() {
        // An empty list shows the no-data layout instead of a blank list.
        if (favorites.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        adapter.setItems(favorites);
    }

    /**
     * 处理文章列表界面执行了收藏操作后返回的数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 33 or 44 with "result" equal to "readok" counts; any other result,
        // including null data, leaves the list as it is.
        if (resultCode == 33 || resultCode == 44) {
            if (data != null && "readok".equals(data.getStringExtra("result"))) {
                InfoEntity item = (InfoEntity) data.getSerializableExtra("listEntity");
                // An item returned as not selected is dropped at the index saved in
                // listOnItemClick; an item still selected stays in the list.
                if (!item.isSelected()) {
                    favorites.remove(selectedPosition);
                }

                // show nodata view
                if (favorites.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                // The row was removed from favorites directly, so the adapter is only told to
                // redraw and is not handed a new list.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
