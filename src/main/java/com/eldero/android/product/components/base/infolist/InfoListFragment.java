/*
 * Shows a pull-to-refresh list of info entries, each row a 16:9 cover image that, when tapped,
 * gets a single shared video player moved into it to play that entry's URL. onActivityCreated
 * reads the arguments, binds views, builds the handler, adapter and loader, then asks for the
 * first page. The loader posts messages to the handler, which completes the refresh or load-more
 * and merges the data into items through refreshList. Orientation changes are re-sent as a local
 * broadcast to OrientationReceiver, which switches the player's full-screen state. The lifecycle
 * callbacks pause, stop and release the player.
 */
package com.eldero.android.product.components.base.infolist;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.application.control.backhandle.BackHandledFragment;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;
import com.sina.sinavideo.sdk.VDVideoView;
import com.sina.sinavideo.sdk.VDVideoViewController;
import com.sina.sinavideo.sdk.data.VDVideoInfo;
import com.sina.sinavideo.sdk.data.VDVideoListInfo;
import com.sina.sinavideo.sdk.utils.VDVideoFullModeController;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;

import java.util.ArrayList;

/**
 * handleBackPressed overrides the BackHandledFragment hook, and its boolean result reports whether
 * this fragment took the back press.
 */
public class InfoListFragment extends BackHandledFragment {
    public SingleLayoutListView listView;
    public LinearLayout noDataLayout;
    public Handler handler;
    InfoAdapter adapter;
    protected View rootView;
    protected InfoLoader loader;
    /**
     * items is the list the adapter draws. newItems holds the page most recently delivered by the
     * handler until refreshList merges it.
     */
    protected ArrayList<InfoEntity> items = new ArrayList<InfoEntity>();
    protected ArrayList<InfoEntity> newItems = new ArrayList<InfoEntity>();
    /**
     * The refresh and load listeners and loadFirstPage always set these two flags together, one
     * true and one false. requestPage and refreshList read isRefresh, and the handler reads
     * isLoadingMore.
     */
    protected boolean isRefresh = true;
    protected boolean isLoadingMore = false;
    /**
     * The type decides which cursor requestPage fills from the last item: type 1 fills lastId and
     * lastTime, and type 2 fills lastSeq.
     */
    protected int pageType = 1;// 1按id分页 2按时间分页
    protected String lastId = "";
    protected String lastTime = "";
    protected String lastSeq = "";
    /**
     * requestPage only ever sets 1 for a refresh or 2 for any load-more. It is never incremented
     * past 2.
     */
    protected int pageIndex = 1;
    protected String resourceId = "";
    private ProgressBar progressBar;
    /**
     * This stays false until the first LIST_TYPE message, so the no-data view is not shown before
     * a real list reply.
     */
    private boolean hasLoaded = false;
    private String title;

    private LocalBroadcastManager localBroadcastManager;
    private OrientationReceiver orientationReceiver;
    private IntentFilter receiverFilter;
    public RelativeLayout topLayout;

    /**
     * The root of the player layout. It is inflated once per fragment view and moved into the
     * frame of whichever row is clicked.
     */
    private View videoContainer;
    private VDVideoView videoView;
    /**
     * 屏幕高度
     */
    int screenHeight;
    /**
     * 屏幕宽度
     */
    int screenWidth;

    double density;// 密度

    /**
     * Holds the info id of the row whose video was last started. refreshList uses it to set
     * checked again after new data arrives, so that row keeps its cover hidden.
     */
    private String selectedId = "";

    @Override
    public boolean handleBackPressed() {
        // 如果当前横屏
        if (isLandscape()) {
            // 交给视频控制器处理back事件
            if (VDVideoViewController.getInstance(getActivity()) != null) {
                // Sends a synthetic back key-down to the video controller, which can then leave
                // full-screen mode.
                VDVideoViewController.getInstance(getActivity()).onKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_BACK));
            }
            // Returns true in landscape even when no controller instance exists, so back never
            // falls through while the video is full screen.
            return true;
        }
        return false;
    }

    // 当前是否是横屏状态
    public boolean isLandscape() {
        // The orientation here comes from the video SDK's full-mode flag and not from the current
        // Configuration.
        return !VDVideoFullModeController.getInstance().getIsPortrait();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Looked up again on each change. Orientations other than landscape or portrait send no
        // broadcast.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The same action and extra are read by OrientationReceiver, which this fragment
            // registered in onCreate.
            Intent intent = new Intent("android.screen.change");
            intent.putExtra("orientation",Configuration.ORIENTATION_LANDSCAPE);
            localBroadcastManager.sendBroadcast(intent);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent("android.screen.change");
            intent.putExtra("orientation",Configuration.ORIENTATION_PORTRAIT);
            localBroadcastManager.sendBroadcast(intent);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiverFilter=new IntentFilter();
        receiverFilter.addAction("android.screen.change");
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        orientationReceiver =new OrientationReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // fragment instance and not just its view.
        localBroadcastManager.registerReceiver(orientationReceiver,receiverFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.infolist, container, false);
        // Runs before any row is built, because getView sizes rows from screenWidth.
        initScreenMetrics();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters here. resourceId must be read before loadFirstPage, listView must be
        // bound before initListeners sets its adapter, and the loader made in initListeners must
        // exist before loadFirstPage.
        readArguments();
        bindViews();
        initListeners();
        loadFirstPage();
    }

    /**
     * 控件绑定
     */
    private void bindViews() {
        listView = rootView.findViewById(R.id.list);
        noDataLayout = rootView.findViewById(R.id.list_nodata_layout);
        progressBar = rootView.findViewById(R.id.content_progressbarloading);
        topLayout = rootView.findViewById(R.id.top_rl);
        // Inside SlideMenuActivity the top bar takes no space (GONE). Elsewhere it is hidden but
        // keeps its space (INVISIBLE).
        if (getActivity() instanceof SlideMenuActivity) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.INVISIBLE);
        }
        // Turns on pull-to-refresh and automatic load-more when the list is scrolled to its end.
        listView.setCanLoadMore(true);
        listView.setAutoLoadMore(true);
        listView.setCanRefresh(true);
        listView.setMoveToFirstItemAfterRefresh(false);
        listView.setDoRefreshOnUIChanged(false);
        // A single player view is inflated per fragment view and moved into whichever row is
        // clicked. A view made again (back from the back stack, or a pager page attached again)
        // releases the player of the view before.
        if (videoView != null) {
            videoView.release(false);
        }
        // Inflated with no parent, so it belongs to no row until the first click adds it.
        videoContainer = LayoutInflater.from(getActivity()).inflate(R.layout.video_layout, null);
        videoView = videoContainer.findViewById(R.id.vv1);
        // Passes the player's own parent layout to the SDK as its container.
        videoView.setVDVideoViewContainer((ViewGroup) videoView.getParent());
    }

    /**
     * 初始化监听
     */
    @SuppressLint("HandlerLeak")
    public void initListeners() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages are told apart by what: a LIST_TYPE message carries a serialized list
                // in its data bundle, and a 123 message carries the list in obj.
                if (msg.what == InfoLoader.LIST_TYPE) {
                    if (isLoadingMore) {
                        listView.setLoadFailed(false);
                        listView.onLoadMoreComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                    // Set only after a LIST_TYPE message. A 123 message that arrives first fills
                    // the list but leaves the no-data view alone in refreshList.
                    hasLoaded = true;
                    // An unchecked cast. The bundle entry is expected to be an ArrayList of
                    // InfoEntity.
                    newItems = (ArrayList<InfoEntity>) msg.getData().getSerializable("infolist");
                    refreshList();
                } else if (msg.what == 123) {
                    // This branch ends neither a refresh nor a load-more, and it does not set
                    // hasLoaded.
                    newItems = (ArrayList<InfoEntity>) msg.obj;
                    refreshList();
                } else {
                    // This is any message other than LIST_TYPE or 123. Load-more is marked failed;
                    // a refresh just stops.
                    if (isLoadingMore) {
                        listView.setLoadFailed(true);
                        listView.onLoadMoreComplete();
                    } else {
                        listView.onRefreshComplete();
                    }
                    // On failure with data on screen the no-data view is hidden. On failure with
                    // an empty list only the spinner is hidden.
                    if (items.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
                super.handleMessage(msg);
            }
        };
        adapter = new InfoAdapter();
        listView.setAdapter(adapter);
        loader = new InfoLoader(getActivity(), handler);
        listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull resets to page 1, and refreshList will then replace items instead of
                // appending to them.
                isRefresh = true;
                isLoadingMore = false;
                requestPage();
            }
        });
        listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more appends, and requestPage derives its cursor from the last item
                // currently in items.
                isLoadingMore = true;
                isRefresh = false;
                requestPage();
            }
        });
    }

    /**
     * 加载第一页
     */
    public void loadFirstPage() {
        isRefresh = true;
        isLoadingMore = false;
        // Both loader calls use the resourceId read from the arguments and the current pageType.
        loader.loadInfoList(resourceId, pageType);
        requestPage();
    }

    /**
     * 请求分页
     */
    public void requestPage() {
        // The cursors are cleared on every call, so a refresh always sends empty strings for them.
        lastId = "";
        lastTime = "";
        lastSeq = "";
        if (isRefresh) {
            pageIndex = 1;
        } else if (isLoadingMore) {
            // For example, a last item with topId 57 and orderId 1200 sends lastId "57" and
            // lastTime "1200". With an empty list the cursors stay empty, but pageIndex is still
            // 2.
            if (pageType == 1 && items.size() > 0) {
                lastId = items.get(items.size() - 1).getTopId() + "";
                lastTime = items.get(items.size() - 1).getOrderId() + "";
            }
            if (pageType == 2 && items.size() > 0) {
                lastSeq = items.get(items.size() - 1).getTime();
            }
            pageIndex = 2;
        }
        loader.requestInfoList(resourceId, pageType, lastId, lastTime, lastSeq, pageIndex, false);
    }

    /**
     * 刷新信息列表
     */
    protected void refreshList() {
        if (isRefresh) {
            // On refresh the new page replaces the list. On load-more it is appended, and entries
            // already in items are not removed as duplicates.
            items.clear();
        }
        items.addAll(newItems);
        // Before the first LIST_TYPE reply, the no-data view keeps whatever visibility the layout
        // gave it.
        if (hasLoaded) {
            if (items.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        // When no video has been started, the checked flags that came with the entries are left as
        // they are.
        if (!TextUtils.isEmpty(selectedId)) {
            for (int i = 0; i < items.size(); i++) {
                if (selectedId.equals(items.get(i).getInfoId())) {
                    items.get(i).checked = true;
                } else {
                    items.get(i).checked = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    // 取得启动参数
    @SuppressLint("NewApi")
    public void readArguments() {
        Bundle arg = getArguments();
        // With no arguments, resourceId stays "" and title stays null.
        if (arg != null) {
            // Below API 12 Bundle has no getString with a default, so a missing or empty value is
            // mapped to "" by hand. Both branches yield "" for a missing key.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
                resourceId = TextUtils.isEmpty(arg.getString("resourceid")) ? "" : arg.getString("resourceid");
                title = TextUtils.isEmpty(arg.getString("title")) ? "" : arg.getString("title");
            } else {
                resourceId = arg.getString("resourceid", "");
                title = arg.getString("title", "");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm;
        // peekDecorView returns null before the window's decor exists, in which case there is no
        // keyboard to hide.
        View focusView = getActivity().getWindow().peekDecorView();
        if (focusView != null) {
            imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    // 在activity的生命周期中调用VDVideoViewController的对应方法
    @Override
    public void onPause() {
        super.onPause();
        // The controller instance can be absent, so it is checked before each lifecycle call. The
        // fragment's own player is paused as well.
        if (VDVideoViewController.getInstance(getActivity()) != null) {
            VDVideoViewController.getInstance(getActivity()).onPause();
        }
        videoView.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback in both the controller and the view when the fragment is no longer
        // visible.
        if (VDVideoViewController.getInstance(getActivity()) != null) {
            VDVideoViewController.getInstance(getActivity()).onStop();
        }
        videoView.stop();
    }

    @Override
    public void onDestroy() {
        if (videoView != null) {
            // Releases the player before the receiver registered in onCreate is removed.
            videoView.release(false);
        }
        localBroadcastManager.unregisterReceiver(orientationReceiver);
        super.onDestroy();
    }

    private void initScreenMetrics() {
        // Without an attached activity the fields stay 0, and rows would then be sized 0 by 0.
        if (getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // For example, a 480 dpi screen gives a density of 480 / 160.0 = 3.0.
            density = dm.densityDpi / 160.0;// 当前的密度
            screenHeight = dm.heightPixels;
            screenWidth = dm.widthPixels;
        }
    }

    /**
     * 用于处理横竖屏状态变化
     */
    private int screenOrientation;
    class OrientationReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                // A missing extra reads as 0, which matches neither orientation, so nothing
                // happens.
                screenOrientation = intent.getIntExtra("orientation",0);
                if(screenOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    if (videoView != null) {
                        // Landscape marks both the view and the shared controller as full screen.
                        // Portrait below only resets the view.
                        videoView.setIsFullScreen(true);
                        VDVideoViewController
                                .getInstance(getActivity())
                                .setIsFullScreen(true);
                        Log.i("hhj1", "onConfigurationChanged---横屏===========================================================");
                    }
                }else if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
                    if (videoView != null) {
                        videoView.setIsFullScreen(false);
                        Log.i("hhj1", "onConfigurationChanged---竖屏=======================================================");
                    }
                }
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadImage(final ImageView imgView, String url) {
        ImageLoader.loadImage(url, imgView, new CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {
                // onError clears a recycled row's previous image; onCancelled and onFinished do
                // nothing.
                imgView.setImageDrawable(drawable);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Clearing on error stops a reused row from showing the previous entry's image.
                imgView.setImageDrawable(null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private class InfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {   // 设定列表的数量
            // The count is read from the live items list, so any change to it needs
            // notifyDataSetChanged to reach the screen.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the row position, so ids shift when items are added above a row or
            // removed.
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final InfoEntity info = items.get(position);
            String imgPath = info.getImageUrl();
            String title = info.getInfoTitle();
            String videoUrl = info.getUrl();
            ViewHolder viewHolder = null;
            if (convertView == null) {
                // Runs only for fresh rows. Recycled rows reuse the holder stored in the tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_bigvideo1, null);
                viewHolder = new ViewHolder();
                viewHolder.titleView = convertView.findViewById(R.id.infolist_item_first_text);
                viewHolder.imageView = convertView.findViewById(R.id.infolist_item_first_img);
                viewHolder.bigPicLayout = convertView.findViewById(R.id.rl_bigpic);
                viewHolder.videoLayout = convertView.findViewById(R.id.video_layout);
                // The height is 9/16 of the screen width with integer division, for example 1080 *
                // 9 / 16 = 607.
                int videoHeight = screenWidth * 9 / 16;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, videoHeight);
                viewHolder.videoLayout.setLayoutParams(layoutParams);
                viewHolder.bigPicLayout.setLayoutParams(layoutParams);
                // Each row view owns one listener, which is bound again below on every getView
                // because rows are recycled to other positions.
                viewHolder.clickListener = new VideoClickListener();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.titleView.setText(title);
            loadImage(viewHolder.imageView, imgPath);
            // A checked row hides its cover so the player added under it shows. INVISIBLE keeps
            // the cover's space, so the row height does not change.
            if (info.checked) {
                viewHolder.bigPicLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.bigPicLayout.setVisibility(View.VISIBLE);
            }
            if (viewHolder.bigPicLayout != null) {
                // Rebinds the target frame, title, URL and position to the entry now shown in this
                // recycled row.
                viewHolder.clickListener.bindData(viewHolder.videoLayout, title, videoUrl, position);
                viewHolder.bigPicLayout.setOnClickListener(viewHolder.clickListener);
            }
            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            ImageView imageView;
            RelativeLayout bigPicLayout;
            FrameLayout videoLayout;
            VideoClickListener clickListener;

        }

        class VideoClickListener implements View.OnClickListener {
            ViewGroup videoContainer;
            String videoTitle;
            String videoUrl;
            int position;

            /**
             * Only stores values. Nothing happens until onClick.
             */
            public void bindData(final ViewGroup container, final String title, final String videoUrl, final int position) {
                this.videoContainer = container;
                this.videoTitle = title;
                this.videoUrl = videoUrl;
                this.position = position;
            }


            @Override
            public void onClick(View v) {
                ViewGroup parent = null;

                // The fragment's player layout, not the listener's own field of the same name,
                // which is this row's frame.
                View view = InfoListFragment.this.videoContainer;
                if (view != null && videoContainer != null) {
                    // 如果父控件不为空
                    if (view.getParent() != null) {
                        // Emptying the old parent detaches the player from the row it was last in,
                        // because a view can have only one parent at a time.
                        parent = (ViewGroup) view.getParent();
                        // 先清空视频的父控件
                        parent.removeAllViews();
                    }
                    videoContainer.addView(view);

                    // Builds a one-entry playlist, so play(0) starts this row's URL.
                    VDVideoListInfo list = new VDVideoListInfo();

                    VDVideoInfo item = new VDVideoInfo();
                    item.mTitle = videoTitle;
                    item.mPlayUrl = videoUrl;

                    list.addVideoInfo(item);
                    // 这里，则是调用了 SDK 中，打开网络视频，播放视频的入口
                    videoView.open(getActivity(), list);
                    videoView.play(0);

                    // 清除所有选中状态，只把当前点击的item设置为true
                    for (InfoEntity entity : items) {
                        entity.checked = false;
                    }
                    // The bound position can be past the end if items shrank after binding, so the
                    // selection is only recorded when it is in range.
                    if(position<items.size()){
                        selectedId = items.get(position).getInfoId();
                        items.get(position).checked = true;
                    }
                    // Redraws the list so the previously checked row shows its cover again and
                    // this row hides its cover.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
