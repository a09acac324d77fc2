/*
 * Builds the fragment for a home channel or a classify-list entry from the entry's numeric string
 * codes. createFragmentFromChannel and createFragmentFromClassify parse resourceType, dataType and
 * columnType, with null or empty meaning 0, then call createChannelFragment. It switches on
 * resourceType and passes interaction entries (resourceType 3) to createInteractionFragment, keyed
 * by dataType. The Activity and Handler given to the constructor are used only for listType "4",
 * where InfoLoader fetches the detail and the result comes later on the handler, not as a return
 * value. WrapFragmentActivity creates the factory and adds whatever fragment comes back.
 */
package com.eldero.android.product.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.eldero.android.product.application.control.backhandle.SettingFragment;
import com.eldero.android.product.components.base.article.fragment.LevelListFragment;
import com.eldero.android.product.components.base.classify.fragment.ClassifyFragment;
import com.eldero.android.product.components.base.classify.fragment.ColumnScrollFragment;
import com.eldero.android.product.components.base.classify.fragment.MultiLevelClassifyFragment;
import com.eldero.android.product.components.base.classify.model.ClassifyLeftListEntity;
import com.eldero.android.product.components.base.indexFrame.model.BaseFrameEntity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlidingMenuFragment;
import com.eldero.android.product.components.base.infolist.fragment.GalleryFragment;
import com.eldero.android.product.components.base.infolist.ResultDetailFragment;
import com.eldero.android.product.components.base.infolist.ResultListFragment;
import com.eldero.android.product.components.base.infolist.fragment.SpecialListFragment;
import com.eldero.android.product.components.base.info.cache.InfoLoader;
import com.eldero.android.product.components.base.message.fragment.MessageFragment;
import com.eldero.android.product.components.base.quake.QuakeFragment;
import com.eldero.android.product.components.base.topic.fragment.TopicFragment;
import com.eldero.android.product.components.independent.numList.fragment.NumListFragment;
import com.eldero.android.product.components.independent.reader.control.fragment.ReaderFragment;
import com.eldero.android.product.components.independent.smartbus.control.route.BusLineFragment;
import com.eldero.android.product.components.independent.smartbus.control.route.BusNearFragment;
import com.eldero.android.product.components.independent.vipChart.fragment.VipChartFragment;
import com.eldero.android.product.components.interaction.blog.fragment.BlogFragment;
import com.eldero.android.product.components.interaction.report.fragment.ReportFragment;
import com.eldero.android.product.config.AppConfig;

import java.util.Date;

import org.xutils.common.util.MD5;

public class FragmentFactory {

	/**
	 * Kept for the factory's lifetime only to hand to InfoLoader with the handler.
	 */
	private Activity activity;
	private Handler handler;

	@SuppressLint("HandlerLeak")
	public FragmentFactory(Activity activity,Handler handler) {
		this.activity = activity;
		this.handler=handler;
	}
	
	/**
	 * 根据频道Entity建Fragment
	 * 对于type=0,直接加载对应的Fragment；
	 * type=1，根据resourceType等进一步解析加载对应的Fragment
	 */
	public Fragment createFragmentFromChannel(BaseFrameEntity channel){
		// Starts as a plain Fragment, so a type other than "0" or "1" returns this empty fragment,
		// not null.
		Fragment fragment = new Fragment();
		Bundle bundle = new Bundle();
		
		String typestr = channel.getType();
		int resourceType = 0;
		int dataType = 0;
		String resourceId = channel.getResourceId();
		String title = channel.getTitle();
		int columnType = 0;//栏目样式
		String resourceTypestr = channel.getResourceType();
		// Text that is not a number makes parseInt throw NumberFormatException; null or "" leaves
		// 0, which createChannelFragment sends to its default case.
		if(resourceTypestr != null && !"".equals(resourceTypestr))resourceType = Integer.parseInt(resourceTypestr);
		String dataTypestr = channel.getDataType();
		if(dataTypestr != null && !"".equals(dataTypestr))dataType = Integer.parseInt(dataTypestr);
		String columnTypestr = channel.getColumnType();
		if(columnTypestr != null && !"".equals(columnTypestr))columnType = Integer.parseInt(columnTypestr);
		// For type "0", contentType 1, 2 or 3 picks the fragment; any other value keeps the plain
		// Fragment, which still gets channelId and title.
		if ("0".equals(typestr)) {
			int contenttype = channel.getContentType();
			if(contenttype==1){
				fragment = new ColumnScrollFragment();
			}else if(contenttype == 2){
				fragment = new ClassifyFragment();
			}else if(contenttype ==3){
				fragment = new QuakeFragment();
			}
			bundle.putString("channelId", resourceId);
			bundle.putString("title", title);
			fragment.setArguments(bundle);
		} else if ("1".equals(typestr)) {
			// Type "1" passes the parsed codes plus the channel's own listType, bannerId, url,
			// isSearch and orderType.
			fragment = createChannelFragment(resourceType, dataType, resourceId, title, columnType,channel.getListType(),channel.getBannerId(),channel.getUrl(),channel.getIsSearch(),channel.getOrderType());
		}
		return fragment;
	}
	
	/**
	 * 根据分类左侧list点击event建Fragment
	 */
	public Fragment createFragmentFromClassify(ClassifyLeftListEntity classifyLeftListEntity){
		Fragment fragment = new Fragment();
		
		String typestr = classifyLeftListEntity.getResourceType();
		int resourceType = 0;
		int dataType = 0;
		String resourceId = classifyLeftListEntity.getResourceId();
		String title = classifyLeftListEntity.getTitle();
		int columnType = 0;//栏目样式
		// The codes are parsed before the title test below, so a bad code throws even for the
		// shelter entry.
		if(typestr != null && !"".equals(typestr))resourceType = Integer.parseInt(typestr);
		String dataTypestr = classifyLeftListEntity.getDataType();
		if(dataTypestr != null && !"".equals(dataTypestr))dataType = Integer.parseInt(dataTypestr);
		String columnTypestr = classifyLeftListEntity.getColumnType();
		if(columnTypestr != null && !"".equals(columnTypestr))columnType = Integer.parseInt(columnTypestr);
			// Matched by exact title before any code is used, so this entry always gets
			// BusNearFragment with no arguments; a null title throws NullPointerException because
			// equals is called on it.
			if(classifyLeftListEntity.getTitle().equals("地震避难所")){

				fragment= new BusNearFragment();
				return fragment;
			}
			fragment = createChannelFragment(resourceType ,dataType, resourceId, title, columnType,classifyLeftListEntity.getListType(),classifyLeftListEntity.getBannerId(),classifyLeftListEntity.getUrl(),classifyLeftListEntity.getIsSearch(),classifyLeftListEntity.getOrderType());
		return fragment;
	}
	
	/**
	 * 具体生成fragment，统一入口
	 */
	public Fragment createChannelFragment(int resourceType, int dataType,String resourceId,
			String title, int columnType, String listType,
			String bannerId, String url, int isSearch,int orderType) {
		Fragment fragment = new Fragment();
		Bundle bundle = new Bundle();
		// Case 1 opens the multi-level classify page, 2 a list page chosen by listType, and 3 an
		// interaction page; 0 (blank) and any other value give SlidingMenuFragment.
		switch (resourceType) {
		case 1:// 二级大类
			fragment = new MultiLevelClassifyFragment();
			bundle.putString("cateId", resourceId);
			bundle.putString("title", title);
			fragment.setArguments(bundle);
			break;
		case 2:// 列表类型
			if("2".equals(listType)){//列表加详情型--问政
				fragment = new ResultListFragment();
				// Only list type 2 gets a "bannerid"; the keys below are shared by all list types.
				bundle.putString("bannerid", bannerId);

			}else if("3".equals(listType)){//调查-民意征集
				fragment = new TopicFragment();
			}else if("4".equals(listType)){//详情型，结果通过handler返回
				// No fragment is made now. WrapFragmentActivity's handler builds one through
				// ComponentRouter.createFragment on an InfoLoader.DETAIL_TYPE message and finishes
				// on any other message. The break skips setArguments, which would fail on null.
				new InfoLoader(activity, handler).requestInfoDetail("", resourceId);
				fragment = null;
				break;
			}else if ("5".equals(listType)) {
				fragment = new SpecialListFragment();
			}else if ("6".equals(listType)) {//视频看点
				fragment = new GalleryFragment();
			}
			else {
				//默认为列表详情型
				fragment = new ResultDetailFragment();
			}
			// Every list fragment above, including the ResultDetailFragment fallback, gets these
			// four values.
			bundle.putString("resourceid", resourceId);
			bundle.putString("title", title);
			bundle.putInt("orderType", orderType);
			bundle.putInt("issearch", isSearch);
			fragment.setArguments(bundle);
			break;
		case 3:// 交互
				// resourceId goes on as categoryId; listType, bannerId, isSearch and orderType are
				// not used for interaction pages.
				fragment = createInteractionFragment(dataType, url, columnType, resourceId, title);
			break;
		default:
			fragment = new SlidingMenuFragment();
			break;
		}
		return fragment;
	}
	
	/**
	 * 根据交互的dataType和标题获取对应的Fragment
	 */
	public Fragment createInteractionFragment(int dataType, String url, int columnType, String categoryId, String title) {
		Fragment fragment;
		Bundle bundle = new Bundle();
		switch (dataType) {
		case 1:// 互动--资民调查
			// Appends client, device, site and version values, then uniquecode as the current time
			// in milliseconds and tokenuuid as the MD5 of that same time, a fixed string and the
			// device id. One Date serves both, so the two times match. The "&" assumes url already
			// has a query part; a null url becomes the text "null" followed by these parameters.
			Date date = new Date();
			url = url + "&clienttype="+AppConfig.clientType+"&uuid="+AppConfig.deviceId+"&siteid="+AppConfig.siteId+"&version="+AppConfig.versionName
					+"&uniquecode="+date.getTime()+"&tokenuuid="+MD5.md5((date.getTime())+"TOKEN_SALT"+AppConfig.deviceId);
			bundle.putString("hudongurl", url);
			fragment = new LevelListFragment();
			break;
		case 2:// 互动--在线调查
			// Cases 1 to 3 build the same URL and the same LevelListFragment; only the dataType
			// differs.
			date = new Date();
			url = url + "&clienttype="+AppConfig.clientType+"&uuid="+AppConfig.deviceId+"&siteid="+AppConfig.siteId+"&version="+AppConfig.versionName
					+"&uniquecode="+date.getTime()+"&tokenuuid="+MD5.md5((date.getTime())+"TOKEN_SALT"+AppConfig.deviceId);
			bundle.putString("hudongurl", url);
			fragment = new LevelListFragment();
			break;
		case 3:// 互动--信息审报
			date = new Date();
			url = url + "&clienttype="+AppConfig.clientType+"&uuid="+AppConfig.deviceId+"&siteid="+AppConfig.siteId+"&version="+AppConfig.versionName
					+"&uniquecode="+date.getTime()+"&tokenuuid="+MD5.md5((date.getTime())+"TOKEN_SALT"+AppConfig.deviceId);
			bundle.putString("hudongurl", url);
			fragment = new LevelListFragment();
			break;
		case 4:// 互动--链接
			// These titles are checked first, so they get their own pages with an empty bundle and
			// the url is ignored.
			if("震情推送".equals(title)){
				fragment = new MessageFragment();
				break;
			}
			if("设置".equals(title)) {
				fragment = new SettingFragment();
				break;
			}
			bundle.putString("hudongurl", url);
			bundle.putString("title", title);
			fragment = new LevelListFragment();
			break;

		// dataType 5, 9 and values above 13 have no case and fall to SlidingMenuFragment.
		case 6:// 互动--投诉建议
			bundle.putString("title", title);
			fragment = new ReportFragment();
			break;
		case 7:// 互动--访谈、定制
			bundle.putString("resourceid", categoryId);
			bundle.putString("title", title);
			// columnType is passed to BlogFragment under "type".
			bundle.putInt("type", columnType);
			fragment = new BlogFragment();
			break;
		case 8:// 公交查询--线路查询
			fragment = new BusLineFragment();
			break;
		case 10:
			fragment = new ReaderFragment();
			break;
		case 11:
			fragment = new NumListFragment();
			bundle.putString("title", title);
			break;
		case 12:// 报表展示
			fragment = new VipChartFragment();
			bundle.putString("title", title);
			break;
		case 13:// 地震避难所
			fragment = new BusNearFragment();
			bundle.putString("title", title);
			break;
		default:
			fragment = new SlidingMenuFragment();
			break;
		}
		if (fragment == null) {
			fragment = new SlidingMenuFragment();
		}
		// Every result gets a bundle, which is empty for cases that put nothing, such as 8, 10 and
		// default.
		fragment.setArguments(bundle);
		return fragment;
		
	}
	
}
