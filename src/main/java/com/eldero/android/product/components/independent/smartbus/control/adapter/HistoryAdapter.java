/*
 * Shows saved search history entries as one text row each, using the history row layout and the
 * same row reuse as the station adapters. The constructor takes the list before the Activity,
 * which is the reverse of the station adapters.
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

import java.util.ArrayList;

/**
 * HistoryAdapter
 * @descrip 搜索历史适配器类
 */
public class HistoryAdapter extends BaseAdapter {
	
	private ArrayList<HistoryItem> items;//搜索历史集合
	private Activity activity;//Activity

	public HistoryAdapter(ArrayList<HistoryItem> items,Activity activity) {//初始化条目集合
		this.items = items;
		this.activity = activity;
	}
	@Override
	public int getCount() {//Adapter条目个数
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryItem item = items.get(position);//获取对应位置的属性item
		// A recycled row already has the layout, so only its text is reset, and scrolling does not
		// inflate a view for each entry.
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.bus_history_items, null);//获取布局
		}
		//显示搜索历史文字
		TextView title = convertView.findViewById(R.id.tv_message01);
		title.setText(item.getName());
		return convertView;
	}

}
