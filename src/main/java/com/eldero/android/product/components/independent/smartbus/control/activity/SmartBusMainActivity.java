package com.eldero.android.product.components.independent.smartbus.control.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.smartbus.control.route.BusStopFragment;

import lib.app.SwipeBackActivity;

/**
 * Stand-in for the transfer plan's map page (a map is a renderer, not rebuilt): the route map
 * stand-in page, BusStopFragment, showing the title, start → end and the plan index it is handed.
 */
public class SmartBusMainActivity extends SwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_frame_center);
		Fragment page = new BusStopFragment();
		page.setArguments(getIntent().getBundleExtra("bundle"));
		getSupportFragmentManager().beginTransaction().add(R.id.main_fram, page).commit();
	}
}
