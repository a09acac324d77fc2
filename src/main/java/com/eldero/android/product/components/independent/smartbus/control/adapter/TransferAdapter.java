/*
 * Lays out one transfer plan as a vertical list of route steps. Each row uses one of four layouts,
 * chosen by position and by step type: first step, last step, walking step, or subway and bus
 * step. setSegments swaps in a new step list and calls notifyDataSetChanged so the list redraws
 * from it. getView ignores convertView and inflates a fresh row each time, which matters here
 * because a recycled row could carry any of the four layouts.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.product.components.independent.smartbus.model.entity.RouteStepItem;

import java.util.ArrayList;

/**
 * TransferAdapter
 * @descrip 换乘方案列表适配器类
 */
public class TransferAdapter extends BaseAdapter {
	
	private ArrayList<RouteStepItem> segments;//方案路程集合
	private Activity activity;//Activity
	/**
	 * Replaces the reference rather than copying the list, and a null list would make the next
	 * getCount throw.
	 */
	public void setSegments(ArrayList<RouteStepItem> segments){
		this.segments = segments;
		this.notifyDataSetChanged();
	}

	public TransferAdapter(ArrayList<RouteStepItem> segments, Activity activity) {//初始化条目集合
		this.segments = segments;
		this.activity = activity;
	}
	@Override
	public int getCount() {//Adapter条目个数
		return segments.size();
	}

	@Override
	public Object getItem(int position) {
		return segments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RouteStepItem segment = segments.get(position);//获取对应位置的属性item
		//根据位置不同进行区分，不同的item显示不同的布局
		if(position == 0){//起点
			convertView =LayoutInflater.from(activity).inflate(
					R.layout.bus_transfer_message_item1, null);
			//显示线路名称
			TextView lineName = convertView.findViewById(R.id.tv_transferline_name);
			//显示线路时间距离信息
			TextView lineMessage = convertView.findViewById(R.id.tv_transferline_message);
			//显示步行距离
			TextView walkMessage = convertView.findViewById(R.id.tv_walk_message);
			//显示起点名称
			TextView startWhere = convertView.findViewById(R.id.tv_start_where);
			//赋值
			lineName.setText(segment.getLineName());
			// Joins duration, distance and walking distance with "|". For example, "30分钟", "5公里"
			// and "800米" show as "30分钟|5公里|步行800米".
			lineMessage.setText(segment.getDuration()+"|"+segment.getDistance()+"|步行"+segment.getWalkDistance());
			walkMessage.setText(segment.getWalkMessage());
			startWhere.setText(segment.getStartName());
		}else if(position == segments.size()-1){//终点
			convertView =LayoutInflater.from(activity).inflate(
					R.layout.bus_transfer_message_item2, null);
			//显示步行距离
			TextView walkMessage = convertView.findViewById(R.id.tv_walk_message1);
			//显示终点名称
			TextView endWhere = convertView.findViewById(R.id.tv_end_where);
			//赋值
			walkMessage.setText(segment.getWalkMessage());
			endWhere.setText(segment.getEndName());
		}else if(position != segments.size()-1&&segment.getType().equals("WAKLING")){//步行路段
			convertView =LayoutInflater.from(activity).inflate(
					R.layout.bus_transfer_message_item3, null);
			//显示步行距离
			TextView walkMessage = convertView.findViewById(R.id.tv_walk_message2);
			//赋值
			walkMessage.setText(segment.getWalkMessage());
		}else if(segment.getType().equals("SUBWAY")||segment.getType().equals("BUSLINE")){//轨道、公交路段
			convertView =LayoutInflater.from(activity).inflate(
					R.layout.bus_transfer_message_item4, null);
			//显示线路名称
			TextView busLine = convertView.findViewById(R.id.bus_bus_line);
			//显示途经站点
			TextView transferStations = convertView.findViewById(R.id.bus_transfer_stations);
			//显示下车站点
			TextView down = convertView.findViewById(R.id.bus_down);
			//赋值
			busLine.setText(segment.getBusLine());
			transferStations.setText("经过"+segment.getPassStations());
			down.setText(segment.getExitStation()+"下车");
		}else{//未知路径
			convertView = null;
		}
		return convertView;
	}
	
}
