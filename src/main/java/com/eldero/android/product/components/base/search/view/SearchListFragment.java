/*
 * Shows a paged list of search results and lets the user run a new keyword search or load further
 * pages. SearchLoader is built with this fragment's Handler, so every request ends in
 * handleMessage. There the refreshing and loadingMore flags decide whether the page replaces the
 * list or is appended, and which list-view callbacks to complete. When the activity is created,
 * the list view is configured, the starting keyword is read from the arguments, and page 1 is
 * requested. Reaching the list's end increments page and fetches the next one, and a failed
 * load-more rolls page back.
 */
package com.eldero.android.product.components.base.search.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.platform.widget.DefaultImageText;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.adapter.FavoriteListAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.message.model.MessageManager;
import com.eldero.android.product.components.base.search.request.SearchLoader;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 搜索列表view
 */
@ContentView(R.layout.search_infolist)
@SuppressLint("NewApi") public class SearchListFragment extends BaseFragment {
    @ViewInject(R.id.top_title_txt)
    public  TextView                                          titleText;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView                                         backButton;
    @ViewInject(R.id.list)
    public  SingleLayoutListView                              listView;
    @ViewInject(R.id.proRelLayout)
    private LinearLayout                                      progressLayout;
    @ViewInject(R.id.nodata_layout)
    private DefaultImageText                                  noDataLayout;
    // 搜索框
    @ViewInject(R.id.search_keyword_edittext)
    protected                  EditText                       keywordEdit;
    @ViewInject(R.id.search_txt)
    protected                  TextView                       searchButton;
    protected                  FavoriteListAdapter                adapter;
    /**
     * Created in initViews before the loader, because SearchLoader keeps the Handler it is given.
     */
    public                     Handler                        handler;
    protected                  SearchLoader                   loader;
    /**
     * Adapter position minus one, used to index resultList.
     */
    protected                  int                            clickedIndex;
    // 数据类
    protected                  ArrayList<InfoEntity>          resultList                      = new ArrayList<>();
    /**
     * The most recent page received. It is replaced on every successful response, and updateList
     * merges it into resultList.
     */
    protected                  ArrayList<InfoEntity>          newResultList                   = new ArrayList<>();
    // 是否正在刷新
    protected                  boolean                        refreshing                      = true;
    // 是否正在获取更多
    protected                  boolean                        loadingMore                     = false;
    // 参数
    protected                  int                            page                            = 1;
    // 是否在slideMenu中
    protected                  boolean                        isSlideMenu                     = true;
    private String resourceId                      = "";
    private String keyword                         = "";
    /**
     * The keyword actually sent. It starts from the "pramas" argument and is replaced by whatever
     * the user searches for.
     */
    private String requestParams                   = "";

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded here so the back control knows whether to return to the sliding menu's content
        // or finish the activity.
        isSlideMenu = getActivity() instanceof SlideMenuActivity;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews starts the first request, so the list view must be configured before it runs.
        configureListView();
        initViews();
    }

    /**
     * 设置listview的刷新和加载更多
     */
    private void configureListView() {
        backButton.setVisibility(View.VISIBLE);
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        // Pull-to-refresh is off and auto load-more is on. A new list comes only from a search,
        // and paging comes from scrolling.
        listView.setCanRefresh(false);
        listView.setMoveToFirstItemAfterRefresh(true);
        listView.setDoRefreshOnUIChanged(false);
    }

    @SuppressLint("HandlerLeak") public void initViews() {
        // A Handler created without a Looper binds to the calling thread, the main thread here, so
        // handleMessage can touch views directly.
        handler = new Handler() {
            @Override public void handleMessage(Message msg) {
                if (msg.what == SearchLoader.SEARCH_WHAT) {
                    newResultList = (ArrayList) msg.obj;
                    // Only a refresh shows the no-data view. An empty load-more page just appends
                    // nothing.
                    if (refreshing) {
                        listView.onRefreshComplete();
                        progressLayout.setVisibility(View.GONE);
                        if (newResultList.size() <= 0) {
                            noDataLayout.showNoData(R.drawable.search_nodata, "没有检索到相关信息", "", false);
                        } else {
                            noDataLayout.hide();
                        }
                    } else if (loadingMore) {
                        listView.setLoadFailed(false);
                        listView.onLoadMoreComplete();
                    }
                    updateList();
                } else {
                    // Any other what counts as failure, including AppConfig.requestFailed from
                    // SearchLoader.
                    if (refreshing) {
                        progressLayout.setVisibility(View.GONE);
                        noDataLayout.showNoData(R.drawable.search_nodata, "没有检索到相关信息", "", false);
                        listView.onRefreshComplete();
                    } else if (loadingMore) {
                        // Undoes the increment made in onLoad, so a retry asks for the same page.
                        // For example, a failed request for page 3 sets page back to 2, and the
                        // next onLoad asks for 3 again.
                        page--;
                        listView.setLoadFailed(true);
                        listView.onLoadMoreComplete();
                    }
                }
                super.handleMessage(msg);
            }
        };
        // The adapter is given resultList, which updateList and the reset paths change in place,
        // each following with notifyDataSetChanged.
        adapter = new FavoriteListAdapter(resultList, getActivity());
        listView.setAdapter(adapter);
        loader = new SearchLoader(getActivity(), handler);
        // Arguments are read before resetSearch so the first request uses the keyword passed in.
        readArguments();
        titleText.setText(R.string.search_title);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {

            @Override public void onLoad() {
                // The flags are flipped so handleMessage appends instead of replacing. page is
                // incremented before the request goes out.
                loadingMore = true;
                refreshing = false;
                page++;
                loadData();
            }
        });
        // 触发软键盘的搜索
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The keyboard's search key reuses the search button's click handler, and
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchButton.performClick();
                    flag = true;
                }
                return flag;
            }
        });
        // Starts the first page-1 request. refreshing is still true from its initial value, so the
        // result is treated as a fresh list.
        resetSearch();
    }

    public void loadData() {
        loader.requestSearch(page, requestParams);
    }

    protected void updateList() {
        // A refresh replaces the list and a load-more appends to it. With 20 items shown and a
        // 10-item page, a refresh leaves 10 and a load-more leaves 30.
        if (refreshing) {
            resultList.clear();
        }
        resultList.addAll(newResultList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 重置搜索,将搜索列表置为空
     */
    public void resetSearch() {
        // The flags are left untouched, so whether the answer replaces or appends depends on their
        // current values.
        page = 1;
        resultList.clear();
        adapter.notifyDataSetChanged();
        noDataLayout.hide();
        progressLayout.setVisibility(View.VISIBLE);
        loadData();
    }

    protected AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions are offset by one, so position 1 maps to resultList index 0.
            clickedIndex = position - 1;
            // When no intent can be built for the entry, the tap does nothing.
            Intent intent = ComponentRouter.buildIntent(getActivity(), resultList.get(clickedIndex), "", "");
            if (intent != null) {
                startActivity(intent);
            }
        }
    };

    @SuppressLint("ResourceAsColor") public void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            resourceId = args.getString("resourceid", "");
            // With no default given, the value is null if the key is absent.
            requestParams = args.getString("pramas");
        }
    }

    @Event(value = { R.id.search_txt })
    private void search_txtClick(View view) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        // Set before validating the keyword, so the next response is handled as a fresh list
        // rather than an appended page.
        refreshing = true;
        loadingMore = false;
        keyword = keywordEdit.getText().toString().trim();
        if (keyword == null || "".equals(keyword)) {
            ToastUtil.getInstance().showToast(getActivity().getString(R.string.search_toast_one), getActivity());
        } else {
            keyword = keyword.trim();
            if ("".equals(keyword) == false) {
                // From here on, this keyword is used for this search and for every later load-more
                // page.
                requestParams = keyword;
                // Performs the same reset as resetSearch, but only after the flags and keyword are
                // set.
                page = 1;
                resultList.clear();
                adapter.notifyDataSetChanged();
                noDataLayout.hide();
                progressLayout.setVisibility(View.VISIBLE);
                loadData();
            } else {
                ToastUtil.getInstance().showToast(getActivity().getString(R.string.search_toast_two), getActivity());
            }
        }
    }

    @Event(value = { R.id.top_back_rl })
    private void top_back_rlClick(View view) {
        // Hides the soft keyboard on every back tap, before leaving.
        new InputUtils().hideSoftInput(getActivity());
        // The cast matches the instanceof test recorded in onViewCreated.
        if (isSlideMenu) {
            ((SlideMenuActivity) getActivity()).showContent();
        } else {
            getActivity().finish();
        }
    }
}
