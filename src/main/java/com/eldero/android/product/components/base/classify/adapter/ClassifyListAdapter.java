/*
 * Binds classify items to Android's built-in single-line list row, showing only each item's title.
 */
package com.eldero.android.product.components.base.classify.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.CommonAdapter;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;

import java.util.List;

/** One row per classify item, showing its title. */
public class ClassifyListAdapter extends CommonAdapter<ClassifyItem> {

    public ClassifyListAdapter(Activity activity, List<ClassifyItem> items) {
        // simple_list_item_1 holds one TextView with id text1, which bindHolder fills.
        super(activity, items, android.R.layout.simple_list_item_1);
    }

    @Override
    public void bindHolder(ViewFinder holder, ClassifyItem item) {
        ((TextView) holder.getView(android.R.id.text1)).setText(item.getTitle());
    }
}
