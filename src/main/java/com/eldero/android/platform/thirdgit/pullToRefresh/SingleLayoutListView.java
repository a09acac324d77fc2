/*
 * Extends ListView with a header row for pull-to-refresh and a footer row for loading more.
 * onTouchEvent follows a downward drag while the top row is showing, and a release past 60 dp
 * marks the list as refreshing and calls the refresh listener. The footer shows only when loading
 * more is enabled and data rows exist; a tap, or with auto load a scroll to the last row, marks it
 * loading and calls the load listener. The refreshing, loading and loadFailed flags stay set until
 * the caller reports back through onRefreshComplete, onLoadMoreComplete or setLoadFailed.
 */
package com.eldero.android.platform.thirdgit.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with one header row (pull-to-refresh state) and one footer row (load more).
 * Row positions given to item click listeners therefore start at 1 for the first data row.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    private TextView headerText;
    private TextView footerText;
    private OnRefreshListener refreshListener;
    private OnLoadListener loadListener;

    /**
     * Set by the caller; canLoadMore and autoLoadMore also decide whether the footer is shown and
     * whether scrolling loads.
     */
    private boolean canLoadMore;
    private boolean autoLoadMore;
    private boolean canRefresh;
    private boolean moveToFirstItemAfterRefresh;

    /**
     * While loading is true no second load starts, by tap or by scroll, until onLoadMoreComplete
     * clears it.
     */
    private boolean refreshing;
    private boolean loading;
    private boolean loadFailed;
    // Row count at the last auto load, so an empty page does not trigger another load by itself.
    private int lastAutoLoadTotal = -1;

    /**
     * Tracks one drag gesture; cleared on every down, up and cancel.
     */
    private boolean pulling;
    private float pullStartY;
    private boolean releaseToRefresh;

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int pad = dp(12);
        // The rows are wrappers so the inner text can be hidden while the row itself stays.
        LinearLayout header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(pad, pad, pad, pad);
        // Hidden until a pull or startRefresh shows it.
        headerText.setVisibility(View.GONE);
        header.addView(headerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Not selectable, so taps on the header row do not reach item click listeners.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(pad, pad, pad, pad);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same tap works as a first manual load and as a retry after a failure, which
                // it clears first; it is ignored while a load runs.
                if (canLoadMore && !loading) {
                    loadFailed = false;
                    doLoad();
                }
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);

        setOnScrollListener(this);
    }

    /**
     * Example: at density 3.0, dp(60) is 180 px.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        updateFooter();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        updateFooter();
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setMoveToFirstItemAfterRefresh(boolean moveToFirstItemAfterRefresh) {
        this.moveToFirstItemAfterRefresh = moveToFirstItemAfterRefresh;
    }

    /** Every caller passes false: a size change never starts a refresh, so there is nothing to store. */
    public void setDoRefreshOnUIChanged(boolean doRefreshOnUIChanged) {
    }

    /** Shows the refreshing header; the caller sends its own request. */
    public void startRefresh() {
        refreshing = true;
        // Scrolls to the header row so the refresh text is visible.
        headerText.setText("正在刷新...");
        headerText.setVisibility(View.VISIBLE);
        setSelection(0);
    }

    /** A pull shows the refresh state and asks the listener. */
    private void pullRefresh() {
        startRefresh();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerText.setVisibility(View.GONE);
        // Cleared so the first bottom reach after a refresh can auto load even if the row total
        // equals the one from before.
        lastAutoLoadTotal = -1;
        if (moveToFirstItemAfterRefresh) {
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        // Auto load can fire again, but only once the row total differs from lastAutoLoadTotal.
        loading = false;
        updateFooter();
    }

    /** A failed load shows "tap to retry" in the footer and stops auto loading until tapped. */
    public void setLoadFailed(boolean failed) {
        loadFailed = failed;
        updateFooter();
    }

    private void doLoad() {
        loading = true;
        updateFooter();
        if (loadListener != null) {
            loadListener.onLoad();
        }
    }

    private int dataCount() {
        // The adapter count includes the header and footer rows, e.g. 10 data rows give a count of
        // 12 and a result of 10.
        return getAdapter() == null ? 0 : getAdapter().getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }

    private boolean footerShown() {
        // No footer on an empty list, so it never offers to load more of nothing.
        return canLoadMore && dataCount() > 0;
    }

    private void updateFooter() {
        int visibility = footerShown() ? View.VISIBLE : View.GONE;
        // Both setters are skipped when nothing changes, since each asks for a layout and a layout
        // ends in onScroll, which could post this update again.
        if (footerText.getVisibility() != visibility) {
            footerText.setVisibility(visibility);
        }
        // Loading outranks failure, which outranks the plain load-more text.
        String text = loading ? "正在加载..." : loadFailed ? "加载失败，点击重试" : "加载更多";
        if (!text.contentEquals(footerText.getText())) {
            footerText.setText(text);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Also called at the end of every layout, where a child's layout request is not heard,
        // so footer changes and loads are posted to run after it.
        if ((footerText.getVisibility() == View.VISIBLE) != footerShown()) {
            post(footerUpdate);
        }
        // The totals count the header and footer; e.g. first 5, visible 8 and total 13 reach 13,
        // so the footer row is on screen and a load starts.
        if (canLoadMore && autoLoadMore && !loading && !loadFailed && !refreshing
                && dataCount() > 0 && totalItemCount != lastAutoLoadTotal
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // If the page adds no rows the total stays the same, so the next scroll does not load
            // again.
            lastAutoLoadTotal = totalItemCount;
            // Set now rather than in the posted run, so onScroll calls before it runs cannot post
            // a second load.
            loading = true;
            post(autoLoad);
        }
    }

    private final Runnable footerUpdate = new Runnable() {
        @Override
        public void run() {
            updateFooter();
        }
    };

    private final Runnable autoLoad = new Runnable() {
        @Override
        public void run() {
            doLoad();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Position 0 is the header row, so a pull only counts when the list is at its very
                // top.
                if (canRefresh && !refreshing && getFirstVisiblePosition() == 0) {
                    if (!pulling) {
                        pulling = true;
                        // The start is the first qualifying move, not the down event, so a drag
                        // that began lower in the list is measured from where the top was reached.
                        pullStartY = ev.getY();
                    }
                    float distance = ev.getY() - pullStartY;
                    // Example: at density 2.0 the drag must pass 120 px before a release
                    // refreshes.
                    releaseToRefresh = distance > dp(60);
                    headerText.setText(releaseToRefresh ? "松开刷新" : "下拉刷新");
                    // Dragging back above the start point hides the header again.
                    headerText.setVisibility(distance > 0 ? View.VISIBLE : View.GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling && !refreshing) {
                    // A cancelled gesture never refreshes, even past the threshold.
                    if (releaseToRefresh && ev.getAction() == MotionEvent.ACTION_UP) {
                        pullRefresh();
                    } else {
                        headerText.setVisibility(View.GONE);
                    }
                }
                pulling = false;
                releaseToRefresh = false;
                break;
        }
        // The parent still gets every event, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
