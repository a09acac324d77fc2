/*
 * Shows a list of OpinionItem entries, one row each with author, formatted time and indented
 * content. setItems swaps in a new list and triggers a redraw. Empty author names fall back to a
 * guest label, and an empty time shows as blank.
 */
package com.eldero.android.product.application.control.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.DateUtils;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.application.opinion.model.OpinionItem;

import java.util.ArrayList;

public class OpinionAdapter extends BaseAdapter {
    private ArrayList<OpinionItem> items = new ArrayList<OpinionItem>();
    private Activity activity;

    public OpinionAdapter(Activity activity, ArrayList<OpinionItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Replaces the list reference, then notifies so the list view redraws from it; passing null
     * makes the next getCount throw.
     */
    public void setItems(ArrayList<OpinionItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.product_opinion_list_item, null);
        }
        TextView title = (TextView) ViewFinder.find(view, R.id.opinionlist_item_title);
        TextView time = (TextView) ViewFinder.find(view, R.id.opinionlist_item_time);
        TextView content = (TextView) ViewFinder.find(view, R.id.opinionlist_item_content);
        OpinionItem item = items.get(i);
        String userName = item.getUserName();
        // A null or empty user name is shown as the guest label.
        if (userName == null || "".equals(userName)){
            userName = "游客";
        }
        String timeText = item.getTime();
        // A non-empty time is parsed with Long.parseLong and formatted by DateUtils.formatDate;
        // text that is not a number throws NumberFormatException.
        if (timeText == null || "".equals(timeText)){
            timeText = "";
        }else{
            timeText = DateUtils.formatDate(Long.parseLong(timeText));
        }
        title.setText(userName);
        time.setText(timeText);
        // Two full-width spaces indent the content; null content is shown as the text "null" by
        // string concatenation.
        content.setText("　　"+item.getContent());
        return view;
    }
}
