/*
 * Lists shelters around the stored location. onActivityCreated sets the title and reads "latlng"
 * from the application's appData map. If a location is present, it starts a cloud nearby search
 * within RADIUS metres. The callback wraps each result with its reported distance and hands the
 * list, with the same location, to NearbyStationAdapter.
 */
package com.eldero.android.product.components.independent.smartbus.control.route;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudManager;
import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.model.LatLng;
import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.independent.smartbus.control.adapter.NearbyStationAdapter;
import com.eldero.android.product.components.independent.smartbus.model.entity.NearbyPoi;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 地震避难所: the shelters near the location SplashLoader stored, nearest first. Each row opens the
 * route input (地图) or the street view (街景).
 */
@ContentView(R.layout.bus_near_fragment)
public class BusNearFragment extends BaseFragment {

	/**
	 * A value of 10000 searches a circle of 10 km around the location.
	 */
	private static final int RADIUS = 10000;//搜索半径（米）

	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.lv_near)
	private ListView nearListView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The menu's classify route hands in no arguments.
		Bundle args = getArguments();
		// Falls back to the default title when the arguments are missing or have no "title".
		titleText.setText(args != null && args.getString("title") != null ? args.getString("title") : "地震避难所");
		// Null until something has stored a location under "latlng"; that case is handled just
		// below.
		final LatLng location = (LatLng) ((MyApplication) getActivity().getApplication()).appData.get("latlng");
		if (location == null) {
			new ToastUtil().showToast("未能获取当前位置，无法查找附近的避难所", getActivity());
			// Without a location no search starts, and the list stays empty.
			return;
		}
		// A new CloudManager per call; init attaches the listener before nearbySearch is issued.
		CloudManager cloudManager = CloudManager.newInstance();
		cloudManager.init(new CloudManager.CloudListener() {
			@Override
			public void onGetSearchResult(List<CloudPoiInfo> pois) {
				// Results come back after the search; if the fragment is detached by then, they
				// are ignored.
				if (getActivity() == null) {
					return;
				}
				List<NearbyPoi> shelters = new ArrayList<>();
				for (CloudPoiInfo poi : pois) {
					shelters.add(new NearbyPoi(poi, poi.distance));
				}
				// location is final so the callback can pass the search centre to the adapter.
				nearListView.setAdapter(new NearbyStationAdapter(shelters, getActivity(), location));
			}
		});
		cloudManager.nearbySearch(location, RADIUS);
	}
}
