/*
 * Shows public-transit route results between a start and an end keyword, either as the list of
 * candidate plans or as the steps of one plan. Which mode it uses depends on routeIndex: -1 means
 * the plan list, and any other value picks one plan. The search runs as a chain on routeHandler.
 * geoCodeService geocodes one or both keywords, and each GEOCODE_RESULT either starts the next
 * geocode or calls transitRouteService.searchRoute. The route result or no-result message then
 * fills the list or shows the empty layout. "我的位置" means the phone's position, taken from myLatLng
 * instead of geocoding.
 */
package com.eldero.android.product.components.independent.smartbus.control.route;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.independent.smartbus.control.adapter.RouteAdapter;
import com.eldero.android.product.components.independent.smartbus.control.adapter.TransferAdapter;
import com.eldero.android.product.components.independent.smartbus.control.activity.SmartBusMainActivity;
import com.eldero.android.product.components.independent.smartbus.model.service.GeoCodeService;
import com.eldero.android.product.components.independent.smartbus.model.service.TransitRouteService;
import com.eldero.android.product.components.independent.smartbus.model.entity.RouteStepItem;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.bus_listview)
public class RouteListFragment extends BaseFragment implements OnClickListener {
	
	@ViewInject(R.id.bus_listview)
	private SingleLayoutListView routeListView;//ListView
	@ViewInject(R.id.top_back_rl)
	private RelativeLayout backLayout;//返回按钮
	@ViewInject(R.id.top_setting_btn)
	private ImageView settingBtn;//设置按钮
	@ViewInject(R.id.top_arrow_back_img)
	private ImageView backImg;//返回按钮
	@ViewInject(R.id.top_title_txt)
	private TextView titleText;//标题
	@ViewInject(R.id.tv_map)
	private TextView mapBtn;//地图模式按钮
	@ViewInject(R.id.ll_nodata)
	private LinearLayout noDataLayout;//无数据布局
	@ViewInject(R.id.top_btn_rl)
	private RelativeLayout topBtnLayout;//上边按钮布局
	
	/**
	 * The position read from the application's shared data under "latlng"; it is only forwarded to
	 * the next screen, while the search itself uses myLatLng.
	 */
	private LatLng myLocation;
	private String cityName;//城市名
	private String startWord;//起始点
	private Handler routeHandler;//路线搜索消息处理器
	private String endWord;//终点关键词
	private LatLng startLatLng;//起始点的LatLng
	private LatLng endLatLng;//终点的LatLng
	/**
	 * Read from the "maptype" argument; passed unchanged to searchRoute and forwarded as "type"
	 * when a plan is opened.
	 */
	private int mapType;//地图类型
	private TransitRouteResult transitResult;//路线搜索结果
	private GeoCodeService geoCodeService;//地理编码模块
	private TransitRouteService transitRouteService;//路线搜索模块
	private RouteAdapter routeAdapter;//列表适配器
	private TransferAdapter stepAdapter;//换乘列表适配器
	/**
	 * Built from the "latlnglat"/"latlnglon" arguments; Bundle.getDouble yields 0.0 for a missing
	 * key, so without them this is (0, 0).
	 */
	private LatLng myLatLng;//我的坐标
	private String title;//标题文字
	/**
	 * -1 selects the plan list; otherwise it is 1-based, since buildSteps reads
	 * routeLines.get(routeIndex-1).
	 */
	private int routeIndex = -1;//换乘方案的序号
	private List<TransitRouteLine> routeLines = new ArrayList<>();//公交方案列表
	/**
	 * Tells the handler whether the next GEOCODE_RESULT is the start point (true) or the end point
	 * (false).
	 */
	private boolean needGeocodeStart = true;//是否需要对起始点进行地理编码
	private ArrayList<RouteStepItem> routeSteps = new ArrayList<>();//换乘方案列表
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Arguments must be read first, because initViews and setupAdapter branch on routeIndex.
		// initHandler must run before refreshList, because it creates geoCodeService.
		super.onActivityCreated(savedInstanceState);
		
		// 读取参数
		readArguments();
		// 初始化控件
		initViews();
		// 初始化消息处理
		initHandler();
		// 设置适配器
		setupAdapter();
		// 刷新列表
		refreshList();
		
	}
	
	private void refreshList() {
		routeListView.startRefresh();
		requestRoute();
	}
	
	/**
	 * 路线搜索
	 */
	private void requestRoute() {
		// 起点为"我的位置"，直接对终点进行地理编码
		if (startWord.equals("我的位置")) {
			// With one end at the phone's position, only one keyword is geocoded. Clearing the
			// flag sends the first result straight to the route search.
			geoCodeService.geocode(cityName, endWord);
			needGeocodeStart = false;
		}
		// 终点为"我的位置"，直接对起点进行地理编码
		else if (endWord.equals("我的位置")) {
			// In this branch the geocoded start point arrives while the flag is false, so the
			// handler stores it in endLatLng.
			geoCodeService.geocode(cityName, startWord);
			needGeocodeStart = false;
		} else {
			// 起点和终点都不是"我的位置"，对起点进行地理编码
			geoCodeService.geocode(cityName, startWord);
		}
	}
	
	/**
	 * 设置适配器
	 */
	private void setupAdapter() {
		// 显示公交方案列表
		if (routeIndex == -1) {
			// The adapter starts with the empty list; the handler later swaps routeLines for a new
			// list, so updateList must push it through updateData.
			routeAdapter = new RouteAdapter(getActivity(), routeLines);
			routeListView.setAdapter(routeAdapter);
			// 方案列表点击
			routeListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					// 线路详情界面展示换乘方案列表
					Intent intent = new Intent(getActivity(),WrapFragmentActivity.class);
					intent.putExtra("type", 16);
					Bundle bundle = new Bundle();
					bundle.putInt("type", mapType);
					bundle.putString("city", cityName);
					bundle.putString("title", "方案详情");
					bundle.putInt("maptype", 3);
					bundle.putString("startword", startWord);
					bundle.putString("endword", endWord);
					// The clicked position becomes the next screen's routeIndex; it is 1-based
					// there, because buildSteps subtracts one.
					bundle.putInt("index", index);
					// "我的位置"的坐标
					if (myLocation != null) {
						bundle.putDouble("latlnglat",myLocation.latitude);
						bundle.putDouble("latlnglon",myLocation.longitude);
					}
					intent.putExtra("bundle", bundle);
					getActivity().startActivity(intent);
				}
			});
		} else {
			// 展示换乘方案
			stepAdapter = new TransferAdapter(routeSteps, getActivity());
			routeListView.setAdapter(stepAdapter);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		routeHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Single dispatch point for both services; msg.what picks the stage of the search
				// chain.
				super.handleMessage(msg);
				if (msg.what == TransitRouteService.ROUTE_RESULT) {
					// Pull-to-refresh is turned off once an answer arrives, so the user cannot
					// restart the geocode chain on a finished screen.
					routeListView.setCanRefresh(false);
					routeListView.onRefreshComplete();
					
					// 获取路线搜索结果
					transitResult = (TransitRouteResult) msg.obj;
					
					// 获取线路列表
					routeLines = transitResult.getRouteLines();
					
					// 更新列表
					updateList();
				} 
				
				// 地理编码完成
				else if (msg.what == GeoCodeService.GEOCODE_RESULT) {
					// Any successful geocode undoes a previously shown empty state.
					noDataLayout.setVisibility(View.GONE);
					routeListView.setVisibility(View.VISIBLE);
					GeoCodeResult result = (GeoCodeResult)msg.obj;
					// 起始点完成地理编码，对终点进行编码，用于路线搜索
					if (needGeocodeStart) {
						// 起始点的经纬度
						startLatLng = result.getLocation();
						// Second link of the chain, reached only when neither keyword is "我的位置":
						// geocode the end keyword with the start now known.
						geoCodeService.geocode(cityName, endWord);
						needGeocodeStart = false;
					} 
					// 终点完成编码
					else {
						endLatLng = result.getLocation();
						// A fresh service is made for each search and posts its answer to this
						// same handler.
						transitRouteService = new TransitRouteService(routeHandler, getActivity(), cityName);
						if (startWord.equals("我的位置")) {
							// myLatLng supplies the start point that was never geocoded.
							transitRouteService.searchRoute(myLatLng, endLatLng, mapType);
						}else if (endWord.equals("我的位置")) {
							// endLatLng here holds the geocoded start keyword (see requestRoute),
							// so the route runs from that place to the phone's position.
							transitRouteService.searchRoute(endLatLng, myLatLng, mapType);
						}else {
							transitRouteService.searchRoute(startLatLng, endLatLng, mapType);
						}
					}
				}
				// 本次搜索没有结果
				else if (msg.what == TransitRouteService.ROUTE_NO_RESULT) {
					routeListView.setCanRefresh(false);
					routeListView.onRefreshComplete();
					// The spinner is stopped before the list is hidden, as in the result branch.
					showNoData();
				}
			}
		};
		geoCodeService = new GeoCodeService(getActivity(), routeHandler);
	}
	
	/**
	 * 更新方案列表和具体方案列表
	 */
	private void updateList() {
		if (routeIndex == -1) {
			// In plan-list mode the adapter gets the new routeLines list; step mode instead
			// rebuilds the steps from the chosen plan.
			routeAdapter.updateData(routeLines);
		}else {
			// 构造换乘方案步骤列表
			buildSteps();
			stepAdapter.setSegments(routeSteps);
		}
	}
	/**
	 * 显示没有数据
	 */
	private void showNoData() {
		// 显示无数据布局，隐藏列表
		noDataLayout.setVisibility(View.VISIBLE);
		routeListView.setVisibility(View.GONE);
	}
	
	private void initViews() {
		//只能下拉刷新
		routeListView.setCanLoadMore(false);
		// Only pull-down refresh is allowed, and it starts at once so the first search shows as
		// loading.
		routeListView.setAutoLoadMore(false);
		routeListView.setCanRefresh(true);
		routeListView.setMoveToFirstItemAfterRefresh(false);
		routeListView.setDoRefreshOnUIChanged(false);
		routeListView.startRefresh();
		
		topBtnLayout.setVisibility(View.VISIBLE);
		backImg.setVisibility(View.VISIBLE);
		settingBtn.setVisibility(View.GONE);
		// The map-mode button is shown only when a single plan's steps are listed.
		if (routeIndex != -1) {
			mapBtn.setVisibility(View.VISIBLE);
		}
		// 设置标题
		titleText.setText(title);
		backLayout.setOnClickListener(this);
		mapBtn.setOnClickListener(this);
	}
	
	private void readArguments(){
		// 我的位置坐标
		myLocation = (LatLng)((MyApplication)getActivity().getApplication()).appData.get("latlng");
		
		Bundle args = getArguments();
		// 方案列表传递过来
		if (args != null) {
			// 地图类型
			mapType = args.getInt("maptype");
			// 换乘方案列表传递过来该index为公交方案的序号
			routeIndex = args.getInt("index");
			// 城市名
			cityName = args.getString("city");
			// 起始点
			startWord = args.getString("startword");
			// 终点
			endWord = args.getString("endword");
			// 处理南航附中
			if (startWord.equals("南航附中")) {
				// The short keyword is replaced by the full name before it reaches the geocoder;
				// the end keyword gets the same treatment.
				startWord = "南京航空航天大学附属高级中学";
			}
			// 终点
			if (endWord.equals("南航附中")) {
				endWord = "南京航空航天大学附属高级中学";
			}
			// "我的位置"坐标
			myLatLng = new LatLng(args.getDouble("latlnglat"), args.getDouble("latlnglon"));
			// 标题文字
			title = args.getString("title");
		}
	}
	
	/**
	 * 构造换乘方案的每一步
	 */
	private void buildSteps() {
		
		// For example, routeIndex 2 reads the second plan, routeLines.get(1).
		TransitRouteLine line = routeLines.get(routeIndex-1);
		List<TransitRouteLine.TransitStep> steps = line.getAllStep();
		// 存储换乘线路名称
		String lineName = "";
		// 存储步行方案中的步行距离
		int walkDistance = 0;
		// One RouteStepItem is made per step. Each item repeats the plan's totals: duration 1500 s
		// gives "25分钟" by integer division, and distance 2500 m gives "2.5公里".
		for (int i = 0; i < steps.size(); i++) {
			RouteStepItem item = new RouteStepItem();
			// 本次搜索公交方案的总时长
			item.setDuration(line.getDuration()/60+"分钟");
			// 本次搜索公交方案的总距离
			item.setDistance(line.getDistance()/1000.0+"公里");
			// 起点
			item.setStartName(startWord);
			// 终点
			item.setEndName(endWord);
			// 步行方案中步行距离的这个步骤的类型
			item.setType(steps.get(i).getStepType().name());
			// 换乘方案中当前步骤的类型不为"公交"和"地铁"
			if (!item.getType().equals("BUSLINE") && !item.getType().equals("SUBWAY")) {
				
				// 解析步行步骤中的步行距离
				if (steps.get(i).getInstructions().indexOf("步") == 0) {
					// The distance is parsed from text between the first "行" and the first "米".
					// For example, "步行120米" yields "120", which adds 120 to walkDistance.
					walkDistance = walkDistance + Integer.parseInt(steps.get(i).getInstructions().substring(steps.get(i).getInstructions().indexOf("行")+1, steps.get(i).getInstructions().indexOf("米")), 10);
				}
				
				// 步行方案的具体步骤说明
				item.setWalkMessage(steps.get(i).getInstructions());
			} else {
				// 当前步骤为"换乘公交车"，设置相关信息
				VehicleInfo vehicleInfo = steps.get(i).getVehicleInfo();
				// 组装路线名称成字符串
				lineName = lineName+ steps.get(i).getInstructions().substring(steps.get(i).getInstructions().indexOf("坐")+1, steps.get(i).getInstructions().indexOf("经过")-1)+"-";
				item.setPassStations(vehicleInfo.getPassStationNum()+"站");
				item.setBusLine(vehicleInfo.getTitle());
				// 下车站名称
				item.setExitStation(steps.get(i).getInstructions().substring(steps.get(i).getInstructions().lastIndexOf(",到达")+3));
			}
			// 添加到换乘方案步骤List
			routeSteps.add(item);
		}
		// 去除最后一个"-"
		if (lineName.endsWith("-")) {
			// For example, "5路-2号线-" becomes "5路-2号线".
			lineName = lineName.substring(0, lineName.lastIndexOf("-"));
		}
		// 设置保存换乘线路的字符串
		routeSteps.get(0).setLineName(lineName);
		// 设置保存步行方案中当前方案的总步行距离
		routeSteps.get(0).setWalkDistance(walkDistance+"米");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back_rl:// 返回按钮
			getActivity().finish();
			break;
		case R.id.tv_map:// 切换到地图模式按钮
			// 跳转到地图模式
			Intent intent = new Intent(getActivity(),SmartBusMainActivity.class);
			intent.putExtra("type", 2);
			Bundle bundle = new Bundle();
			bundle.putString("title", "换乘线路");
			bundle.putInt("maptype", 3);
			bundle.putString("startword", startWord);
			bundle.putString("endword", endWord);
			// Passes the current routeIndex so the map screen shows the same plan.
			bundle.putInt("index", routeIndex);
			intent.putExtra("bundle", bundle);
			getActivity().startActivity(intent);
			break;
		default:
			break;
		}
	}
}
