/*
 * Shows a channel's items as tabbed pages in a ViewPager, with a top bar and three bottom buttons.
 * onActivityCreated reads the "channelId" and "title" arguments, binds views, then builds the
 * handler, adapter and loader and starts loading. Loading runs in two passes. loadFromDb posts the
 * cached items as what 123. fetchChannel asks the server and, after new rows are saved, posts
 * MSG_SAVED, which makes the handler set loadRequested and reread the database. The items list is
 * handed to the pager adapter, and refreshItems refills it in place.
 */
package com.eldero.android.product.components.base.classify.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.MessageCenter;
import com.eldero.android.product.application.control.activity.QuakeInfo_WebView;
import com.eldero.android.product.application.control.activity.SettingActivity;
import com.eldero.android.product.components.base.classify.adapter.ClassifyPagerAdapter;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;
import com.eldero.android.product.components.base.classify.model.ResourceLoader;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;
import com.eldero.android.product.components.base.infolist.ResultDetailFragment;
import com.eldero.android.product.components.base.infolist.ResultListFragment;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class ColumnScrollFragment extends Fragment implements View.OnClickListener{
	
	private ImageView topBackImg, arrowBackImg;
	public RelativeLayout topBtnLayout;
	private RelativeLayout topBackLayout;
	private ImageView settingBtn;
	private ViewPager pager;
	
	private TextView titleText;
	private ProgressBar progressBar;
	private LinearLayout noDataLayout;
	private TabLayout tabLayout;
	private View rootView;
	/**
	 * Passed to ClassifyPagerAdapter at construction; refreshItems clears and refills this same
	 * list rather than assigning a new one, then notifies the adapter.
	 */
	private List<ClassifyItem> items   = new ArrayList<>();
	/**
	 * Holds the latest list received in a what 123 message; refreshItems copies it into items.
	 */
	private List<ClassifyItem> fetched = new ArrayList<>();
	private ClassifyPagerAdapter pagerAdapter;
	private String channelId;
	private String title;

	private LinearLayout bottomLeft, bottomCenter, bottomRight;
	
	private Handler handler;
    private ResourceLoader loader;
	
    int index = 0;
	protected boolean inSlidingMenu = true;
	/**
	 * Set once the server has saved new rows; from then on refreshItems ends the load and shows
	 * the no-data view if the reread is empty. Only the handler sets it, and nothing clears it, so
	 * every later database read also ends the load.
	 */
	private boolean loadRequested = false;
    
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating through a clone of the inflater wrapped in the StyledIndicators theme applies
		// that theme to this layout only, not to the host activity.
		ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.StyledIndicators); 
		LayoutInflater localInflater = inflater.cloneInContext(contextThemeWrapper); 
    	rootView = localInflater.inflate(R.layout.column_scroll_fragment, container,false);
    	// The host type sets the top bar. Inside SlideMenuActivity, the back area toggles the menu
    	// and the search and setting buttons show. Elsewhere, only the arrow shows and back
    	// finishes the activity.
    	if(getActivity() instanceof SlideMenuActivity){
    		inSlidingMenu = true;
    	}else{
    		inSlidingMenu = false;
    	}
    	return rootView;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Order matters: bindViews sets the title read here, and initComponents needs the bound
    	// pager, tab and progress views.
    	readArguments();
    	bindViews();
    	initComponents();
    }
    
	private void bindViews() {
        topBtnLayout  = rootView.findViewById(R.id.top_btn_rl);
        topBackLayout = rootView.findViewById(R.id.top_back_rl);
		topBackImg    = rootView.findViewById(R.id.top_back_img);
		arrowBackImg  = rootView.findViewById(R.id.top_arrow_back_img);
		settingBtn    = rootView.findViewById(R.id.top_setting_btn);
		titleText     = rootView.findViewById(R.id.top_title_txt);
		pager         = rootView.findViewById(R.id.pager);
		tabLayout     = rootView.findViewById(R.id.tablayout);
		progressBar   = rootView.findViewById(R.id.classify_progressbar);
		noDataLayout  = rootView.findViewById(R.id.classify_nodata);
		
        bottomLeft   = rootView.findViewById(R.id.bottom_left);
        bottomCenter = rootView.findViewById(R.id.bottom_center);
        bottomRight  = rootView.findViewById(R.id.bottom_right);
        
        titleText.setText(title);
		if(inSlidingMenu){
			topBtnLayout.setVisibility(View.VISIBLE);
			topBackImg.setVisibility(View.VISIBLE);
			settingBtn.setVisibility(View.VISIBLE);			
		}else{
			arrowBackImg.setVisibility(View.VISIBLE);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void initComponents() {
        // Handler() without a Looper binds to the calling thread's looper, so messages posted from
        // the loader's background thread are handled on the UI thread, where views may change.
        // MSG_SAVED triggers a reread, 123 carries items, and anything else, such as
        // AppConfig.requestFailed, ends the progress bar.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Example: a successful fetch saves rows and sends MSG_SAVED; this reread then
                // returns a 123 message, which refreshItems handles with loadRequested already
                // true.
                if (msg.what == ResourceLoader.MSG_SAVED) {
                	loadRequested = true;
                    loader.loadFromDb(channelId);
                } else if (msg.what == 123) {
                    fetched = (List<ClassifyItem>) msg.obj;
                    refreshItems();
                    // Before the first save, an empty cache leaves the progress bar up, so the
                    // server fetch can still fill the pages.
                    if (fetched.size() > 0){
                        progressBar.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.GONE);
                    }
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (items.size() > 0) {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }

            }
        };
		
		pagerAdapter = new ClassifyPagerAdapter(getChildFragmentManager(), items, getActivity());
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		pager.setAdapter(pagerAdapter);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
		tabLayout.setupWithViewPager(pager);
		
		loader = new ResourceLoader(getActivity(), handler);
		loadData();
		
		topBackLayout.setOnClickListener(this);
		topBtnLayout.setOnClickListener(this);
		bottomLeft.setOnClickListener(this);
		bottomRight.setOnClickListener(this);
		bottomCenter.setOnClickListener(this);
	}
	
	public  void readArguments(){
		Bundle args = getArguments();
		channelId = args.getString("channelId");
		title = args.getString("title");
	}
	private void loadData() {
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        // Both start at once: the database read answers after its 500 ms wait, and the HTTP fetch
        // answers whenever the server replies, in either order.
        loader.loadFromDb(channelId);
        loader.fetchChannel(channelId);
    }
	
	private void refreshItems( ) {
        items.clear();
        items.addAll(fetched);
        if(loadRequested){
        	// The reread after a save ends the load, also when it comes back empty.
        	progressBar.setVisibility(View.GONE);
        	if(items.size() >  0){
        		noDataLayout.setVisibility(View.GONE);
        	}else{
        		noDataLayout.setVisibility(View.VISIBLE);
        	}
        }
        // The refill must come first so the adapter sees the new items; refreshTabs then rebuilds
        // the tab labels from the adapter.
        pagerAdapter.notifyDataSetChanged();
        refreshTabs();
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.top_back_rl:
				// Opens the menu drawer when hosted by SlideMenuActivity; otherwise leaves by
				// finishing the host activity.
				if(inSlidingMenu){
					((SlideMenuActivity)getActivity()).toggle();
				}else{
					getActivity().finish();
				}
				break;
			case R.id.top_btn_rl:
				// QuakeInfo_WebView gets the url and a fixed title inside a nested Bundle under
				// the "bundle" extra, not as top-level extras.
				Intent intent = new Intent();
		        Bundle bundle = new Bundle();
		        bundle.putString("url",AppConfig.baseUrl
		                + "resources/jmp/interface/html/search.html");
		        bundle.putString("title", "历史地震查询");
		        intent.putExtra("bundle", bundle);
		        intent.setClass(getActivity(), QuakeInfo_WebView.class);
		        startActivity(intent);
				break;
			case R.id.bottom_left:
				intent = new Intent();
				intent.setClass(getActivity(),
						MessageCenter.class);
				startActivity(intent);
				break;
			case R.id.bottom_right:
				intent = new Intent();
		        intent.setClass(getActivity(),
		                SettingActivity.class);
		        startActivity(intent);
		        break;
			case R.id.bottom_center:
				intent = new Intent();
				intent.setClass(getActivity(), ReportSendActivity.class);
				startActivity(intent);
				break;
		default:
			break;
		}
	}
	
	private void refreshTabs() {
        // Rebuilds the tabs from the adapter's pages after the items change; requestLayout makes
        // the bar measure its new tabs.
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
        tabLayout.requestLayout();
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only for result code 33 or 44 whose "result" extra equals "readok"; calling equals
		// on the literal also copes with a missing extra.
		if((resultCode == 33 || resultCode == 44) && data != null && "readok".equals(data.getStringExtra("result"))) {
			// Finds the current page's child fragment by the tag "android:switcher:" + pager id +
			// ":" + position. If no fragment has that tag, or it is neither a ResultDetailFragment
			// nor a ResultListFragment, nothing happens.
			Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId()+ ":" + pager.getCurrentItem());
			if(fragment instanceof ResultDetailFragment){
				((ResultDetailFragment)fragment).onReadResult(data);
			}else if(fragment instanceof ResultListFragment){
				((ResultListFragment)fragment).onReadResult(data);
			}
				
		}
	}
}
