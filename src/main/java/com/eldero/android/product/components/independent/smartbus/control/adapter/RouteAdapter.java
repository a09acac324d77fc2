/*
 * Binds each TransitRouteLine to a built-in two-line row. bindHolder walks the plan's steps to
 * build the line summary and reads its duration and distance. updateData swaps the list that the
 * plan numbers are counted from and redraws.
 */
package com.eldero.android.product.components.independent.smartbus.control.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.baidu.mapapi.search.route.TransitRouteLine;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.CommonAdapter;

import java.util.List;

/**
 * Transit plans: each row names the bus and subway lines of a plan, then its duration and
 * distance, e.g. "方案1：5路 - 地铁1号线" over "约32分钟 | 8.4公里".
 */
public class RouteAdapter extends CommonAdapter<TransitRouteLine> {

    public RouteAdapter(Activity activity, List<TransitRouteLine> routeLines) {
        // The platform's simple_list_item_2 layout supplies the android.R.id.text1 and text2 views
        // that bindHolder fills.
        super(activity, routeLines, android.R.layout.simple_list_item_2);
    }

    public void updateData(List<TransitRouteLine> routeLines) {
        // Plan numbers come from positions in this list, so they restart at 1 for the new data.
        items = routeLines;
        notifyDataSetChanged();
    }

    /**
     * The plan number is indexOf in items plus one, and minutes use integer division, so 1950
     * seconds shows as 约32分钟 while 8400 metres shows as 8.4公里.
     */
    @Override
    public void bindHolder(ViewFinder holder, TransitRouteLine line) {
        StringBuilder lines = new StringBuilder();
        for (TransitRouteLine.TransitStep step : line.getAllStep()) {
            String type = step.getStepType().name();
            // Walking steps add nothing; a plan of walk, 5路, walk, 地铁1号线 gives "5路 - 地铁1号线".
            if ("BUSLINE".equals(type) || "SUBWAY".equals(type)) {
                if (lines.length() > 0) {
                    lines.append(" - ");
                }
                lines.append(step.getVehicleInfo().getTitle());
            }
        }
        // A plan with no bus or subway step is labelled as walking only.
        if (lines.length() == 0) {
            lines.append("步行");
        }
        ((TextView) holder.getView(android.R.id.text1))
                .setText("方案" + (items.indexOf(line) + 1) + "：" + lines);
        ((TextView) holder.getView(android.R.id.text2))
                .setText("约" + line.getDuration() / 60 + "分钟 | " + line.getDistance() / 1000.0 + "公里");
    }
}
