// Stand-in for the design support library's TabLayout (stubs/): a row of tab TextViews built from a pager adapter's titles.
package android.support.design.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout {

    public static final int MODE_FIXED = 1;

    private static final int COLOR_SELECTED = 0xFF199EFD;
    private static final int COLOR_NORMAL = 0xFF666666;

    private ViewPager viewPager;
    private PagerAdapter adapter;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Tabs always share the width (MODE_FIXED, the only mode). */
    public void setTabMode(int mode) {
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        // setOnPageChangeListener replaces any listener already on the pager, unlike the real
        // TabLayout, which adds its own with addOnPageChangeListener.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        setTabsFromPagerAdapter(pager.getAdapter());
    }

    /** Rebuilds the tabs from the adapter's page titles (the app calls this after each change). */
    public void setTabsFromPagerAdapter(PagerAdapter pagerAdapter) {
        adapter = pagerAdapter;
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager's onPageSelected selects the tab.
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            // The colours are fixed here; the real TabLayout takes tab text colours from its
            // attributes.
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
