/*
 * Turns a list item's InfoEntity into the screen that shows it, chosen by its listType string.
 * buildIntent returns an Intent, mostly for WrapFragmentActivity, with a numeric "type" extra and
 * a "bundle" extra; that activity's showFragmentByType maps the type back to a fragment class and
 * uses the bundle as its arguments. createFragment builds the same fragments directly, and
 * WrapFragmentActivity's handler calls it when an InfoLoader detail result arrives. The
 * listType-to-type pairs must stay in step with showFragmentByType: 4 to 13, 5 to 9, 7 to 10 or
 * 11, 8 to 4, 9 to 1, and the fallback to 5.
 */
package com.eldero.android.product.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.application.control.activity.QuakeInfo_WebView;
import com.eldero.android.product.components.base.article.fragment.ArticleDetailFragment;
import com.eldero.android.product.components.base.article.fragment.LevelListFragment;
import com.eldero.android.product.components.base.classify.fragment.ColumnScrollFragment;
import com.eldero.android.product.components.base.detail.InfoDetailFragment;
import com.eldero.android.product.components.base.infolist.ResultDetailFragment;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.map.address.AddressMapFragment;
import com.eldero.android.product.components.map.coordinate.CoordinateMapFragment;

/**
 * Only static methods, so nothing is kept between calls.
 */
public class ComponentRouter {

	/**
	 * 列表详情页的跳转
	 */
	public static Intent buildIntent(Context context, InfoEntity entity, String listID,String listName) {
		// List types 4 to 9 and 13 have their own screens; anything else opens the article page as
		// type 5.
		Intent intent = new Intent();
		// Each test is written as "literal".equals(listtype), so a null listType does not throw
		// here and falls through to the article fallback.
		String listtype = entity.getListType();
		if ("4".equals(listtype)) {
			Bundle bundle = new Bundle();
			bundle.putString("resourceid", entity.getResourceId());
			bundle.putString("titleid", entity.getInfoId());
			bundle.putSerializable("infoListEntity", entity);
			// "from" is put inside the bundle, not on the Intent itself, so WrapFragmentActivity
			// does not take its loadFragmentFromSource path and uses the "type" extra instead.
			bundle.putString("from", listID);
			bundle.putString("tragetName", listName);
			
			intent.putExtra("bundle", bundle);
			// Type 13 makes WrapFragmentActivity show InfoDetailFragment with this bundle as its
			// arguments.
			intent.putExtra("type", 13);
			intent.setClass(context, WrapFragmentActivity.class);
			
		} else if ("5".equals(listtype)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("listEntity", entity);
			bundle.putString("hudongurl", entity.getUrl());
			bundle.putString("title", entity.getInfoTitle());
			bundle.putString("from", listID);
			bundle.putString("tragetName", listName);
			
			intent.putExtra("bundle", bundle);
			// Type 9 opens LevelListFragment, which gets the item's url under the "hudongurl" key.
			intent.putExtra("type", 9);
			intent.setClass(context, WrapFragmentActivity.class);
			
		} else if ("6".equals(listtype)) {
			// No target class is set, so the system picks an app that can view the URL as
			// video/mp4.
			intent.setAction(Intent.ACTION_VIEW);
			String url = entity.getUrl();
			if (url == null || "".equals(url)) {
				ToastUtil.getInstance().showToast("没有视频地址", context);
				// The caller must check for null before starting the Intent; the toast has already
				// told the user why nothing opens.
				intent = null;
			} else {
				intent.setDataAndType(Uri.parse(url), "video/mp4");
			}
		} else if ("7".equals(listtype)) {
			// poiLocation is split on "," as latitude first, then longitude.
			String geocoordinate = entity.getPoiLocation();
			// 获取经纬度，传到地图页
			if ("3".equals(entity.getPoiType())) {
				// With no coordinate, null is returned, as for a video without a url.
				if (geocoordinate != null && !"".equals(geocoordinate)) {
					String[] temp = geocoordinate.split(",");
					// 可能出现异常
					int latitude = (int) (Double.parseDouble(temp[0]) * 1E6);
					int longitude = (int) (Double.parseDouble(temp[1]) * 1E6);
					Bundle bundle = new Bundle();
					bundle.putInt("latitude", latitude);
					bundle.putInt("longitude", longitude);
					bundle.putSerializable("listEntity", entity);
					bundle.putString("tragetName", listName);
					
					intent.putExtra("bundle", bundle);
					// Type 11 opens CoordinateMapFragment, which gets these int values.
					intent.putExtra("type", 11);
					intent.setClass(context, WrapFragmentActivity.class);
				} else {
					intent = null;
				}
			} else {
				// Any other poiType keeps the two parts as strings and adds the address, for
				// AddressMapFragment (type 10).
				if (geocoordinate != null && !"".equals(geocoordinate)) {
					String[] temp = geocoordinate.split(",");
					String latitude = temp[0];
					String longitude = temp[1];
					Bundle bundle = new Bundle();
					bundle.putString("latitude", latitude);
					bundle.putString("longitude", longitude);
					bundle.putString("address", entity.getAddress());
					bundle.putSerializable("listEntity", entity);
					bundle.putString("tragetName", listName);
					
					intent.putExtra("bundle", bundle);
					intent.putExtra("type", 10);
					intent.setClass(context, WrapFragmentActivity.class);
				} else {
					intent = null;
				}
			}
		} else if ("8".equals(listtype)) {
			Bundle bundle = new Bundle();
			// Types 8 and 9 take their id and title from the ZtId and ZName fields rather than
			// from resourceId and infoTitle.
			bundle.putString("resourceid", entity.getZtId());
			bundle.putString("title", entity.getZName());
			bundle.putString("from", listID);
			bundle.putString("tragetName", listName);
			
			intent.putExtra("bundle", bundle);
			// Type 4 opens ResultDetailFragment.
			intent.putExtra("type", 4);
			intent.setClass(context, WrapFragmentActivity.class);
			
		} else if ("9".equals(listtype)) {
			Bundle bundle = new Bundle();
			// The channel id goes under "channelId" because type 1 opens ColumnScrollFragment,
			// which the channel path in FragmentFactory feeds with the same key.
			bundle.putString("channelId", entity.getZtId());
			bundle.putString("title", entity.getZName());
			bundle.putString("from", listID);
			bundle.putString("tragetName", listName);
			
			intent.putExtra("bundle", bundle);
			intent.putExtra("type", 1);
			intent.setClass(context, WrapFragmentActivity.class);
			
		}else if("13".equals(listtype)){
			Bundle bundle = new Bundle();
			bundle.putSerializable("infoentity", entity);
			bundle.putString("url",entity.getUrl());
			bundle.putString("title", entity.getInfoTitle());
			bundle.putString("tragetName", listName);
			// Here "from" is the fixed "list" instead of listID, and there is no "type" extra
			// because the target is QuakeInfo_WebView itself.
			bundle.putString("from", "list");
			
			intent.putExtra("bundle", bundle);
			intent.setClass(context, QuakeInfo_WebView.class);

		}else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("listEntity", entity);
			bundle.putString("from", listID);
			bundle.putString("tragetName", listName);
			
			intent.putExtra("bundle", bundle);
			// Every listType not matched above, including 1 to 3 and null, opens
			// ArticleDetailFragment as type 5.
			intent.putExtra("type", 5);
			intent.setClass(context, WrapFragmentActivity.class);
		}
		// The result is null only for a video without a url or a map item without a coordinate.
		return intent;
	}
	
	/**
	 * 根据列表实体创建对应的Fragment
	 */
	public static Fragment createFragment(Context context, InfoEntity entity, String listID,String listName) {
		// Same routing as buildIntent, but the fragment is built directly. Returns null for a
		// video (the player is started here), a web page (QuakeInfo_WebView is started here), a
		// missing coordinate, or an unhandled listType.
		// Unlike buildIntent, unmatched types get no article fallback.
		Bundle bundle = new Bundle();
		// fragment stays null unless a branch assigns it, and WrapFragmentActivity's handler adds
		// nothing in that case.
		Fragment fragment = null;
		String listtype = entity.getListType();
		// Unlike buildIntent, this branch and types 5, 8 and 9 put no "from" value.
		if ("4".equals(listtype)) {
			bundle.putString("resourceid", entity.getResourceId());
			bundle.putString("titleid", entity.getInfoId());
			bundle.putSerializable("infoListEntity", entity);
			bundle.putString("tragetName", listName);
			fragment = new InfoDetailFragment();
			fragment.setArguments(bundle);
		} else if ("5".equals(listtype)) {
			fragment = new LevelListFragment();
			bundle.putSerializable("listEntity", entity);
			bundle.putString("hudongurl", entity.getUrl());
			bundle.putString("title", entity.getInfoTitle());
			bundle.putString("tragetName", listName);
			fragment.setArguments(bundle);
		} else if ("6".equals(listtype)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String url = entity.getUrl();
			if (url == null || "".equals(url)) {
				ToastUtil.getInstance().showToast("没有视频地址", context);
			} else {
				intent.setDataAndType(Uri.parse(url), "video/mp4");
				// The player is started from the given context at once; WrapFragmentActivity
				// passes itself.
				context.startActivity(intent);
			}
		} else if ("7".equals(listtype)) {
			String geocoordinate = entity.getPoiLocation();
			// 获取经纬度，传到地图页
			if ("3".equals(entity.getPoiType())) {
				if (geocoordinate != null && !"".equals(geocoordinate)) {
					String[] temp = geocoordinate.split(",");
					// 可能出现异常
					int latitude = (int) (Double.parseDouble(temp[0]) * 1E6);
					int longitude = (int) (Double.parseDouble(temp[1]) * 1E6);
					bundle.putInt("latitude", latitude);
					bundle.putInt("longitude", longitude);
					bundle.putSerializable("listEntity", entity);
					bundle.putString("tragetName", listName);
					fragment = new CoordinateMapFragment();
					fragment.setArguments(bundle);
				}
			} else {
				if (geocoordinate != null && !"".equals(geocoordinate)) {
					String[] temp = geocoordinate.split(",");
					String latitude = temp[0];
					String longitude = temp[1];
					bundle.putString("latitude", latitude);
					bundle.putString("longitude", longitude);
					bundle.putString("address", entity.getAddress());
					bundle.putSerializable("listEntity", entity);
					bundle.putString("tragetName", listName);
					fragment = new AddressMapFragment();
					fragment.setArguments(bundle);
				}
			}
		} else if ("8".equals(listtype)) {
			fragment = new ResultDetailFragment();
			bundle.putString("resourceid", entity.getZtId());
			bundle.putString("title", entity.getZName());
			bundle.putString("tragetName", listName);
			fragment.setArguments(bundle);
		} else if ("9".equals(listtype)) {
			fragment = new ColumnScrollFragment();
			bundle.putString("channelId", entity.getZtId());
			bundle.putString("title", entity.getZName());
			bundle.putString("tragetName", listName);
			fragment.setArguments(bundle);
		} else if ("1".equals(listtype) || "2".equals(listtype) || "3".equals(listtype)) {
			fragment = new ArticleDetailFragment();
			bundle.putSerializable("listEntity", entity);
			bundle.putString("from", listID);
			bundle.putString("tragetName", listName);
			fragment.setArguments(bundle);
		}else if("13".equals(listtype)){
			bundle.putSerializable("infoentity", entity);
			bundle.putString("url",entity.getUrl());
			bundle.putString("title", entity.getInfoTitle());
			bundle.putString("tragetName", listName);
			// The bundle here has no "from" entry, unlike buildIntent's "list".
			Intent intent = new Intent(context, QuakeInfo_WebView.class);
			intent.putExtra("bundle", bundle);
			context.startActivity(intent);
		}
		return fragment;
	}
	
}
