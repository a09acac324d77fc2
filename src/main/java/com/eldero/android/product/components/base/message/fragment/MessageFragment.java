/*
 * Shows a pull-to-refresh list of messages, loaded through a MessageManager that posts its results
 * back to this fragment's Handler. Once the activity exists it sets up the header and list, then
 * shows the locally stored messages and asks the server for the newest ones. The refresh and
 * load-more listeners set isRefresh, isLoadingMore and page before calling requestData. The
 * handler reads isRefresh to end the right indicator, and refreshUi reads it to replace or append
 * the rows. Tapping a row opens it for a result, and a returned entity that is marked as read
 * replaces that row.
 */
package com.eldero.android.product.components.base.message.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.base.info.adapter.FavoriteListAdapter;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.base.message.model.MessageManager;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.infolist)
@SuppressLint("NewApi")
public class MessageFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Created in initList and given to MessageManager, so every reply for this list comes through
	 * it on the main thread.
	 */
	public Handler handler;
	protected ArrayList<InfoEntity> items = new ArrayList<InfoEntity>();
	/**
	 * The last batch received; refreshUi merges it into items, which is the list the adapter
	 * shows.
	 */
	protected ArrayList<InfoEntity> newItems = new ArrayList<InfoEntity>();
	protected FavoriteListAdapter adapter;
	/**
	 * Becomes true on the first successful server list. Until then refreshUi does not toggle the
	 * no-data view, so local messages alone never show the empty state.
	 */
	private boolean hasLoaded = false;

	protected MessageManager messageManager;
	protected boolean isRefresh = true;
	protected boolean isLoadingMore = false;
	/**
	 * The send time of the last shown item when loading more, and empty for a refresh.
	 */
	protected String lastId = "";
	/**
	 * 1 asks for the newest page and 2 asks for the page after lastId.
	 */
	protected int requestType = 1;
	protected int page = 1;
	protected boolean isRootPage = true;
	protected boolean isInSlideMenu = true;
	/**
	 * The index into items of the last tapped row, which onActivityResult replaces.
	 */
	protected int selectedPosition;

	@ViewInject(R.id.top_back_rl)
	private RelativeLayout topBackLayout;
	@ViewInject(R.id.top_back_img)
	private ImageView topBackImg;
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView topArrowBackImg;
	@ViewInject(R.id.top_rl)
	private RelativeLayout topLayout;
	@ViewInject(R.id.top_title_txt)
	private TextView topTitleTxt;
	@ViewInject(R.id.list)
	private SingleLayoutListView listView;
	@ViewInject(R.id.message_nodata_layout)
	private LinearLayout noDataLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Decides whether the header button toggles the slide menu or finishes the activity.
		if (getActivity() instanceof SlideMenuActivity) {
			isInSlideMenu = true;
		} else {
			isInSlideMenu = false;
		}
		if (getParentFragment() == null) {
			isRootPage = true;
		} else {
			isRootPage = false;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initList must run before refreshData, because refreshData uses the messageManager that
		// initList creates.
		initView();
		initList();
		refreshData();
	}

	private void initView() {
		// Load-more starts on, and refreshUi then switches it by the size of each batch.
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(false);
		listView.setDoRefreshOnUIChanged(false);

		topTitleTxt.setText(R.string.message_title);
		if (isInSlideMenu) {
			topBackImg.setVisibility(View.VISIBLE);
		} else {
			topArrowBackImg.setVisibility(View.VISIBLE);
		}

		// The header is hidden when this fragment is nested in another fragment.
		if (isRootPage) {
			topLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.GONE);
		}

	}

	@SuppressLint("HandlerLeak")
	public void initList() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// On success the matching indicator is closed first, and the batch is then merged
				// according to isRefresh.
				if (msg.what == MessageManager.MSG_LIST_OK) {
					if (isRefresh) {
						listView.onRefreshComplete();
					} else {
						listView.setLoadFailed(false);
						listView.onLoadMoreComplete();
					}

					hasLoaded = true;
					newItems = (ArrayList<InfoEntity>) msg.obj;
					refreshUi();
				} else if (msg.what == 123) {
					newItems = (ArrayList<InfoEntity>) msg.obj;
					refreshUi();
				} else {
					if (isRefresh) {
						listView.onRefreshComplete();
					} else {
						listView.setLoadFailed(true);
						listView.onLoadMoreComplete();
						// Undoes the page++ from onLoad, so a retry asks for the same page.
						page--;
					}
					// A failure keeps the rows already shown and only updates the empty state.
					if (items.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
					} else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
				super.handleMessage(msg);
			}
		};
		adapter = new FavoriteListAdapter(items, getActivity());
		listView.setAdapter(adapter);
		messageManager = new MessageManager(getActivity(), handler);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				isLoadingMore = false;
				page = 1;
				requestData();
			}
		});
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {
			@Override
			public void onLoad() {
				isLoadingMore = true;
				isRefresh = false;
				page++;
				requestData();
			}
		});

		topBackLayout.setOnClickListener(this);
	}

	public void refreshData() {
		listView.startRefresh();
		isRefresh = true;
		isLoadingMore = false;
		page = 1;
		// Local messages are asked for before the server request, and both replies come back
		// through the handler.
		messageManager.loadLocalMessages();
		requestData();
	}

	public void requestData() {
		lastId = "";
		// If neither flag is set, requestType keeps its previous value.
		if (isRefresh) {
			requestType = 1;
		} else if (isLoadingMore) {
			if (items.size() > 0) {
				// With three items, lastId is items.get(2).getSendTime(). With no items it stays
				// empty.
				lastId = items.get(items.size() - 1).getSendTime();
			}
			requestType = 2;
		}
		messageManager.requestMessages(lastId, requestType);
	}

	protected void refreshUi() {
		if (isRefresh) {
			items.clear();
		}
		items.addAll(newItems);
		if (hasLoaded) {
			if (items.size() > 0) {
				noDataLayout.setVisibility(View.GONE);
			} else {
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
		// 如果数量不到最大数量表示服务器上所有数据已拉取完毕，则无需监听“滑动到底部”事件 再次拉取服务器数据
		if (newItems == null || newItems.size() < AppConfig.pageSize) {
			// For example, if AppConfig.pageSize were 10, a reply with 7 items turns load-more
			// off, and a full 10 keeps it on.
			listView.setCanLoadMore(false);
			listView.setAutoLoadMore(false);
		} else {
			listView.setCanLoadMore(true);
			listView.setAutoLoadMore(true);
		}

		adapter.notifyDataSetChanged();

	}

	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Maps list position 1 to items index 0.
			selectedPosition = position - 1;
			Intent mainIntent = ComponentRouter.buildIntent(getActivity(),
					items.get(selectedPosition), "", "");
			if (mainIntent != null) {
				// When this fragment is nested, the parent starts the activity, so the result goes
				// to the parent's onActivityResult.
				if (getParentFragment() != null) {
					getParentFragment().startActivityForResult(mainIntent, 3);
				} else {
					startActivityForResult(mainIntent, 3);
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only codes 33 and 44, with the extra "result" equal to "readok" and an entity under
		// "listEntity", change anything.
		if (resultCode == 33 || resultCode == 44) {
			if (data != null) {
				String result = data.getStringExtra("result");
				if ("readok".equals(result)) {
					InfoEntity infoItem = (InfoEntity) data
							.getSerializableExtra("listEntity");
					// The read state is saved, and the returned entity replaces the tapped row in
					// place.
					if (infoItem.isMarked()) {
						messageManager.updateReadState(infoItem.getInfoId());
						items.remove(selectedPosition);
						items.add(selectedPosition, infoItem);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_back_rl) {
			if (isInSlideMenu) {
				((SlideMenuActivity) getActivity()).toggle();
			} else {
				getActivity().finish();
			}
		}
	}

}
