/*
 * Shows one channel's classify items as a grid, opens a tapped item in WrapFragmentActivity, and
 * shapes its title bar by whether it runs inside a SlideMenuActivity. Setup happens in
 * onActivityCreated: the arguments supply the channel id and title, the title bar is set, and then
 * the adapter, the handler and the ResourceLoader are created and loading starts. The handler is
 * given to the loader and reacts to three kinds of message. Code 123 carries a list that replaces
 * the grid's contents, MSG_SAVED ends loading and requests another stored read, and any other code
 * ends loading.
 */
package com.eldero.android.product.components.base.classify.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.classify.adapter.ClassifyGridAdapter;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;
import com.eldero.android.product.components.base.classify.model.ResourceLoader;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分类serevice的显示网格页
 */
@ContentView(R.layout.column_level_fragment)
public class ClassifyFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout topBackLayout;

    @ViewInject(R.id.top_back_img)
    private ImageView topBackImg;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView topArrowBackImg;

    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topBtnLayout;
    @ViewInject(R.id.top_setting_btn)
    private ImageView topSettingBtn;

    @ViewInject(R.id.top_title_txt)
    private TextView titleText;

    @ViewInject(R.id.classify_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.classify_nodata)
    private LinearLayout noDataLayout;

    @ViewInject(R.id.classify_level_grid)
    private GridView gridView;

    private ResourceLoader presenter;

    /**
     * Made in initViews with the no-argument constructor, so it is bound to the thread running
     * onActivityCreated, and its callbacks touch views directly.
     */
    private Handler handler;
    private ClassifyGridAdapter gridAdapter;

    private String channelId;
    private String title;

    private List<ClassifyItem> items = new ArrayList<ClassifyItem>();
    /**
     * Holds the last list received with code 123. refreshGrid copies it into items instead of
     * handing it over, because the adapter keeps its own reference to items.
     */
    private List<ClassifyItem> pendingItems = new ArrayList<ClassifyItem>();

    // 判断是否是侧滑菜单内的Fragment
    protected boolean inSlideMenu = true;
    /**
     * Stays false until MSG_SAVED. Until then refreshGrid never shows the empty state, so an empty
     * stored read leaves the progress bar showing.
     */
    private boolean loaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Decided here, which runs before onActivityCreated, so initTitleBar and onClick both see
        // the final value.
        if (getActivity() instanceof SlideMenuActivity) {
            inSlideMenu = true;
        } else {
            inSlideMenu = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Order matters: the arguments must be read before the title is set and before initViews
        // starts a load for channelId.
        loadArguments();
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleText.setText(title);
        if (inSlideMenu) {
            topBtnLayout.setVisibility(View.VISIBLE);
            topBackImg.setVisibility(View.VISIBLE);
            topSettingBtn.setVisibility(View.VISIBLE);
        } else {
            topArrowBackImg.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("HandlerLeak")
    private void initViews() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // loaded is set before the stored read is requested again, so the refresh that
                // read produces may show the empty state.
                if (msg.what == ResourceLoader.MSG_SAVED) {
                    progressBar.setVisibility(View.GONE);
                    loaded = true;
                    presenter.loadFromDb(channelId);
                } else if (msg.what == 123) {
                    pendingItems = (List<ClassifyItem>) msg.obj;
                    // A non-empty list hides both indicators at once. An empty list leaves them
                    // for refreshGrid and the loaded flag to decide.
                    if (pendingItems.size() > 0) {
                        progressBar.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                    refreshGrid();
                } else {
                    // Any other code ends loading and shows the empty state only if the grid
                    // currently holds no items.
                    progressBar.setVisibility(View.GONE);
                    if(items.size() > 0){
                        noDataLayout.setVisibility(View.GONE);
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        gridAdapter = new ClassifyGridAdapter(getActivity(), items);
        gridView.setAdapter(gridAdapter);
        // The loader must exist before loadData, which calls it straight away.
        presenter = new ResourceLoader(getActivity(), handler);
        loadData();
        gridView.setOnItemClickListener(this);
        topBackLayout.setOnClickListener(this);
        topBtnLayout.setOnClickListener(this);

    }

    public void loadArguments() {
        Bundle args = getArguments();
        // With no arguments, channelId and title stay null and are passed on as null.
        if (args != null) {
            channelId = args.getString("channelId");
            title = args.getString("title");
        }
    }

    private void loadData(){
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // The stored read is requested before the channel fetch. What the fetch saves is read
        // again once MSG_SAVED arrives.
        presenter.loadFromDb(channelId);
        presenter.fetchChannel(channelId);
    }

    private void refreshGrid() {
        items.clear();
        items.addAll(pendingItems);

        // Before the fetch is saved, an empty list only clears the grid and leaves the indicators
        // unchanged.
        if(loaded){
            if (items.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        // position indexes items, the same list the adapter draws, so the tap maps to the item
        // shown in that cell.
        ClassifyItem classifyEntity = items.get(position);
        Intent intent = new Intent(getActivity(), WrapFragmentActivity.class);
        intent.putExtra("from", "classify");
        // Passed as an intent extra, so ClassifyItem has to be Serializable or Parcelable.
        intent.putExtra("classifyEntity", classifyEntity);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Back opens the slide menu when the fragment is hosted in SlideMenuActivity and otherwise
        // closes the activity. The top button acts only inside SlideMenuActivity.
        if(view.getId() == R.id.top_back_rl) {
            if (inSlideMenu) {
                ((SlideMenuActivity) getActivity()).showMenu();
            } else {
                getActivity().finish();
            }
        } else if(view.getId() == R.id.top_btn_rl) {
            if (getActivity() instanceof SlideMenuActivity) {
                ((SlideMenuActivity) getActivity()).showSecondaryMenu();
            }
        }
    }
}
