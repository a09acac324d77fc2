/*
 * Shows a list of HistoryItem stations as one text row each, putting every entry's name into the
 * shared station row layout. The adapter keeps the caller's list rather than a copy, so the list's
 * current size and order drive getCount and getView.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.smartbus.model.entity.HistoryItem;

import java.util.List;

/**
 * AllStationAdapter
 * @descrip 站点模糊搜索适配器类
 */
public class AllStationAdapter extends BaseAdapter {

	private Activity activity;//Activity
	/**
	 * Must not be null, because getCount calls size() on it directly.
	 */
	private List<HistoryItem> stations;//关键字相关站点集合

	public AllStationAdapter(Activity activity,List<HistoryItem> stations) {//初始化条目集合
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
		// The row id is just the position, so ids do not stay with an entry if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItem station = stations.get(position);//获取对应位置的属性item
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.bus_allstation_items, null);//获取布局
		}
		//显示站点文字
		TextView title = convertView.findViewById(R.id.tv_message01);
		title.setText(station.getName());
		return convertView;
	}

}
