/*
 * Hosts a bottom tab bar with two tabs and a center button, with the layout and views injected by
 * xUtils annotations. initListener gets the support FragmentManager, shows tab 0, then makes this
 * activity the click listener for both tabs and the center image. selectTab creates each tab's
 * fragment only on its first selection and afterwards just hides and shows it, so an added
 * fragment keeps its state. The center image opens WrapFragmentActivity with a bundle, and back
 * uses a two-second double-press exit.
 */
package com.eldero.android.product.application.control.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.backhandle.HomeFragmentOne;
import com.eldero.android.product.application.control.backhandle.HomeFragmentTwo;
import com.eldero.android.product.components.WrapFragmentActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 底部Tab栏页面
 */
@ContentView(R.layout.product_tab_home)
public class HomeTabActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays null until its tab is first selected; after that the same instance is hidden and shown
     * and never replaced.
     */
    private HomeFragmentOne homeFragment;
    private HomeFragmentTwo discoverFragment;

    @ViewInject(R.id.left_linear)
    private LinearLayout leftLayout;
    @ViewInject(R.id.right_linear)
    private LinearLayout rightLayout;

    @ViewInject(R.id.tab_center)
    private ImageView centerImage;
    @ViewInject(R.id.left_tv)
    private TextView leftText;
    @ViewInject(R.id.right_tv)
    private TextView rightText;

    private android.support.v4.app.FragmentManager fragmentManager;

    private long lastBackTime = 0;

    @Override
    public void initListener() {
        super.initListener();
        // fragmentManager must be assigned before selectTab(0), which begins a transaction on it.
        fragmentManager = this.getSupportFragmentManager();
        selectTab(0);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        centerImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_linear:
                selectTab(0);
                break;
            case R.id.right_linear:
                selectTab(1);
                break;
            case R.id.tab_center:
                // Puts a page URL and an empty title into a Bundle under the extra "bundle", adds
                // an integer "type" of 9, and starts WrapFragmentActivity through BaseActivity's
                // openIntent.
                Intent intent = new Intent(this,WrapFragmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("hudongurl","http://portal.example/robot/m/index.do?webid=1&app=1");
                bundle.putString("title","");
                intent.putExtra("bundle", bundle);
                intent.putExtra("type", 9);
                openIntent(this, intent);
                break;
        }
    }

    /**
     * 根据位置加载fragment
     */
    private void selectTab(int select) {
        // Both labels are reset first so only the chosen tab keeps the highlight color; a select
        // value other than 0 or 1 leaves both labels in the default color with every added
        // fragment hidden.
        resetTabColors();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Hiding every added fragment in the same transaction before adding or showing one keeps
        // just one visible. Example: tapping right from tab 0 hides home and adds discover;
        // tapping left again hides discover and shows home.
        hideFragments(transaction);
        switch (select) {
            case 0:
                leftText.setTextColor(Color.parseColor("#FFA200"));
                if (homeFragment == null) {
                    homeFragment = new HomeFragmentOne();
                    transaction.add(R.id.home_tab_content, homeFragment);
                } else {
                    transaction.show(homeFragment);
                }
                break;
            case 1:
                rightText.setTextColor(Color.parseColor("#FFA200"));
                if (discoverFragment == null) {
                    discoverFragment = new HomeFragmentTwo();
                    transaction.add(R.id.home_tab_content, discoverFragment);
                } else {
                    transaction.show(discoverFragment);
                }
                break;
        }
        // commit queues the hide, add and show steps as one transaction, which the FragmentManager
        // applies asynchronously.
        transaction.commit();
    }

    /**
     * 重置文字颜色
     */
    private void resetTabColors() {
        leftText.setTextColor(Color.parseColor("#999999"));
        rightText.setTextColor(Color.parseColor("#999999"));
    }

    /**
     * 隐藏fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (discoverFragment != null) {
            transaction.hide(discoverFragment);
        }
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Uses the same rule as the sliding home screen but without a fragment back handler: a
        // second press within 2000 ms of the toast finishes the activity.
        if ((currentTime - lastBackTime) > 2 * 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = currentTime;
        } else {
            finish();
        }
    }
}
