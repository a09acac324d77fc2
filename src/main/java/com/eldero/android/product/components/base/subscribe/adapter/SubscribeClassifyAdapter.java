/*
 * Lists subscription categories by name for a ListView. The row whose index equals
 * SubscribeListActivity.selectedClassifyPosition, a static field, is drawn in the theme color, and
 * every other row is drawn in grey. The adapter keeps the caller's list reference, and setData
 * swaps that list and redraws.
 */
package com.eldero.android.product.components.base.subscribe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.components.base.subscribe.activity.SubscribeListActivity;
import com.eldero.android.product.components.base.subscribe.model.ClassifyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅分类adapter
 * 
 */
public class SubscribeClassifyAdapter extends BaseAdapter {

	private List<ClassifyEntity> classifyItems = new ArrayList<ClassifyEntity>();
	private Context context;

	public SubscribeClassifyAdapter(Context context, List<ClassifyEntity> items) {
		this.context = context;
		this.classifyItems = items;
	}

    public void setData(List<ClassifyEntity> items) {
		this.classifyItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return classifyItems.size();
	}

	@Override
	public Object getItem(int position) {
		return classifyItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View itemview, ViewGroup parent) {
		ClassifyEntity item = classifyItems.get(position);
		TextView classifyTitle;
		// Reuses a recycled row when the list supplies one, so the color must be set in both
		// branches below.
		if (itemview == null) {
			itemview = LayoutInflater.from(context).inflate(
					R.layout.subscribe_classify_item, null);
		}
		classifyTitle = (TextView) ViewFinder.find(itemview, R.id.classify_item_title);
		classifyTitle.setText(item.getClassifyName());
		// Because the selection is read from a static field, changing it shows only after the list
		// redraws.
		if (SubscribeListActivity.selectedClassifyPosition == position) {
			classifyTitle.setTextColor(context.getResources().getColor(
					R.color.top_bg_color));
		} else {
			classifyTitle.setTextColor(Color.parseColor("#999999"));
		}
		return itemview;
	}

}
