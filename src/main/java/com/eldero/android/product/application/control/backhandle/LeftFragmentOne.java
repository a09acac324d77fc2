/*
 * Shows the channel list in the side menu and opens the content for the chosen channel. An
 * IndexLoader and a FragmentFactory both post to one handler. Message 123 carries a channel list,
 * MSG_FINISHED triggers another loadChannels, DETAIL_TYPE carries an InfoEntity to open, and any
 * other message only dismisses the progress dialog. A chosen channel becomes a fragment from
 * FragmentFactory, which SlideMenuActivity.switchContent displays.
 */
package com.eldero.android.product.application.control.backhandle;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.adapter.ChannelOneAdapter;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.FragmentFactory;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;
import com.eldero.android.product.components.base.indexFrame.data.IndexLoader;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.product_left_fragment_one)
public class LeftFragmentOne extends BaseFragment implements
AdapterView.OnItemClickListener {

	private Handler handler;
	@ViewInject(R.id.listview)
	private ListView listView;

	private FragmentFactory fragmentFactory;//分类加载工厂
	private IndexLoader indexLoader;

	private ChannelOneAdapter adapter;
	private ProgressDialog progressDialog;
	

	private List<IndexChannel> items = new ArrayList<IndexChannel>();
	private List<IndexChannel> newItems = new ArrayList<IndexChannel>();

	/**
	 * Static, so the choice outlives this fragment instance and is shared by every instance of the
	 * class.
	 */
	public static int selectedPosition =  0;
	/**
	 * Decides whether a list update opens a fragment, and it alternates. A nonempty update while
	 * true opens the selected channel and sets it false; the next update only sets it back to
	 * true. For example, load then refresh posting two lists opens the channel once.
	 */
	public boolean isFirstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		initHandlerAndAdapter();
	}

	private void initView() {
		// The false flag makes the footer unselectable. Because it sits after the rows, item
		// positions still match indexes into items.
		listView.addFooterView(createFooterView(),null,false);
		listView.setFooterDividersEnabled(true);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.please_wait));
	}

	@SuppressLint("HandlerLeak")
	private void initHandlerAndAdapter() {
		// The no-arg Handler binds to the thread running onViewCreated, so list and fragment
		// changes happen on that thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 123) {
					// A null or empty list leaves items and the dialog untouched.
					newItems = (List<IndexChannel>) msg.obj;
					if (newItems != null && newItems.size() > 0) {
						progressDialog.dismiss();
						updateList();

					} 
				}
				else if(msg.what == IndexLoader.MSG_FINISHED){
					progressDialog.dismiss();
					indexLoader.loadChannels();
				}
				else if (msg.what == InfoLoader.DETAIL_TYPE) {
					InfoEntity entity = (InfoEntity) msg.obj;
					// Opens the detail entity as a content fragment, passing empty strings for the
					// two extra arguments.
					Fragment fragment = ComponentRouter.createFragment(getActivity(), entity, "", "");
					if (getActivity() != null
							&& getActivity() instanceof SlideMenuActivity && fragment != null) {
						((SlideMenuActivity) getActivity()).switchContent(fragment);
					}
				}
				else {

					progressDialog.dismiss();
				}
			};
		};

		// Both get this handler so that their results arrive in handleMessage; they must exist
		// before loadIndex runs.
		fragmentFactory = new FragmentFactory(getActivity(), handler);
		indexLoader = new IndexLoader(getActivity(), handler);
		adapter = new ChannelOneAdapter(items, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		loadIndex();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping the row already chosen only reveals the content pane and does not rebuild the
		// fragment.
		if (selectedPosition == position) {
			((SlideMenuActivity) getActivity()).showContent();
			return;
		}
			selectedPosition = position;
			adapter.notifyDataSetChanged();
			showSelectedFragment();
		
	}
	
	private void loadIndex(){
		// Channels are loaded first and then refreshed, and each result comes back as a message to
		// the handler.
		indexLoader.loadChannels();
		indexLoader.refreshChannels();
	}

	private void updateList() {
		this.items.clear();
		this.items.addAll(newItems);
		// A pick kept from a longer list falls back to the first channel.
		if (selectedPosition >= items.size()) {
			selectedPosition = 0;
		}
		adapter.notifyDataSetChanged();
		if (this.items.size() > 0 && isFirstLoad == true) {
			showSelectedFragment();
			isFirstLoad = false;
		} else {
			isFirstLoad = true;
		}
	}

	private void showSelectedFragment() {
		// Requires selectedPosition to be below items.size(); updateList clamps it to keep that
		// true.
		Fragment fragment = fragmentFactory
				.createFragmentFromClassify(items.get(selectedPosition));
		if (getActivity() != null
				&& getActivity() instanceof SlideMenuActivity && fragment != null) {
			((SlideMenuActivity) getActivity()).switchContent(fragment);
		}
	}
	private View createFooterView() {
		return View.inflate(getActivity(),R.layout.foot_layout, null);
		
	}
}
