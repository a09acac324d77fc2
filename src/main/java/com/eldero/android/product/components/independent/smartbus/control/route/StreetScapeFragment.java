package com.eldero.android.product.components.independent.smartbus.control.route;

import android.os.Bundle;

/**
 * Stand-in for the street-view page (a renderer, not rebuilt): shows the title and the coordinates
 * it is handed (latlng1 latitude, latlng2 longitude).
 */
public class StreetScapeFragment extends BusStopFragment {

	@Override
	protected CharSequence info(Bundle args) {
		return "纬度：" + args.getDouble("latlng1") + "\n经度：" + args.getDouble("latlng2");
	}
}
