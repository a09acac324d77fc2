package com.eldero.android.product.components.independent.smartbus.control.route;

import android.os.Bundle;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;

import java.util.TreeSet;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Stand-in for the route map page (a map is a renderer, not rebuilt): shows the title, start → end
 * and, one a line, the rest it is handed (maptype, city, the start's coordinates...).
 */
@ContentView(R.layout.bus_map_page)
public class BusStopFragment extends BaseFragment {

	@ViewInject(R.id.top_title_txt)
	private TextView titleText;
	@ViewInject(R.id.tv_map_info)
	private TextView infoText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments();
		titleText.setText(args.getString("title"));
		infoText.setText(info(args));
	}

	/** What the page shows under its title. */
	protected CharSequence info(Bundle args) {
		StringBuilder info = new StringBuilder(args.getString("startword") + " → " + args.getString("endword"));
		for (String key : new TreeSet<>(args.keySet())) {
			if (!"title".equals(key) && !"startword".equals(key) && !"endword".equals(key)) {
				info.append('\n').append(key).append('：').append(args.get(key));
			}
		}
		return info;
	}
}
