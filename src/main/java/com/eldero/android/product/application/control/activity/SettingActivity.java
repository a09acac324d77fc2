/*
 * Runs the settings screen: a font size choice, push notification and data-saving switches, cache
 * size display and clearing, and links to other screens. The switch states live in the
 * "config_info" preferences, and the font choice is stored under "font_pos" through
 * SharedPreferencesUtils. onResume reloads both into the icons and buttons each time the screen
 * returns. Slow work reports back through the inherited handler to onHandleMessage: what 1 carries
 * the cache size text, 0 and 111 report push turned on or off, and 789 ends a cache clear.
 * initData creates the CacheManager that onResume and the clear action use, so it has to run
 * before them.
 */
package com.eldero.android.product.application.control.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.platform.utils.SharedPreferencesUtils;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.receiver.PushHelper;
import com.eldero.android.product.application.model.cache.CacheManager;
import com.eldero.android.product.components.base.favorite.activity.FavoriteListActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.product_setting)
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.xiao)
    private TextView smallFontText;
    @ViewInject(R.id.zhong)
    private TextView mediumFontText;
    @ViewInject(R.id.da)
    private TextView largeFontText;
    @ViewInject(R.id.cache_size)
    private TextView cacheSizeText;
    //推送消息开关状态
    @ViewInject(R.id.push_check_img)
    private ImageView pushCheckImg;
    //2G 3G 省流量状态
    @ViewInject(R.id.saveflow_check_img)
    private ImageView saveflowCheckImg;
    /**
     * 0 highlights largeFontText, 1 mediumFontText and 2 smallFontText; onClick writes the same
     * mapping.
     */
    private int fontPos;
    // 清空缓存
    private MaterialDialog clearDialog;
    private CacheManager cacheManager;
    private SharedPreferences configPrefs;
    /**
     * Boxed and null until onResume sets them; the click handlers unbox them and so rely on
     * onResume having run.
     */
    private Boolean pushOpen;
    private Boolean saveflowOpen;

    @Override
    public void onResume() {
        // The size is not returned here; the label is set when message 1 arrives.
        cacheManager.refreshCacheSize();

        configPrefs = getSharedPreferences("config_info", MODE_PRIVATE);
        // Push defaults to on and data saving to off when the keys have never been written.
        pushOpen = configPrefs.getBoolean("issetting_pushopen", true);
        saveflowOpen = configPrefs.getBoolean("issetting_saveflowopen", false);
        if (pushOpen) {
            pushCheckImg.setImageResource(R.drawable.checkbox_setting_on);
        } else {
            pushCheckImg.setImageResource(R.drawable.checkbox_setting_off);
        }
        if (saveflowOpen) {
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_on);
        } else {
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_off);
        }
        updateFontButtons();
        super.onResume();
    }

    @Override
    public void onHandleMessage(Message msg) {
        super.onHandleMessage(msg);
        switch (msg.what) {
            case 1:// 缓存大小
                // msg.obj must be a String for this message.
                cacheSizeText.setText((String) msg.obj);
                break;
            case 111:// 注销推送服务
                // The push icon and stored flag change only here and in case 0, once PushHelper
                // reports back, not when the row is tapped.
                pushCheckImg.setImageResource(R.drawable.checkbox_setting_off);
                pushOpen = false;
                configPrefs.edit().putBoolean("issetting_pushopen", pushOpen)
                        .commit();
                break;
            case 0:// 激活推送服务
                pushCheckImg.setImageResource(R.drawable.checkbox_setting_on);
                pushOpen = true;
                configPrefs.edit().putBoolean("issetting_pushopen", pushOpen)
                        .commit();
                break;
            case 789://手动清理缓存
                // Expects the dialog opened in cacheClick; the size is requested again so that
                // message 1 refreshes the label after clearing.
                clearDialog.dismiss();
                cacheManager.refreshCacheSize();
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        // handler comes from BaseActivity, and CacheManager reports through it to onHandleMessage.
        cacheManager = new CacheManager(handler);
        updateFontButtons();
        smallFontText.setOnClickListener(this);
        mediumFontText.setOnClickListener(this);
        largeFontText.setOnClickListener(this);
        super.initData();
    }

    /**
     * 更新字体选择按钮
     */
    private void updateFontButtons() {
        // Defaults to 1 when nothing is stored, so a fresh install highlights the medium button;
        // any value outside 0 to 2 leaves all buttons as they are.
        fontPos = (Integer) SharedPreferencesUtils.get(this, "font_pos", 1);
        switch (fontPos) {
            case 0:
                smallFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                mediumFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                smallFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                mediumFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                largeFontText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                largeFontText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 1:
                smallFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                smallFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                largeFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                largeFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                mediumFontText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                mediumFontText.setTextColor(getResources().getColor(R.color.white));
                break;
            case 2:
                mediumFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                mediumFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                largeFontText.setBackgroundResource(R.drawable.product_center_btn_bg);
                largeFontText.setTextColor(getResources().getColor(R.color.app_theme_color));
                smallFontText.setBackgroundResource(R.drawable.product_center_btn_bg_select);
                smallFontText.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                break;
        }
    }

    /**
     * 返回按钮的处理逻辑
     *
     * @param v
     */
    @Event(R.id.back_rl)
    private void backClick(View v) {
        onBackPressed();
    }

    /**
     * 清理缓存的处理逻辑
     */
    @Event(R.id.hide_cache_rl)
    private void cacheClick(View v) {
        // An empty size label is taken to mean nothing is cached, so only a toast is shown.
        if (TextUtils.isEmpty(String.valueOf(cacheSizeText.getText()))) {
            Toast.makeText(this, "缓存已清空", Toast.LENGTH_SHORT).show();
        } else {
            clearDialog = new MaterialDialog.Builder(this)
                    .theme(Theme.LIGHT).content(R.string.please_wait_clear)
                    .progress(true, 0).cancelable(false).show();
            // ClearCacheTask is an inner class of CacheManager, so it is created through the
            // cacheManager instance; the non-cancelable dialog stays up until message 789 is
            // handled.
            cacheManager.new ClearCacheTask()
                    .execute();
        }
    }

    /**
     * 版本更新的处理逻辑
     */
    @Event(R.id.check_version_rl)
    private void versionClick(View v) {
        openActivity(this, AboutUs.class);
    }


    /**
     * 新手指引点击事件
     *
     * @param v
     */
    @Event(R.id.hide_helpguid_rl)
    private void helpguidClick(View v) {
    }


    /**
     * 推送消息服务的点击
     *
     * @param v
     */
    @Event(R.id.push_rl)
    private void pushClick(View v) {
        // A PushHelper is built with this screen's handler before the static call, and the result
        // comes back as message 0 or 111.
        new PushHelper(handler, appContext);
        // The action follows the last state that a message confirmed or that onResume read.
        if (pushOpen) {// 注销流程
            PushHelper.unregisterPush();
        } else {// 重新激活
            PushHelper.registerPush();
        }
    }

    /**
     * 收藏的点击
     *
     * @param v
     */
    @Event(R.id.hide_collection_rl)
    private void collection(View v) {
        Intent intent = new Intent();
        intent.setClass(this, FavoriteListActivity.class);
        startActivity(intent);
    }

    /**
     * 意见的点击
     *
     * @param v
     */
    @Event(R.id.opinion_rl)
    private void fankui(View v) {
        Intent intent = new Intent();
        intent.setClass(this, Opinion.class);
        startActivity(intent);
    }

    /**
     * 分享的点击
     *
     * @param v
     */
    @Event(R.id.share_rl)
    private void share(View v) {
        Intent intent = new Intent();
        intent.setClass(this, ShareActivity.class);
        startActivity(intent);
    }

    /**
     * 省流量模式 点击
     *
     * @param v
     */
    @Event(R.id.hide_saveflow_ll)
    private void saveflowClick(View v) {
        // Unlike push, this switch flips the icon and stores the new value at once; commit writes
        // synchronously.
        if (saveflowOpen) {// 关闭
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_off);
            saveflowOpen = false;
            configPrefs.edit()
                    .putBoolean("issetting_saveflowopen", saveflowOpen).commit();
        } else {// 打开
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_on);
            saveflowOpen = true;
            configPrefs.edit()
                    .putBoolean("issetting_saveflowopen", saveflowOpen).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiao:
                // The small button stores 2 and the large one 0, matching the cases in
                // updateFontButtons, which redraws the buttons at once.
                SharedPreferencesUtils.put(this, "font_pos", 2);
                updateFontButtons();
                break;
            case R.id.zhong:
                SharedPreferencesUtils.put(this, "font_pos", 1);
                updateFontButtons();
                break;
            case R.id.da:
                SharedPreferencesUtils.put(this, "font_pos", 0);
                updateFontButtons();
                break;
            default:
                break;
        }

    }
}
