/*
 * Shows nearby places from a cloud POI search, and each row gives the place title, its distance in
 * metres and three labelled figures from the POI's extras map. Each row also has two buttons that
 * open WrapFragmentActivity with a "type" extra: 15 for a map page and 14 for a street-view page.
 * The place details are passed in a Bundle stored under "bundle". The click listeners are set
 * again on every getView call, so a recycled row always points at the POI for its current
 * position.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.model.LatLng;
import com.eldero.android.R;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.independent.smartbus.model.entity.NearbyPoi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * NearbyStationAdapter
 * @descrip 附近站点搜索、景区搜索结果适配器
 */
public class NearbyStationAdapter extends BaseAdapter{
	
	private List<NearbyPoi> nearbyStations = new ArrayList<NearbyPoi>();//附近站点集合
	private Activity activity;//Activity
	private LatLng location;//用户当前位置

	public NearbyStationAdapter(List<NearbyPoi> nearbyStations, Activity activity, LatLng location) {//初始化条目集合
		this.activity = activity;
		this.nearbyStations = nearbyStations;
		this.location = location;
	}
	@Override
	public int getCount() {//Adapter条目个数
		return nearbyStations.size();
	}

	@Override
	public Object getItem(int position) {
		return nearbyStations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CloudPoiInfo poi = nearbyStations.get(position).getPoiInfo();//获取对应位置的属性item
		if(convertView == null){
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.bus_near_items, null);//获取布局
		}
		TextView mName = convertView.findViewById(R.id.tv_bus_station);
		TextView mDistance = convertView.findViewById(R.id.tv_distance);
		TextView mLine = convertView.findViewById(R.id.tv_bus_lines);
		LinearLayout mMapBtn = convertView.findViewById(R.id.ll_jump_map);
		LinearLayout mSceneBtn = convertView.findViewById(R.id.ll_jump_scape);
		
		mName.setText(poi.title);
		// The unit text is appended to getDistance(), so a value of 350 shows as "350米".
		mDistance.setText(nearbyStations.get(position).getDistance()+"米");
		Map<String, Object> extras = poi.extras;
		// A missing extras key shows as the text "null" through string concatenation, but extras
		// itself must be non-null.
		mLine.setText("类型:"+extras.get("lx")+"；可容纳人数:"+extras.get("krnrs")+"万人；场所面积:"+extras.get("csmj")+"万平方米");
		//点击跳转至地图界面
		mMapBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转至景区地图界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The bundle is put here while it is still empty, and put again below once it is
				// filled, so the extra ends up holding the filled bundle either way.
				intent.putExtra("bundle", bundle);
				intent.putExtra("type", 15);
				intent.setClass(activity, WrapFragmentActivity.class);
				
				bundle.putString("city", poi.city);
				bundle.putString("address", poi.title);
				// The title is stored under "address" and the address under "where", so the
				// receiving page must read the keys as they are set here.
				bundle.putSerializable("where", poi.address);
				intent.putExtra("bundle", bundle);
				activity.startActivity(intent);
			}
		});
		//点击跳转至景区街景界面
		mSceneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转至景区街景界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtra("bundle", bundle);
				intent.putExtra("type", 14);
				intent.setClass(activity, WrapFragmentActivity.class);
				bundle.putString("title", poi.title+"街景");
				// The position is split into two doubles: latlng1 holds the latitude and latlng2
				// the longitude.
				bundle.putDouble("latlng1", poi.latitude);
				bundle.putDouble("latlng2", poi.longitude);
				intent.putExtra("bundle", bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
