/*
 * Shows a second channel grid in the side menu. Here the progress dialog is shown while loading,
 * and the selection resets to the first channel on every new list. The loader and the factory post
 * to a shared handler: lists update the grid and open channel 0, MSG_FINISHED reloads, DETAIL_TYPE
 * opens an entity, and anything else dismisses the dialog. Taps on the grid switch the content
 * through SlideMenuActivity.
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
import android.widget.GridView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.adapter.ChannelTwoAdapter;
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

@ContentView(R.layout.product_left_fragment_two)
public class LeftFragmentTwo extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private Handler handler;
	@ViewInject(R.id.gridview)
	private GridView gridView;

	private IndexLoader indexLoader;
	private FragmentFactory fragmentFactory;
	private ChannelTwoAdapter adapter;
	private ProgressDialog progressDialog;
	
	private List<IndexChannel> items = new ArrayList<IndexChannel>();
	private List<IndexChannel> newItems = new ArrayList<IndexChannel>();

	/**
	 * Static and shared by all instances, and set back to 0 on every nonempty list.
	 */
	public static int selectedPosition = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initProgressDialog();
		initHandlerAndAdapter();
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog so that it does not outlive the fragment when no message has closed
		// it.
		progressDialog.dismiss();
		super.onDestroy();
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.please_wait));
	}

	@SuppressLint("HandlerLeak")
	private void initHandlerAndAdapter() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 123) {
					// 123 carries the channel list; a null or empty list keeps the dialog showing
					// until another message or onDestroy dismisses it.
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
					// Opens the detail entity as a content fragment, passing empty strings for the
					// two extra arguments.
					InfoEntity entity = (InfoEntity) msg.obj;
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

		// Both report back through the same handler, and both must exist before loadIndex starts
		// any loading.
		fragmentFactory = new FragmentFactory(getActivity(), handler);
		indexLoader = new IndexLoader(getActivity(), handler);
		adapter = new ChannelTwoAdapter(items, getActivity());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadIndex();
	}
	
	private void loadIndex(){
		// The dialog is shown before loading begins and stays up until a nonempty list or another
		// message dismisses it.
		progressDialog.show();
		indexLoader.loadChannels();
		indexLoader.refreshChannels();
	}

	private void updateList() {
		this.items.clear();
		this.items.addAll(newItems);
		adapter.notifyDataSetChanged();
		if (this.items.size() > 0) {
				// Every nonempty list resets the pick. For example, a user on channel 3 is moved
				// back to channel 0 when a refresh result arrives, and its fragment replaces the
				// content.
				selectedPosition = 0;
				showFragment();
		} 
	}

	private void showFragment() {
		Fragment fragment = fragmentFactory
				.createFragmentFromClassify(items.get(selectedPosition));
		if (getActivity() != null
				&& getActivity() instanceof SlideMenuActivity && fragment != null) {
			((SlideMenuActivity) getActivity()).switchContent(fragment);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A repeated tap on the chosen cell only reveals the content pane instead of recreating
		// the fragment.
		if (selectedPosition == position) {
			((SlideMenuActivity) getActivity()).showContent();
			return;
		}
		
		selectedPosition = position;
		adapter.notifyDataSetChanged();
		showFragment();
	}

}
