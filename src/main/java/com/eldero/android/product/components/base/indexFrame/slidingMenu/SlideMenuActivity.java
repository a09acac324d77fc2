package com.eldero.android.product.components.base.indexFrame.slidingMenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.eldero.android.R;

import lib.slidingmenu.SlidingMenu;

/**
 * Home frame with a sliding menu: createLeftFragment() fills the menu pane and createRightFragment()
 * the content pane (main_fram), where switchContent/initContent later put what the menu picks.
 */
public class SlideMenuActivity extends FragmentActivity {

    protected SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exists before createLeftFragment(), which may set the behind offset on it.
        slidingMenu = new SlidingMenu(this);
        FrameLayout menuPane = new FrameLayout(this);
        menuPane.setId(View.generateViewId());
        slidingMenu.setContent(getLayoutInflater().inflate(R.layout.slidingmenu_frame_center, null));
        slidingMenu.setMenu(menuPane);
        setContentView(slidingMenu);

        Fragment leftFragment = createLeftFragment();
        Fragment rightFragment = createRightFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(menuPane.getId(), leftFragment)
                .replace(R.id.main_fram, rightFragment)
                .commit();
    }

    public Fragment createLeftFragment() {
        return new Fragment();
    }

    public Fragment createRightFragment() {
        return new Fragment();
    }

    public void showMenu() {
        slidingMenu.showMenu();
    }

    public void showContent() {
        slidingMenu.showContent();
    }

    public void showSecondaryMenu() {
        slidingMenu.showSecondaryMenu();
    }

    public void toggle() {
        slidingMenu.toggle();
    }

    /** Replaces the content and brings it to the front. */
    public void switchContent(Fragment fragment) {
        initContent(fragment);
        showContent();
    }

    /** Replaces the content; the menu stays where it is. */
    public void initContent(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fram, fragment)
                .commit();
    }
}
