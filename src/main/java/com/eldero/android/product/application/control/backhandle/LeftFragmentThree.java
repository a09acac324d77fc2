/*
 * Shows the channel grid in the side menu. The loader and the factory report to one handler, which
 * has the same message cases as the other side-menu fragments. On the first nonempty list, the
 * selected channel's fragment is placed with SlideMenuActivity.initContent. Later picks from the
 * grid swap content with switchContent. selectedPosition is static and is clamped whenever the
 * list is replaced.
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
import com.eldero.android.product.application.control.adapter.ChannelThreeAdapter;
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

@ContentView(R.layout.product_left_fragment_three)
public class LeftFragmentThree extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private Handler handler;
	@ViewInject(R.id.gridview)
	private GridView gridView;

	private IndexLoader indexLoader;
	private FragmentFactory fragmentFactory;
	private ChannelThreeAdapter adapter;
	private ProgressDialog progressDialog;

	private List<IndexChannel> items = new ArrayList<IndexChannel>();
	private List<IndexChannel> newItems = new ArrayList<IndexChannel>();

	/**
	 * Static, so it is shared across instances and survives recreation of the fragment.
	 */
	public static int selectedPosition = 0;
	/**
	 * Alternates on each list update: true opens the selected channel on the pane and flips to
	 * false, and the following update only resets it to true.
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
		initProgressDialog();
		initHandlerAndAdapter();
	}

	private void initProgressDialog() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.please_wait));
	}

	@SuppressLint("HandlerLeak")
	private void initHandlerAndAdapter() {
		// Created in onViewCreated, so it is bound to that thread's looper, and every loader
		// callback runs there.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 123) {
					// An empty or missing list is ignored, and the dialog stays as it is.
					newItems = (List<IndexChannel>) msg.obj;
					if (newItems != null && newItems.size() > 0) {
						progressDialog.dismiss();
						updateList();
					} 
				}
				else if(msg.what == IndexLoader.MSG_FINISHED){
					progressDialog.dismiss();
					// A finished signal triggers loadChannels again, so the list is read once
					// more.
					indexLoader.loadChannels();
				}
				else if (msg.what == InfoLoader.DETAIL_TYPE) {
					InfoEntity entity = (InfoEntity) msg.obj;
					// Builds a fragment for the detail entity, with empty strings for the two
					// extra arguments, and shows it only when the host is a SlideMenuActivity.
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

		// Created with the handler before loadIndex, so that early results have somewhere to go.
		fragmentFactory = new FragmentFactory(getActivity(), handler);
		indexLoader = new IndexLoader(getActivity(), handler);
		adapter = new ChannelThreeAdapter(items, getActivity());
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		loadIndex();

	}
	
	/**
	 * A load followed by a refresh can post two lists, which is where the isFirstLoad alternation
	 * applies.
	 */
	private void loadIndex(){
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
			showFragmentOnPane();
			isFirstLoad = false;
		} else {
			isFirstLoad = true;
		}
	}
	
	/**
	 * Used for grid taps: it swaps the content through switchContent.
	 */
	private void showFragment() {
		Fragment fragment = fragmentFactory
				.createFragmentFromClassify(items.get(selectedPosition));
		if (getActivity() != null
				&& getActivity() instanceof SlideMenuActivity && fragment != null) {
			((SlideMenuActivity) getActivity()).switchContent(fragment);
		}
	}
	
	/**
	 * Used only for the first load: it hands the fragment to initContent instead of switchContent.
	 */
	private void showFragmentOnPane(){
		
		Fragment fragment = fragmentFactory
				.createFragmentFromClassify(items.get(selectedPosition));
		if (getActivity() != null
				&& getActivity() instanceof SlideMenuActivity && fragment != null) {
			((SlideMenuActivity) getActivity()).initContent(fragment);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A repeated tap on the current cell just shows the content pane; the cast assumes the
		// host is a SlideMenuActivity.
		if (selectedPosition == position) {
			((SlideMenuActivity) getActivity()).showContent();
			return;
		}
		selectedPosition = position;
		adapter.notifyDataSetChanged();
		showFragment();
	}

}
