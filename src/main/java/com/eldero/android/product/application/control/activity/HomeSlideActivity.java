/*
 * Builds a sliding-menu home screen. SlideMenuActivity asks this class for its left and right
 * fragments: the left one is chosen by AppConfig.leftMenuStyle, and the right one is always a new
 * HomeCenterFragment. A fragment registers itself through setSelectedFragment, and onBackPressed
 * lets that fragment consume back first. When the fragment does not consume it, a two-second
 * double-press rule decides whether the activity finishes.
 */
package com.eldero.android.product.application.control.activity;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.application.control.backhandle.BackHandledFragment;
import com.eldero.android.product.application.control.backhandle.BackHandledInterface;
import com.eldero.android.product.application.control.backhandle.HomeCenterFragment;
import com.eldero.android.product.application.control.backhandle.LeftFragmentOne;
import com.eldero.android.product.application.control.backhandle.LeftFragmentThree;
import com.eldero.android.product.application.control.backhandle.LeftFragmentTwo;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

/**
 * 侧滑菜单主页
 */
public class HomeSlideActivity extends SlideMenuActivity implements BackHandledInterface {

    /**
     * Holds the fragment that registered last through setSelectedFragment; while it is null, back
     * goes straight to the exit check.
     */
    private BackHandledFragment backHandler;

    /**
     * Holds the time in milliseconds of the back press that last showed the exit toast; the
     * starting value 0 means the first press always shows the toast.
     */
    private long lastBackTime = 0;

    Fragment leftFragment = new Fragment();


    /**
     * AppConfig.leftMenuStyle picks the left menu. The values 1, 2 and 3 choose LeftFragmentOne, Two or
     * Three and set the matching behind offset. Any other value returns the default empty Fragment
     * and leaves the offset unchanged.
     */
    @Override
    public Fragment createLeftFragment() {
        if(AppConfig.leftMenuStyle==1){
            leftFragment = new LeftFragmentOne();
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_two);
        }
        if(AppConfig.leftMenuStyle==2){
            leftFragment = new LeftFragmentTwo();
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_left_offset_one);
        }
        if(AppConfig.leftMenuStyle==3){
            leftFragment = new LeftFragmentThree();
            slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_right_offset);
        }
        return leftFragment;
    }



    @Override
    public Fragment createRightFragment() {
        return new HomeCenterFragment();
    }

    @Override
    public void onBackPressed() {
        // A null handler counts as not handled; if handleBackPressed returns true, the press ends
        // here and the exit timer is left unchanged.
        if (backHandler == null ? true : !backHandler.handleBackPressed()) {
            Log.i("sa","推出判断");
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms shows the toast and records 10000; a press at 11500 ms
            // is 1500 ms later, not over 2000, so the activity finishes; a press at 12500 ms would
            // instead show the toast again and restart the window.
            if ((currentTime - lastBackTime) > 2 * 1000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackTime = currentTime;
            } else {
                finish();
            }
        }
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        Log.i("sa","回调fragment给主页");
        // Each call replaces the earlier handler, so only the most recently selected fragment gets
        // first chance at back.
        this.backHandler = selectedFragment;
    }

}
