package com.eldero.android.product.components.independent.smartbus.control.route;

import android.os.Bundle;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Stand-in for the street-view page (a renderer, not rebuilt): shows the title and the coordinates
 * it is handed (latlng1 latitude, latlng2 longitude).
 */
@ContentView(R.layout.bus_map_page)
public class StreetScapeFragment extends BaseFragment {

	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.tv_map_info)
	private TextView infoText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		titleText.setText(args.getString("title"));
		infoText.setText("纬度：" + args.getDouble("latlng1") + "\n经度：" + args.getDouble("latlng2"));
	}
}
