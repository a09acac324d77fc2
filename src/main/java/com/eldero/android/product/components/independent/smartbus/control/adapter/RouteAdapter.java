package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

/**
 * Transit plans: each row names the bus and subway lines of a plan, then its duration and
 * distance, e.g. "方案1：5路 - 地铁1号线" over "约32分钟 | 8.4公里".
 */
public class RouteAdapter extends BaseAdapter {

    private final Activity activity;
    private List<TransitRouteLine> routeLines;

    public RouteAdapter(Activity activity, List<TransitRouteLine> routeLines) {
        this.activity = activity;
        this.routeLines = routeLines;
    }

    public void updateData(List<TransitRouteLine> routeLines) {
        this.routeLines = routeLines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return routeLines.size();
    }

    @Override
    public Object getItem(int position) {
        return routeLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TransitRouteLine line = routeLines.get(position);
        StringBuilder lines = new StringBuilder();
        for (TransitRouteLine.TransitStep step : line.getAllStep()) {
            String type = step.getStepType().name();
            if ("BUSLINE".equals(type) || "SUBWAY".equals(type)) {
                if (lines.length() > 0) {
                    lines.append(" - ");
                }
                lines.append(step.getVehicleInfo().getTitle());
            }
        }
        if (lines.length() == 0) {
            lines.append("步行");
        }
        ((TextView) convertView.findViewById(android.R.id.text1))
                .setText("方案" + (position + 1) + "：" + lines);
        ((TextView) convertView.findViewById(android.R.id.text2))
                .setText("约" + line.getDuration() / 60 + "分钟 | " + line.getDistance() / 1000.0 + "公里");
        return convertView;
    }
}
