/*
 * Drives a settings screen whose state lives in shared preferences. onResume reads the push and
 * save-flow flags from the "config_info" file and the font position through
 * SharedPreferencesUtils, then paints the check images and font buttons to match. initView, run
 * from onActivityCreated, builds the Handler that receives results from CacheManager and
 * PushHelper, so it must exist before onResume touches cacheManager. Clicks either toggle a flag,
 * write it back and repaint, or open another screen. Push changes go through PushHelper and reach
 * the UI and preferences only when its callback posts to the Handler.
 */
package com.eldero.android.product.application.control.backhandle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.platform.utils.SharedPreferencesUtils;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.activity.AboutUs;
import com.eldero.android.product.application.control.activity.Opinion;
import com.eldero.android.product.application.control.activity.ShareActivity;
import com.eldero.android.product.application.control.receiver.PushHelper;
import com.eldero.android.product.application.model.cache.CacheManager;
import com.eldero.android.product.components.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.product_setting)
public class SettingFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Holds the dialog for the clear in progress so that the handler's 789 case can dismiss it.
	 */
	private MaterialDialog progressDialog;
	
	@ViewInject(R.id.xiao)
	private TextView smallFontButton;

	@ViewInject(R.id.zhong)
	private TextView mediumFontButton;

	@ViewInject(R.id.da)
	private TextView largeFontButton;
		
	@ViewInject(R.id.cache_size)
	private TextView cacheSizeText;
		
	@ViewInject(R.id.push_check_img)
	private ImageView pushCheckImg;

    @ViewInject(R.id.saveflow_check_img)
    private ImageView saveflowCheckImg;


	/**
	 * Holds 0, 1 or 2 as read from "font_pos", and updateFontStyle highlights exactly one of the
	 * three font buttons for each of these values.
	 */
	private int fontPos;
	private Handler handler;

	private CacheManager cacheManager;

    /**
     * Mirrors the "issetting_pushopen" preference: it is set in onResume and rewritten by the
     * handler, and pushClick reads it to choose between unregistering and registering.
     */
    private Boolean pushOpen;
    /**
     * Mirrors "issetting_saveflowopen", which is read in onResume and flipped only by
     * saveflowClick.
     */
    private Boolean saveflowOpen;
    /**
     * Assigned in onResume; the handler and saveflowClick write through it, so they depend on
     * onResume having run first.
     */
    private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fragment lifecycle runs this before onResume, so the handler and cacheManager exist
		// by the time onResume refreshes the cache size.
		initView();
	}

	@Override
	public void onResume() {
		cacheManager.refreshCacheSize();

        preferences = this.getActivity().getSharedPreferences("config_info", Context.MODE_PRIVATE);
        // A missing key counts as on, so with no stored value the screen shows push enabled.
        pushOpen = preferences.getBoolean("issetting_pushopen", true);

        saveflowOpen = preferences.getBoolean("issetting_saveflowopen", false);

        if (pushOpen) {
            pushCheckImg.setImageResource(R.drawable.checkbox_setting_on);
        }else {
            pushCheckImg.setImageResource(R.drawable.checkbox_setting_off);
        }

        if (saveflowOpen) {
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_on);
        }else {
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_off);
        }
		// Repaints the font buttons on every resume so they match the stored "font_pos" whenever
		// the screen comes back.
		updateFontStyle();
		super.onResume();
	}

	@SuppressLint("HandlerLeak")
	public void initView() {
		// 0 / 111: push turned on / off, 1: cache size text, 789: cache cleared
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
                        pushCheckImg.setImageResource(R.drawable.checkbox_setting_on);
                        pushOpen = true;
                        // Persists the confirmed state so that the next onResume shows the same
                        // image.
                        preferences.edit().putBoolean("issetting_pushopen",pushOpen).commit();
						break;
					case 1:
						// Whatever text arrives here also steers cacheClick, because an empty
						// string makes it show a toast instead of starting a clear.
						cacheSizeText.setText((String) msg.obj);
						break;
					case 111:
                        pushCheckImg.setImageResource(R.drawable.checkbox_setting_off);
                        pushOpen = false;
                        preferences.edit().putBoolean("issetting_pushopen",pushOpen).commit();
                        break;
                    case 789:
						progressDialog.dismiss();
						cacheManager.refreshCacheSize();
						break;
				}
			}
		};
		// CacheManager is given the handler so that its results reach this fragment as the
		// messages handled above.
		cacheManager = new CacheManager(handler);
		updateFontStyle();
		smallFontButton.setOnClickListener(this);
		mediumFontButton.setOnClickListener(this);
		largeFontButton.setOnClickListener(this);
	}

	private void updateFontStyle() {
		// Defaults to 1, so with no stored value the medium button is highlighted.
		fontPos = (Integer) SharedPreferencesUtils.get(getActivity(), "font_pos", 1);
		// Stored values run opposite to the button order: 0 selects the large button and 2 the
		// small one, matching what onClick writes. Any other value leaves the buttons as they
		// were.
		switch (fontPos) {
		case 0:
			smallFontButton.setBackgroundResource(R.drawable.product_center_btn_bg);
			mediumFontButton.setBackgroundResource(R.drawable.product_center_btn_bg);
			smallFontButton.setTextColor(getResources().getColor(R.color.app_theme_color));
			mediumFontButton.setTextColor(getResources().getColor(R.color.app_theme_color));
			largeFontButton.setBackgroundResource(R.drawable.product_center_btn_bg_select);
			largeFontButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 1:
			smallFontButton.setBackgroundResource(R.drawable.product_center_btn_bg);
			smallFontButton.setTextColor(getResources().getColor(R.color.app_theme_color));
			largeFontButton.setBackgroundResource(R.drawable.product_center_btn_bg);
			largeFontButton.setTextColor(getResources().getColor(R.color.app_theme_color));
			mediumFontButton.setBackgroundResource(R.drawable.product_center_btn_bg_select);
			mediumFontButton.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			mediumFontButton.setBackgroundResource(R.drawable.product_center_btn_bg);
			mediumFontButton.setTextColor(getResources().getColor(R.color.app_theme_color));
			largeFontButton.setBackgroundResource(R.drawable.product_center_btn_bg);
			largeFontButton.setTextColor(getResources().getColor(R.color.app_theme_color));
			smallFontButton.setBackgroundResource(R.drawable.product_center_btn_bg_select);
			smallFontButton.setTextColor(getResources().getColor(R.color.white));
			break;
		}
	}

	/**
	 * Requires the host activity to be a SlideMenuActivity, since the cast throws otherwise.
	 */
	@Event(R.id.back_rl)
	private void backClick(View view){
		((SlideMenuActivity) getActivity()).showMenu();
	}
	
	@Event(R.id.hide_cache_rl)
	private void cacheClick(View view){
		// An empty size label is taken to mean there is nothing to clear, so only a toast is
		// shown.
		if(TextUtils.isEmpty(String.valueOf(cacheSizeText.getText()))){
			Toast.makeText(getActivity(), "缓存已清空", Toast.LENGTH_SHORT).show();
		}else {
			// cancelable(false) keeps the dialog up until the handler's 789 case dismisses it, and
			// progress(true, 0) makes it indeterminate.
			progressDialog = new MaterialDialog.Builder(getActivity()).theme(Theme.LIGHT).content(R.string.please_wait_clear).progress(true, 0).cancelable(false).show();
			// ClearCacheTask is an inner class of CacheManager, which is why the cacheManager.new
			// form is used to bind it to this instance.
			cacheManager.new ClearCacheTask().execute();
		}
	}
	
	@Event(R.id.check_version_rl)
	private void versionClick(View view){
		Intent intent = new Intent();
		intent.setClass(getActivity(), AboutUs.class);
		startActivity(intent);
	}
	
	@Event(R.id.hide_helpguid_rl)
	private void helpguidClick(View view){
		
	}

    @Event(R.id.push_rl)
	private void pushClick(View view){
        // Constructing PushHelper only stores the handler and context in its static fields, which
        // the static calls below read.
        new PushHelper(handler,getActivity());
		// With push on, this unregisters. The image and preference change only when PushHelper
		// posts 111 or 0 to the handler, not here.
		if (pushOpen) {
            PushHelper.unregisterPush();
		}else {
            PushHelper.registerPush();
		}
	}

	@Event(R.id.hide_collection_rl)
	private void collection(View view){
		Intent intent = new Intent();
		intent.setClass(getActivity(), FavoriteListActivity.class);
		startActivity(intent);
	}

	@Event(R.id.opinion_rl)
	private void fankui(View view){
		Intent intent = new Intent();
		intent.setClass(getActivity(), Opinion.class);
		startActivity(intent);
	}

	@Event(R.id.share_rl)
	private void share(View view){
		Intent intent = new Intent();
		intent.setClass(getActivity(), ShareActivity.class);
		startActivity(intent);
	}

    @Event(R.id.hide_saveflow_ll)
    private void saveflowClick(View view){

        // Unlike push, save-flow is a purely local flag: the image and preference flip at once
        // with no callback.
        if (saveflowOpen) {
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_off);
            saveflowOpen = false;
            preferences.edit().putBoolean("issetting_saveflowopen",saveflowOpen).commit();
        } else {
            saveflowCheckImg.setImageResource(R.drawable.checkbox_setting_on);
            saveflowOpen = true;
            preferences.edit().putBoolean("issetting_saveflowopen",saveflowOpen).commit();
        }


    }


	@Override
	public void onClick(View view) {
		// Each button writes its font position and then repaints. For example, tapping the medium
		// button stores 1, and updateFontStyle highlights it.
		switch (view.getId()) {
		case R.id.xiao:
			SharedPreferencesUtils.put(getActivity(), "font_pos", 2);
			updateFontStyle();
			break;
		case R.id.zhong:
			SharedPreferencesUtils.put(getActivity(), "font_pos", 1);
			updateFontStyle();
			break;
		case R.id.da:
			SharedPreferencesUtils.put(getActivity(), "font_pos", 0);
			updateFontStyle();
			break;
		}
	}


}
