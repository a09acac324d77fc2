/*
 * Supplies one fragment per classify item to a view pager, using the item's title as the page
 * title and the list size as the page count. An item whose resource id equals the string "12" gets
 * an InfoListFragment built here, with its id and title as arguments. Every other item becomes a
 * fragment made by a FragmentFactory, which the constructor creates once from the activity.
 */
package com.eldero.android.product.components.base.classify.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.eldero.android.product.components.FragmentFactory;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;
import com.eldero.android.product.components.base.infolist.InfoListFragment;

import java.util.ArrayList;
import java.util.List;

public class ClassifyPagerAdapter extends FragmentPagerAdapter {
    private FragmentFactory fragmentFactory;
    private List<ClassifyItem> items = new ArrayList<ClassifyItem>();
    private Fragment currentFragment = new Fragment();

    @SuppressLint("HandlerLeak")
    public ClassifyPagerAdapter(FragmentManager fragmentManager, List<ClassifyItem> items, Activity activity){
        super(fragmentManager);
        // Replaces the empty initial list with the caller's list, kept by reference, so getCount,
        // getItem and getPageTitle all read the caller's current contents.
        this.items = items;
        fragmentFactory = new FragmentFactory(activity, null);
    }

    // returns the fragment shown at the given page
    @Override
    public Fragment getItem(int position){
        ClassifyItem item = items.get(position);
        // The resource id must be non-null, since equals is called on it.
        if(item.getResourceId().equals("12")){
            currentFragment = new InfoListFragment();
            Bundle bundle = new Bundle();
            // Any reader of these arguments has to use these exact keys, "resourceid" and "title".
            bundle.putString("resourceid", item.getResourceId());
            bundle.putString("title", item.getTitle());
            currentFragment.setArguments(bundle);
        }else{
            currentFragment = fragmentFactory.createFragmentFromClassify(item);
        }

        return currentFragment;
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position){
        return items.get(position).getTitle();
    }

    // page count
    @Override
    public int getCount(){
        return items.size();
    }

}
