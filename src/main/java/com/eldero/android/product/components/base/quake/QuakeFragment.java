/*
 * Hosts a two-tab pager of quake pages for one channel, plus header and footer buttons that open
 * other screens. onActivityCreated reads the channelId argument, binds and wires the views, then
 * starts loading through a ResourceLoader whose handler builds the pager. A 123 message carries
 * the channel's ClassifyItem list and replaces the pager adapter; MSG_SAVED triggers a fresh read
 * from the database. Tabs and pager stay in step both ways: tapping a tab moves the pager, and a
 * page change recolours the tabs.
 */
package com.eldero.android.product.components.base.quake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import com.eldero.android.product.application.control.activity.MessageCenter;
import com.eldero.android.product.application.control.activity.QuakeInfo_WebView;
import com.eldero.android.product.application.control.activity.SettingActivity;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;
import com.eldero.android.product.components.base.classify.model.ResourceLoader;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.pager.adapter.QuakePagerAdapter;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;

import java.util.ArrayList;
import java.util.List;

public class QuakeFragment extends Fragment implements View.OnClickListener {

    private List<ClassifyItem> initialItems = new ArrayList<>();
    private ViewPager viewPager;
    private List<ClassifyItem> items = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private LayoutInflater inflater;
    private RelativeLayout backLayout, searchLayout;
    private LinearLayout leftButton, centerButton, rightButton;
    private TextView domesticTab, overseasTab;
    private QuakePagerAdapter pagerAdapter;
    private Handler handler;
    private ResourceLoader loader;
    private String channelId;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.quake_contain_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: setupContent needs channelId from readArguments and the views from
        // bindViews.
        readArguments();
        bindViews();
        setupContent();
    }

    public void readArguments() {
        // The fragment needs an arguments Bundle; if the "channelId" key is missing, channelId
        // stays null.
        channelId = getArguments().getString("channelId");
    }

    public void bindViews() {
        inflater = LayoutInflater.from(getActivity());
        viewPager = rootView.findViewById(R.id.framelayout_container);
        backLayout = rootView.findViewById(R.id.top_back_rl);
        searchLayout = rootView.findViewById(R.id.top_btn_rl);
        leftButton = rootView.findViewById(R.id.bottom_left);
        centerButton = rootView.findViewById(R.id.bottom_center);
        rightButton = rootView.findViewById(R.id.bottom_right);
        domesticTab = rootView.findViewById(R.id.shennei);
        overseasTab = rootView.findViewById(R.id.guoneiwai);
        searchLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        centerButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        domesticTab.setOnClickListener(this);
        overseasTab.setOnClickListener(this);
    }

    public void setupContent() {
        // Created here so the loader can post results back to the thread running this method,
        // where the views are changed.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // On MSG_SAVED the handler reads the channel again from the database, so the pager
                // is rebuilt from the stored rows.
                if (msg.what == ResourceLoader.MSG_SAVED) {
                    loader.loadFromDb(channelId);
                } else if (msg.what == 123) {
                    // An empty list changes nothing on screen: the header buttons and the current
                    // adapter stay as they were.
                    items = (List<ClassifyItem>) msg.obj;
                    if (items.size() > 0) {
                        backLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.VISIBLE);
                        // A new adapter is needed because the one made in setupContent holds the
                        // earlier list object, and items now points at a different list.
                        pagerAdapter = new QuakePagerAdapter(getChildFragmentManager(), items, getActivity());
                        viewPager.setAdapter(pagerAdapter);
                        // Tab labels come from the first two items; with a single item the tabs
                        // keep the text from the layout.
                        if (items.size() > 1) {
                            domesticTab.setText(items.get(0).getTitle());
                            overseasTab.setText(items.get(1).getTitle());
                        }
                    }

                }
            }

        };

        loader = new ResourceLoader(getActivity(), handler);
        // Both calls use the channel read in readArguments; anything they report reaches the views
        // through the handler above.
        loader.loadFromDb(channelId);
        loader.fetchChannel(channelId);

        // Starts with the still-empty items list, so the pager shows no pages until a 123 message
        // installs a filled adapter.
        pagerAdapter = new QuakePagerAdapter(getChildFragmentManager(), items, getActivity());
        // Keeps one page on each side of the current one alive, which with two tabs means both
        // pages stay built.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            // Page selected: highlight the matching tab
            @Override
            public void onPageSelected(int index) {
                // Index 1 gets the same background pair as tapping overseasTab, and every other
                // index gets the pair used for domesticTab, so swiping and tapping end with the
                // same look.
                if (index == 1) {
                    domesticTab.setBackgroundResource(R.drawable.shengnei);
                    overseasTab.setBackgroundResource(R.drawable.shengwai1);
                } else {
                    domesticTab.setBackgroundResource(R.drawable.shengnei1);
                    overseasTab.setBackgroundResource(R.drawable.shengwai);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    //按钮的点击时间
    @Override
    public void onClick(View v) {
        // One Intent serves every case; each branch sets its own target class before starting it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.bottom_center:
                intent.setClass(getActivity(), ReportSendActivity.class);
                startActivity(intent);
                break;
            case R.id.shennei:
                domesticTab.setBackgroundResource(R.drawable.shengnei1);
                overseasTab.setBackgroundResource(R.drawable.shengwai);
                viewPager.setCurrentItem(0);
                break;
            case R.id.guoneiwai:
                domesticTab.setBackgroundResource(R.drawable.shengnei);
                overseasTab.setBackgroundResource(R.drawable.shengwai1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.bottom_left:
                intent.setClass(getActivity(), MessageCenter.class);
                startActivity(intent);
                break;
            case R.id.bottom_right:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.top_back_rl:
                // Inside HomeSlideActivity the back area toggles the sliding menu instead of
                // closing the screen; any other host activity is finished.
                if (getActivity() instanceof HomeSlideActivity) {
                    ((SlideMenuActivity) getActivity()).toggle();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.top_btn_rl:
                Bundle bundle = new Bundle();
                // The search page is a web page under AppConfig.baseUrl, and its URL and title
                // travel in a nested Bundle under the "bundle" extra.
                bundle.putString("url", AppConfig.baseUrl + "resources/jmp/interface/html/search.html");
                bundle.putString("title", "历史地震查询");
                intent.putExtra("bundle", bundle);
                intent.setClass(getActivity(), QuakeInfo_WebView.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
