/*
 * The fragment drives an InfoLoader through a single Handler. onActivityCreated asks for the
 * cached rows and the first server page at once, and the handler sorts replies by what: LIST_TYPE
 * is a server page, 123 is the cache, and anything else is a failure. showRows merges rows into
 * items, the same list the adapter holds. isRefresh is set by the refresh and load-more listeners
 * before requestPage, and it decides the cursor, the request type, which spinner stops and whether
 * rows replace or append. selectedPosition links a tap to the later onReadResult.
 */
package com.eldero.android.product.components.base.infolist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.adapter.FavoriteListAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The item list of a resource: the cached rows first, then the server's pages (pull to refresh,
 * load more). A tap opens the item's screen; its "readok" answer replaces the opened row. The top
 * bar shows only when this is not a page of another fragment.
 */
@ContentView(R.layout.infolist)
public class ResultDetailFragment extends BaseFragment {

    @ViewInject(R.id.top_rl)
    private RelativeLayout topLayout;
    @ViewInject(R.id.top_back_img)
    private ImageView topBackImg;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView topArrowBackImg;
    @ViewInject(R.id.top_title_txt)
    private TextView titleText;
    @ViewInject(R.id.list)
    private SingleLayoutListView listView;
    @ViewInject(R.id.list_nodata_layout)
    private LinearLayout noDataLayout;

    protected ArrayList<InfoEntity> items = new ArrayList<>();
    protected FavoriteListAdapter adapter;
    protected InfoLoader loader;
    protected String resourceId;
    /** 1 pages by order id, 2 by time (orderType 2). */
    protected int pageType;
    protected boolean isRefresh = true;
    /**
     * Turns true with the first server page and stays true; after that, cached rows are ignored
     * and the empty view may be shown.
     */
    private boolean hasLoaded = false;
    /**
     * Index into items of the row tapped last, kept for onReadResult; a newer tap moves it.
     */
    protected int selectedPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // A missing resourceid becomes an empty string instead of null.
        resourceId = args.getString("resourceid", "");
        // Any orderType other than 2, including a missing one (read as 0), pages by order id.
        pageType = args.getInt("orderType") == 2 ? 2 : 1;
        titleText.setText(args.getString("title"));
        // Inside a parent fragment the whole top bar is hidden. Otherwise the back icon shown
        // matches what backClick does: toggle the sliding menu or finish the activity.
        if (getParentFragment() != null) {
            topLayout.setVisibility(View.GONE);
        } else if (getActivity() instanceof SlideMenuActivity) {
            topBackImg.setVisibility(View.VISIBLE);
        } else {
            topArrowBackImg.setVisibility(View.VISIBLE);
        }
        // initList must run first because it creates the loader used below. isRefresh starts true,
        // so requestPage asks for page one with empty cursors while the cache is read.
        initList();
        listView.startRefresh();
        loader.loadInfoList(resourceId, pageType);
        requestPage();
    }

    @SuppressLint("HandlerLeak")
    private void initList() {
        listView.setCanRefresh(true);
        adapter = new FavoriteListAdapter(items, getActivity());
        listView.setAdapter(adapter);
        loader = new InfoLoader(getActivity(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == InfoLoader.LIST_TYPE) {
                    // Stops whichever spinner isRefresh says is running, with no failed state.
                    endLoad(false);
                    // Set before showRows so that this first page may turn the empty view on or
                    // off.
                    hasLoaded = true;
                    ArrayList<InfoEntity> page = (ArrayList<InfoEntity>) msg.getData().getSerializable("infolist");
                    // A short page is the last one.
                    listView.setCanLoadMore(page.size() >= AppConfig.pageSize);
                    // A page of exactly pageSize rows still allows another load, which may then
                    // come back empty.
                    listView.setAutoLoadMore(page.size() >= AppConfig.pageSize);
                    showRows(page);
                } else if (msg.what == 123) {
                    // The cached rows show only until the server's first page is in.
                    if (!hasLoaded) {
                        showRows((ArrayList<InfoEntity>) msg.obj);
                    }
                } else {
                    // Any other what counts as a failure. The empty view shows only if no rows,
                    // cached or from earlier pages, are on screen.
                    endLoad(true);
                    noDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        });
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // isRefresh must be set before requestPage, which builds the request from it; the
                // reply's showRows reads it again to clear the list.
                isRefresh = true;
                requestPage();
            }
        });
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more: the cursor comes from the last row, and the reply is appended.
                isRefresh = false;
                requestPage();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of items (the header row).
                selectedPosition = position - 1;
                // When buildIntent returns null, the tap does nothing.
                Intent intent = ComponentRouter.buildIntent(getActivity(), items.get(selectedPosition),
                        resourceId, titleText.getText().toString());
                // A page of a pager: the parent gets the result and forwards it to onReadResult.
                if (intent != null) {
                    (getParentFragment() != null ? getParentFragment() : ResultDetailFragment.this)
                            .startActivityForResult(intent, 3);
                }
            }
        });
    }

    /** The first page, or the page after the last row's cursor, as InfoListFragment asks for it. */
    private void requestPage() {
        // All three cursors stay empty on a refresh or when there are no rows, which asks for the
        // first page.
        String lastId = "", lastOrder = "", lastTime = "";
        if (!isRefresh && !items.isEmpty()) {
            InfoEntity last = items.get(items.size() - 1);
            // pageType 1 sends the last row's top id and order id; pageType 2 sends only its time.
            if (pageType == 1) {
                lastId = last.getTopId() + "";
                lastOrder = last.getOrderId() + "";
            } else {
                lastTime = last.getTime();
            }
        }
        // The request type follows isRefresh: 1 for the first page, 2 for the next one.
        loader.requestInfoList(resourceId, pageType, lastId, lastOrder, lastTime, isRefresh ? 1 : 2, false);
    }

    private void endLoad(boolean failed) {
        // The spinner is chosen by isRefresh, so it must still hold the value from the request
        // being answered.
        if (isRefresh) {
            listView.onRefreshComplete();
        } else {
            // Only load-more has a failed state; a failed refresh just stops its spinner.
            listView.setLoadFailed(failed);
            listView.onLoadMoreComplete();
        }
    }

    /** A refresh replaces the rows, a load-more appends them. */
    private void showRows(ArrayList<InfoEntity> rows) {
        // For example, 20 cached rows followed by a 15-row first page leave 15 rows, because both
        // arrive with isRefresh true. A 15-row load-more after 20 rows gives 35.
        if (isRefresh) {
            items.clear();
        }
        items.addAll(rows);
        // Before the first server page the empty view is left alone, so an empty cache does not
        // show the no-data view early.
        if (hasLoaded) {
            noDataLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 33 and 44 whose result extra is "readok" count; anything else,
        // including a null intent, leaves the row as it is.
        if ((resultCode == 33 || resultCode == 44) && data != null && "readok".equals(data.getStringExtra("result"))) {
            onReadResult(data);
        }
    }

    /** A "readok" answer (its own, or forwarded by ColumnScrollFragment): the opened row becomes the returned entity. */
    public void onReadResult(Intent data) {
        // The entry at selectedPosition is swapped for the entity the opened screen returned, so a
        // change such as its read mark shows in grey on the next bind.
        items.set(selectedPosition, (InfoEntity) data.getSerializableExtra("listEntity"));
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.top_back_rl)
    private void backClick(View view) {
        // With a sliding-menu host, back opens or closes the menu; otherwise it closes the
        // activity.
        if (getActivity() instanceof SlideMenuActivity) {
            ((SlideMenuActivity) getActivity()).toggle();
        } else {
            getActivity().finish();
        }
    }
}
