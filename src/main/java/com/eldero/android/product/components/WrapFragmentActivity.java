/*
 * Hosts one fragment in R.id.main_fram and decides which one from the Intent that started it. A
 * non-empty "from" extra routes through FragmentFactory with a serialized home or classify entity.
 * Otherwise a non-zero "type" extra picks a fragment class and passes the "bundle" extra as its
 * arguments, the form ComponentRouter.buildIntent produces. The handler given to the factory
 * receives the InfoLoader detail result later and adds the fragment ComponentRouter.createFragment
 * builds. The back key goes to the last attached fragment if it implements BackPressListener;
 * otherwise the activity finishes.
 */
package com.eldero.android.product.components;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.eldero.android.R;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.application.control.backhandle.BackHandledFragment;
import com.eldero.android.product.application.control.backhandle.BackHandledInterface;
import com.eldero.android.product.components.base.article.fragment.ArticleDetailFragment;
import com.eldero.android.product.components.base.article.fragment.LevelListFragment;
import com.eldero.android.product.components.base.classify.fragment.ClassifyFragment;
import com.eldero.android.product.components.base.classify.fragment.ColumnScrollFragment;
import com.eldero.android.product.components.base.classify.fragment.MultiLevelClassifyFragment;
import com.eldero.android.product.components.base.classify.model.ClassifyLeftListEntity;
import com.eldero.android.product.components.base.detail.InfoDetailFragment;
import com.eldero.android.product.components.base.indexFrame.model.BaseFrameEntity;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlidingMenuFragment;
import com.eldero.android.product.components.base.infolist.ResultDetailFragment;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.info.cache.InfoLoader;
import com.eldero.android.product.components.base.message.fragment.MessageFragment;
import com.eldero.android.product.components.base.search.view.SearchListFragment;
import com.eldero.android.product.components.independent.smartbus.control.route.BusStopFragment;
import com.eldero.android.product.components.independent.smartbus.control.route.StreetScapeFragment;
import com.eldero.android.product.components.independent.smartbus.control.route.TransferFragment;
import com.eldero.android.product.components.independent.smartbus.control.route.RouteListFragment;
import com.eldero.android.product.components.interaction.report.fragment.ReportFragment;
import com.eldero.android.product.components.map.address.AddressMapFragment;
import com.eldero.android.product.components.map.coordinate.CoordinateMapFragment;

import lib.app.SwipeBackActivity;

/**
 * 
 * 包装fragment，方便fragment之间跳转和传值
 *
 */
public class WrapFragmentActivity extends SwipeBackActivity implements BackHandledInterface{

	/**
	 * Must exist before the FragmentFactory is created, because the factory keeps the reference it
	 * is given.
	 */
	private Handler handler;
	private FragmentFactory fragmentFactory;
	
	/**
	 * A fragment that implements this takes over the back key. When the fragment last passed to
	 * onAttachFragment implements it, onBackPressed calls handleBack instead of finishing, so the
	 * implementation must close or navigate by itself.
	 */
	public interface BackPressListener {
		void handleBack();
	}
	
	/**
	 * Tracks only the most recently attached fragment; it is replaced or cleared on each attach.
	 */
	private BackPressListener backListener;


	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenu_frame_center);
		// Points the shared static BaseActivity.appContext at this activity.
		BaseActivity.appContext = this;
		
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Any message other than DETAIL_TYPE closes the activity.
				if (msg.what == InfoLoader.DETAIL_TYPE) {
					InfoEntity entity = (InfoEntity) msg.obj;
					// Empty listID and listName are passed, since a detail loaded this way comes
					// from no list.
					Fragment fragment = ComponentRouter.createFragment(WrapFragmentActivity.this, entity,"","");
					if (fragment != null) {
						getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
					}
				} else {

					finish();
				}
			}
			
		};
		
		//创建Fragment工厂类
		fragmentFactory = new FragmentFactory(this, handler);
		//获取Fragment的来源，包括Home页列表,classify分类页列表
		String source = getIntent().getStringExtra("from");
		//如果该fragment是直接作为跳转子菜单使用则此type有值，指明将创建 哪一个fragment，此时source为null
		int fragmentType = getIntent().getIntExtra("type", 0);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// "from" wins over "type"; with neither set, no fragment is added and the frame stays
		// empty.
		if(source != null && !"".equals(source)){//如果来源不为空，则根据前一页面传过来的参数创建不同fragment
			loadFragmentFromSource(source);
		}else{
			if(fragmentType != 0){
				showFragmentByType(fragmentType,bundle);
			}
		}
		
	}

	/**
	 * 根据前一页面的来源决定创建 不同的Fragment
	 */
	private void loadFragmentFromSource(String source) {
		Fragment fragment = null;
		// A source other than "home" or "classify" leaves fragment null and adds nothing.
		if ("home".equals(source)) {
			BaseFrameEntity homeColumnEntity = (BaseFrameEntity) getIntent().getSerializableExtra("baseFrameEntity");
			fragment = fragmentFactory.createFragmentFromChannel(homeColumnEntity);
		} else if("classify".equals(source)){
			ClassifyLeftListEntity classifyLeftListEntity = (ClassifyLeftListEntity) getIntent().getSerializableExtra("classifyEntity");
			fragment = fragmentFactory.createFragmentFromClassify(classifyLeftListEntity);
		}
			// Null here comes from an unknown source or listType "4", whose fragment the handler
			// adds later.
			if (fragment!=null) {
				getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
			}
	}
	
	
	private void showFragmentByType(int type,Bundle bundle) {
		Fragment fragment = null;
		switch (type) {
		case 1:// 显示频道，ColumnScrollFragment；注意此处没做区分！只要type为1，就显示ColumnScrollFragment
			fragment = new ColumnScrollFragment();
			break;
		case 2:// 显示第一层分类，MultiLevelClassifyFragment；注意此处没做区分！只要type为2，就显示MultiLevelClassifyFragment
			fragment = new MultiLevelClassifyFragment();
			break;
		case 3:// 显示二，三..及N层子分类，ClassifyFragment
			fragment = new ClassifyFragment();
			break;
		case 4:// 列表详情页，ResultDetailFragment
			fragment = new ResultDetailFragment();
			break;
		case 5:// 文章详情页，ArticleDetailFragment
			fragment = new ArticleDetailFragment();
			break;
		case 7:// 消息中心页，MessageFragment
			fragment = new MessageFragment();
			break;
		case 8://搜索列表--全局搜索
			fragment = new SearchListFragment();
			break;
		case 9:// 二级列表时，LevelListFragment
			fragment = new LevelListFragment();
			break;
		case 10://投诉举报--地址搜索
			fragment = new AddressMapFragment();
			break;
		case 11://投诉举报--经纬度搜索
			fragment = new CoordinateMapFragment();
			break;
		case 12://投诉举报--我要举报
			fragment = new ReportFragment();
			break;
		case 13://深度解读文章详情列表
			fragment = new InfoDetailFragment();
			break;
		case 14://公交天下路线查询--街景
			fragment = new StreetScapeFragment();
			break;
		case 15://公交天下路线查询--换乘
			fragment = new TransferFragment();
			break;
		case 16://公交天下路线查询--线路查询
			fragment=new RouteListFragment();
			break;
		case 17://公交天下路线查询--公交到站
			fragment=new BusStopFragment();
			break;
		default:
			break;
		}
		// Type 6 and any unknown type fall back to SlidingMenuFragment.
		if (fragment == null) {
			fragment = new SlidingMenuFragment();
		}
		// If the Intent has no "bundle" extra, null is passed as the arguments.
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
	}

	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		try {
			// A fragment that does not implement BackPressListener makes the cast throw, which
			// sets the listener to null, so attaching such a fragment also drops an earlier
			// listener.
			backListener = (BackPressListener) fragment;
		} catch (Exception ex) {
			backListener = null;
		}
	}

	/** InfoListFragment pages (in ColumnScrollFragment, type 1) register here; back stays as below. */
	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
	}

	@Override
	public void onBackPressed() {
		// With a listener, the activity never finishes here; the fragment's handleBack decides
		// what happens.
		if(backListener != null){
			backListener.handleBack();
		}else{
			finish();
		}
	}

	
}
