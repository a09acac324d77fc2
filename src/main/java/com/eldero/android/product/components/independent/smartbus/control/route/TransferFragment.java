/*
 * Lets the user enter a start and an end point and launches a bus, driving or walking search. Each
 * keystroke in either box starts a POI search through poiSearchService. Its SEARCH_RESULT comes
 * back on searchHandler and replaces the list with deduplicated suggestions. historyItems is the
 * one list shared by the adapter and the row click listener. startEditing records which box a
 * picked row fills. The launch buttons check both boxes, store the end keyword with saveHistory,
 * and start WrapFragmentActivity with a bundle that describes the search. historyDao is opened
 * lazily and closed in onDestroy.
 */
package com.eldero.android.product.components.independent.smartbus.control.route;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.eldero.android.R;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.independent.smartbus.control.adapter.HistoryAdapter;
import com.eldero.android.product.components.independent.smartbus.history.HistoryDao;
import com.eldero.android.product.components.independent.smartbus.model.service.PoiSearchService;
import com.eldero.android.product.components.independent.smartbus.model.entity.HistoryItem;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.platform.utils.DateUtils;
import com.eldero.android.platform.widget.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.bus_transfer_fragment)
public class TransferFragment extends BaseFragment implements OnClickListener {
	
	@ViewInject(R.id.et_hint01)
	private EditText startEdit;//起始点编辑框
	@ViewInject(R.id.et_hint02)
	private EditText endEdit;//终点编辑框
	@ViewInject(R.id.ibtn_exchange)
	private TextView exchangeBtn;//交换按钮
	@ViewInject(R.id.ibtn_bus)
	private TextView busBtn;//公交方案
	@ViewInject(R.id.ibtn_car)
	private TextView carBtn;//驾车方案
	@ViewInject(R.id.ibtn_walk)
	private TextView walkBtn;//步行方案
	@ViewInject(R.id.lv_history02)
	private ListView historyListView;//历史记录列表
	@ViewInject(R.id.view_line07)
	private View dividerView;//分隔线
	@ViewInject(R.id.tv_tuijian1)
	private TextView recommendTipView;//历史记录标题提示
	@ViewInject(R.id.tv_clear_history)
	private TextView clearHistoryBtn;//清除全部按钮
	@ViewInject(R.id.back_rl)
	private RelativeLayout backLayout;//返回按钮
	
	private HistoryDao historyDao;//历史记录数据库模块
	/**
	 * Re-created every time historyItems is replaced, so the adapter and the click listener always
	 * read the same list.
	 */
	private HistoryAdapter suggestAdapter;//历史记录列表适配器（兼用于提示列表）
	private String startWord;//起始点的关键词
	private String endWord;//终点的关键词
	private DateUtils timeUtils;//时间处理器
	private PoiSearchService poiSearchService;//地点搜索模块
	private Handler searchHandler;//地点搜索消息处理器
	private String cityName;//城市名
	private LatLng myLocation;//当前位置的经纬度
	/**
	 * Set by whichever box's TextWatcher fired last, not by focus.
	 */
	private boolean startEditing = false;//标记当前是否编辑的是起始点
	private ArrayList<HistoryItem> historyItems = new ArrayList<>();//历史记录列表
	private List<PoiInfo> poiResults = new ArrayList<>();//POI搜索结果
	/**
	 * These focus flags exist so that moving focus between the boxes clears the suggestion list
	 * only when the other box had focus before.
	 */
	private boolean startFocused = false;//标记起始点是否得到过焦点
	private boolean endFocused = false;//标记终点是否得到过焦点
	private String addressHint = "";//传入的地址
	private String whereHint = "";
	/**
	 * Starts as the "where" argument and is replaced when a row is picked for the end box; it is
	 * sent as "secondendword".
	 */
	private String endDefault = "";//终点默认地址
	/**
	 * Replaced by the picked row when a suggestion is chosen for the start box.
	 */
	private String startDefault = "我的位置";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// poiSearchService is created in initData before the final setText, so the end box's
		// watcher can already search when that setText fires it.
		bindListeners();
		initData();
	}

	@SuppressLint("HandlerLeak")
	private void initData() {
		
		Bundle args = getArguments();
		// getArguments() is used without a null check, so this screen needs its arguments.
		cityName = args.getString("city");
		addressHint = args.getString("address");
		whereHint = args.getString("where");
		// 终点默认值
		endDefault = whereHint;
		Log.i("TransferLog", "initHandle: " + whereHint);
		searchHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == PoiSearchService.SEARCH_RESULT) {
					// The unchecked cast depends on PoiSearchService sending a List<PoiInfo> with
					// SEARCH_RESULT.
					poiResults = (List<PoiInfo>) msg.obj;
					// 显示推荐列表
					showSuggestions();
				}
			}
		};
		
		myLocation = (LatLng)((MyApplication)getActivity().getApplication()).appData.get("latlng");
		poiSearchService = new PoiSearchService(getActivity(), searchHandler);
		
		// 显示历史记录
	    suggestAdapter = new HistoryAdapter(historyItems, getActivity());
		// This first adapter is replaced by loadHistory a few lines later.
		historyListView.setAdapter(suggestAdapter);
		// 历史记录或推荐提示被点击
		historyListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				new InputUtils().hideSoftInput(getActivity());
				
				// 根据当前编辑的是起始点还是终点，设置相应的值
				if (startEditing) {
					// position indexes historyItems, which is the list behind the current adapter.
					startEdit.setText(historyItems.get(position).getName());
					startDefault = historyItems.get(position).getName();
				} else {
					endEdit.setText(historyItems.get(position).getName());
					endDefault = historyItems.get(position).getName();
				}
			}
		});
		// 加载历史记录，并把传入的地址设为终点
		loadHistory();
		// setText fires the end box's TextWatcher: it starts a POI search for the address and sets
		// startEditing to false, so the suggestions that arrive later replace the history rows.
		endEdit.setText(addressHint);
	}
	// 从数据库读取历史记录
	private void loadHistory() {
		if (historyDao == null) {
			historyDao = new HistoryDao(getActivity());
		}
		// historyItems now points to a new list, so the adapter below has to be rebuilt around it.
		historyItems = historyDao.queryHistory(4);
		// With no history rows, the clear button, divider and header are hidden.
		if (historyItems.size() == 0) {
			clearHistoryBtn.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
			recommendTipView.setVisibility(View.GONE);
		}
		suggestAdapter = new HistoryAdapter(historyItems, getActivity());
		historyListView.setAdapter(suggestAdapter);
	}
	// 显示搜索推荐列表
	private void showSuggestions() {
		// The list is cleared in place and then refilled, so the adapter and the click listener
		// keep sharing one list.
		historyItems.clear();
		// A HashSet removes duplicate labels but gives no order. For example, two bus-station POIs
		// with the same name become one "…公交车站" row.
		Set<String> set = new HashSet<>();
		for(PoiInfo poiInfo : poiResults){
			if (poiInfo.type.equals(PoiInfo.POITYPE.BUS_STATION)) {
				set.add(poiInfo.name+"公交车站");
			}else if (poiInfo.type.equals(PoiInfo.POITYPE.SUBWAY_STATION)) {
				set.add(poiInfo.name+"地铁站");
			}else {
				set.add(poiInfo.name);
			}
		}
		for (String string : set) {
			HistoryItem item = new HistoryItem();
			item.setName(string);
			historyItems.add(item);
		}
		// Suggestions cannot be cleared from storage, so the clear button and divider are hidden
		// while the header shows the recommendation background.
		clearHistoryBtn.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
		recommendTipView.setVisibility(View.VISIBLE);
		recommendTipView.setBackgroundResource(R.drawable.bus_tuijianxinxi);
		suggestAdapter = new HistoryAdapter(historyItems, getActivity());
		historyListView.setAdapter(suggestAdapter);
	}

	private void bindListeners() {
		endEdit.setOnFocusChangeListener(endFocusListener);
		startEdit.setOnFocusChangeListener(startFocusListener);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		startEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box also triggers a search, with an empty keyword.
				poiSearchService.search(0, startEdit.getText().toString(), cityName);
				startEditing = true;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// 实时监听终点输入框内容变化
		endEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				poiSearchService.search(0, endEdit.getText().toString(), cityName);
				startEditing = false;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		exchangeBtn.setOnClickListener(this);
		busBtn.setOnClickListener(this);
		carBtn.setOnClickListener(this);
		walkBtn.setOnClickListener(this);
		clearHistoryBtn.setOnClickListener(this);
	}
    // 起始点获得焦点时
	private OnFocusChangeListener startFocusListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText edit = (EditText)v;
			
			if (hasFocus) {
				
				// The "我的位置" placeholder is wiped on focus so the user types into an empty box;
				// that setText also fires a search.
				if("我的位置".equals(edit.getText().toString())){
					edit.setText("");
				}
				
				startFocused = true;
				// When focus moves from the end box, the end box's suggestions are cleared so a
				// click cannot fill the wrong box.
				if (endFocused) {
					historyItems.clear();
					suggestAdapter.notifyDataSetChanged();
					endFocused = false;
				}
			}
		}
	};
	// 终点获得焦点时
	private OnFocusChangeListener endFocusListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				endFocused = true;
				if (startFocused) {
					historyItems.clear();
					suggestAdapter.notifyDataSetChanged();
					startFocused = false;
				}
			}
		}
	};
	
	/**
	 * Stores only the end keyword. It is skipped for "我的位置"; if the keyword matches a row from
	 * queryHistory(4), only that row's date is refreshed; otherwise a new row is inserted.
	 */
	private void saveHistory(){
		HistoryItem historyItem = new HistoryItem();
		historyItem.setName(endWord);
		Date now = new Date();
		historyItem.setDate(DateUtils.formatDate(now.getTime()));
		List<HistoryItem> historys = historyDao.queryHistory(4);
		// With an empty history, the result depends only on this check.
		boolean insert = !endWord.equals("我的位置");
		for (HistoryItem item : historys) {
			if (item.getName().equals(endWord)) {
				historyDao.updateTransferHistoryDate(historyItem);
				insert = false;
				break;
			}else if(endWord.equals("我的位置")){
				insert = false;
			}
		}
		if (insert) {
			historyDao.insertTransferHistory(historyItem);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_clear_history://清除全部历史记录
			// 从数据库删除所有历史记录
			historyDao.deleteTransferHistory(null);
			// 清空显示列表
			historyItems.clear();
			loadHistory();
			break;
		case R.id.ibtn_exchange://起始点和终点互换
			// 获取起始点和终点的内容
			startWord = startEdit.getText().toString();
			endWord = endEdit.getText().toString();
			if(startWord.equals("") || startWord == null || endWord.equals("") || endWord == null){
				new ToastUtil().showToast("起点和终点都不能为空", getActivity());
			}else{
				// 设置内容进行交换
				startEdit.setText(endWord);
				endEdit.setText(startWord);
			}
			break;
		case R.id.ibtn_bus://公交方案
			// 获取起始点和终点的内容
			startWord = startEdit.getText().toString();
			endWord = endEdit.getText().toString();
			if(startWord.equals("") || startWord == null || endWord.equals("") || endWord == null){
				new ToastUtil().showToast("起点和终点都不能为空", getActivity());
			}else{
				// 保存历史记录
				saveHistory();
				// 公交方案列表页进行路线搜索
				Intent intent = new Intent(getActivity(),WrapFragmentActivity.class);
				// Type 16 with "index" -1 opens the plan list rather than the steps of one plan.
				intent.putExtra("type", 16);
				Bundle bundle = new Bundle();
				bundle.putString("title", "公交方案");
				bundle.putInt("maptype", 3);
				// 起始点的内容
				bundle.putString("startword", startWord);
				// 终点的内容
				bundle.putString("endword", endWord);
				// The end box's default (the passed street address, or the row last picked for it).
				bundle.putString("secondendword", endDefault);
				// -1 makes the receiving list show all plans.
				bundle.putInt("index", -1);
				bundle.putInt("type", 5);
				bundle.putString("city", cityName);
				// 当前位置的LatLng
				if (myLocation != null) {
					bundle.putDouble("latlnglat", myLocation.latitude);
					bundle.putDouble("latlnglon", myLocation.longitude);
				}
				intent.putExtra("bundle", bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.ibtn_car://驾车方案
            // 获取起始点和终点的内容
			startWord = startEdit.getText().toString();
			endWord = endEdit.getText().toString();
			if(startWord.equals("") || startWord == null || endWord.equals("") || endWord == null){
				new ToastUtil().showToast("起点和终点都不能为空", getActivity());
			}else{
				saveHistory();
				// 线路详情页进行路线搜索
				Intent intent = new Intent(getActivity(),WrapFragmentActivity.class);
				// Driving and walking open type 17 and differ only in title and "maptype" (2 or
				// 4).
				intent.putExtra("type", 17);
				Bundle bundle = new Bundle();
				bundle.putString("title", "驾车线路");
				bundle.putInt("maptype", 2);
				bundle.putString("startword", startWord);
				bundle.putString("endword", endWord);
				bundle.putString("secondendword", endDefault);
				bundle.putInt("type", 2);
				bundle.putString("city", cityName);
				if (myLocation != null) {
					bundle.putDouble("latlnglat", myLocation.latitude);
					bundle.putDouble("latlnglon", myLocation.longitude);
				}
				intent.putExtra("bundle", bundle);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.ibtn_walk://步行方案
			// 获取起始点和终点的内容
			startWord = startEdit.getText().toString();
			endWord = endEdit.getText().toString();
			if(startWord.equals("") || startWord == null || endWord.equals("") || endWord == null){
				new ToastUtil().showToast("起点和终点都不能为空", getActivity());
			}else{
				saveHistory();
				// 线路详情页进行路线搜索
				Intent intent = new Intent(getActivity(),WrapFragmentActivity.class);
				intent.putExtra("type", 17);
				Bundle bundle = new Bundle();
				bundle.putString("title", "步行线路");
				bundle.putString("secondendword", endDefault);
				bundle.putInt("maptype", 4);
				bundle.putString("startword", startWord);
				bundle.putString("endword", endWord);
				bundle.putInt("type", 2);
				bundle.putString("city", cityName);
				if (myLocation != null) {
					bundle.putDouble("latlnglat", myLocation.latitude);
					bundle.putDouble("latlnglon", myLocation.longitude);
				}
				intent.putExtra("bundle", bundle);
				getActivity().startActivity(intent);
			}
			break;
		}
	}
	
	// 释放数据库句柄
	@Override
	public void onDestroy() {
		// historyDao is created in loadHistory, which initData always calls, so it is non-null
		// here once initData has run.
		super.onDestroy();
		// 释放数据库句柄
		historyDao.close();
	}
}
