/*
 * Looks up a bus line by name and lists its stations. The search click hides the keyboard and
 * starts a search with the typed text. The listener attached in onActivityCreated receives the
 * answer later and replaces the list adapter.
 */
package com.eldero.android.product.components.independent.smartbus.control.route;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.baidu.mapapi.search.busline.BusLineSearch;
import com.eldero.android.R;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.components.independent.smartbus.control.adapter.BusStationAdapter;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 公交查询--线路查询: a line's stations, in order.
 */
@ContentView(R.layout.bus_line_fragment)
public class BusLineFragment extends BaseFragment {

	@ViewInject(R.id.et_line)
	private EditText lineEdit;//线路名称
	@ViewInject(R.id.lv_line_stations)
	private ListView stationListView;//线路站点

	/**
	 * Shared by the click handler, which starts searches, and the listener set in
	 * onActivityCreated, which receives their results.
	 */
	private final BusLineSearch lineSearch = BusLineSearch.newInstance();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lineSearch.setOnGetBusLineSearchResultListener(new BusLineSearch.OnGetBusLineSearchResultListener() {
			@Override
			public void onGetBusLineResult(BusLineResult result) {
				// The answer arrives asynchronously; if the fragment has left its activity, it is
				// dropped.
				if (getActivity() == null) {
					return;
				}
				// An empty result still replaces the adapter below, so a previous line's stations
				// disappear after the toast.
				if (result.getStations().isEmpty()) {
					new ToastUtil().showToast("未找到该线路", getActivity());
				}
				stationListView.setAdapter(new BusStationAdapter(getActivity(), result.getStations()));
			}
		});
	}

	@Event(R.id.tv_line_search)
	private void searchClick(View view) {
		new InputUtils().hideSoftInput(getActivity());
		// The typed text is sent as-is, including an empty string.
		lineSearch.searchBusLine(lineEdit.getText().toString());
	}
}
