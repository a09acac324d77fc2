/*
 * Lists the stations of one bus line, using BusLineResult.BusStation objects from the Baidu map
 * search library, with one row per station showing its title. It uses the same row layout as
 * AllStationAdapter and reuses convertView, so a row is inflated only when the list has no spare
 * row to hand back.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.eldero.android.R;

import java.util.List;

/**
 * BusStationAdapter
 * @descrip 线路站点列表适配器
 */
public class BusStationAdapter extends BaseAdapter {
	
	private Activity activity;//Activity
	private List<BusLineResult.BusStation> stations;//线路中所有站点信息

	public BusStationAdapter(Activity activity,List<BusLineResult.BusStation> stations) {//初始化条目集合
		this.activity = activity;
		this.stations = stations;
	}
	@Override
	public int getCount() {//Adapter条目个数
		return stations.size();
	}

	@Override
	public Object getItem(int position) {
		return stations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BusLineResult.BusStation station = stations.get(position);//获取对应位置的属性item
		if(convertView == null){
			// Inflated with no parent, so the layout_ attributes on the root of the row XML are
			// not applied to the row.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.bus_allstation_items, null);//获取布局
		}
		//显示站点文字
		TextView name = convertView.findViewById(R.id.tv_message01);
		name.setText(station.getTitle());
		return convertView;
	}

}
