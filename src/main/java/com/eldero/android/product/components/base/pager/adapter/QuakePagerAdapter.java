package com.eldero.android.product.components.base.pager.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldero.android.product.components.FragmentFactory;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages come one per ClassifyItem in the list passed in; the list is kept by reference, so its
 * size at each call of getCount() is the page count.
 */
public class QuakePagerAdapter extends FragmentPagerAdapter {
    private FragmentFactory factory;
    private List<ClassifyItem> items = new ArrayList<>();
    public Fragment currentFragment = new Fragment();

    public QuakePagerAdapter(FragmentManager manager, List<ClassifyItem> items, Activity activity) {
        super(manager);
        this.items = items;
        this.factory = new FragmentFactory(activity, null);
    }

    // Fragment shown on the given page
    @Override
    public Fragment getItem(int position) {
        ClassifyItem item = this.items.get(position);
        // Overwritten on every call, so this holds the fragment created most recently, which need
        // not be the page on screen.
        this.currentFragment = this.factory.createFragmentFromClassify(item);
        return this.currentFragment;
    }

    // Number of pages
    @Override
    public int getCount() {
        return this.items.size();
    }
}
