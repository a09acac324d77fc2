/*
 * Shows a category tree as a drill-down list. Tapping an item that has children replaces the list
 * with them, tapping a leaf opens it in WrapFragmentActivity, and back climbs one level. Two
 * paired stacks record the path: idStack holds each level's category id and levelStack the list
 * shown at that level, with cateId equal to the top id. At start the root level is read from
 * stored items and a sub-channel fetch is requested, and on MSG_SAVED the root level is read
 * again. The top bar is hidden when the fragment is nested, and bottom buttons open the message,
 * report and settings screens.
 */
package com.eldero.android.product.components.base.classify.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.product.BaseFragment;
import com.eldero.android.product.application.control.activity.MessageCenter;
import com.eldero.android.product.application.control.activity.QuakeInfo_WebView;
import com.eldero.android.product.application.control.activity.SettingActivity;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.classify.adapter.ClassifyListAdapter;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;
import com.eldero.android.product.components.base.classify.model.ResourceLoader;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.column_multi_fragment)
public class MultiLevelClassifyFragment extends BaseFragment implements View.OnClickListener{
    @ViewInject(R.id.top_back_rl)
    private RelativeLayout topBackLayout;

    @ViewInject(R.id.top_back_img)
    private ImageView topBackImg;
    @ViewInject(R.id.top_arrow_back_img)
    private ImageView topArrowBackImg;

    @ViewInject(R.id.top_btn_rl)
    private RelativeLayout topBtnLayout;
    @ViewInject(R.id.top_setting_btn)
    private ImageView topSettingBtn;

    @ViewInject(R.id.top_title_txt)
    private TextView titleText;

    @ViewInject(R.id.top_rl)
    private RelativeLayout topLayout;

    @ViewInject(R.id.classify_mult_list)
    private ListView listView;
    @ViewInject(R.id.classify_progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.classify_nodata)
    private LinearLayout noDataLayout;

    @ViewInject(R.id.bottom_left)
    private LinearLayout bottomLeft;
    @ViewInject(R.id.bottom_center)
    private LinearLayout bottomCenter;
    @ViewInject(R.id.bottom_right)
    private LinearLayout bottomRight;

    private ResourceLoader presenter;

    private Handler handler;
    private ClassifyListAdapter listAdapter;

    private String cateId;
    private String title;

    /**
     * Always the root level's list: it is reassigned, never mutated, by refreshAdapter and
     * onListLoaded, and drilling down does not touch it.
     */
    private List<ClassifyItem> items = new ArrayList<ClassifyItem>();
    /**
     * Category id of each level from the root down. It always has the same length as levelStack,
     * and the root id is added once in initHandlerAndData.
     */
    private List<String> idStack = new ArrayList<String>();
    /**
     * List shown at each level, root first. The top entry is the list on screen and the one that
     * item taps index into.
     */
    public List<List<ClassifyItem>> levelStack;

    protected boolean isRoot = true;
    protected boolean inSlideMenu = true;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        if (getActivity() instanceof SlideMenuActivity) {
            inSlideMenu = true;
        } else {
            inSlideMenu = false;
        }
        // Set before onActivityCreated, so initViews can decide whether to show the top bar.
        if (getParentFragment() == null) {
            isRoot = true;
        } else {
            isRoot = false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Order matters: initViews creates levelStack and sets the title, then initHandlerAndData
        // pushes cateId and loads into that stack.
        loadArguments();
        initViews();
        initHandlerAndData();
    }

    private void initViews() {
        // levelStack must exist before loadList pushes the root list onto it.
        levelStack = new ArrayList<List<ClassifyItem>>();
        if (isRoot) {
            topLayout.setVisibility(View.VISIBLE);
        } else {
            topLayout.setVisibility(View.GONE);
        }

        if (inSlideMenu) {
            topBtnLayout.setVisibility(View.VISIBLE);
            topBackImg.setVisibility(View.VISIBLE);
            topSettingBtn.setVisibility(View.VISIBLE);
        } else {
            topArrowBackImg.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
        bottomLeft.setOnClickListener(this);
        bottomCenter.setOnClickListener(this);
        bottomRight.setOnClickListener(this);
    }

    @SuppressLint("HandlerLeak")
    private void initHandlerAndData() {
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                // A channel picked from the menu meanwhile has replaced this fragment.
                if (getActivity() == null) {
                    return;
                }
                // MSG_SAVED re-reads the root level; any other code only ends loading and shows
                // the empty state when the root list is empty.
                if (msg.what == ResourceLoader.MSG_SAVED) {
                    progressBar.setVisibility(View.GONE);
                    onListLoaded();
                } else {
                    progressBar.setVisibility(View.GONE);
                    if(items.size() > 0){
                        noDataLayout.setVisibility(View.GONE);
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        };

        // The root id goes onto idStack just before loadList pushes the root list, so the two
        // stacks start paired at one entry each.
        idStack.add(cateId);
        presenter = new ResourceLoader(getActivity(), handler);
        loadList();
        initListeners();
    }

    private void loadList(){
        progressBar.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // Fills the list from stored items at once, and when there are any the progress bar is
        // hidden without waiting for the fetch.
        refreshAdapter();
        if(items.size() > 0){
            progressBar.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
        // The root list is pushed whatever its size. No path ever pops the last entry, so from
        // here levelStack always has at least one.
        levelStack.add(items);
        presenter.fetchSubChannel(cateId);
    }

    private void onListLoaded() {
        // The save is the root's: a level drilled into meanwhile stays on screen, and the root
        // level takes the new rows for when back returns to it.
        if (levelStack.size() > 1) {
            // Example: with idStack [A, B], the list for B stays on screen while entry 0 becomes
            // the fresh read for A.
            items = presenter.queryItems(idStack.get(0), idStack.get(0));
            levelStack.set(0, items);
            return;
        }
        refreshAdapter();
        if (items.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
        // The stack has exactly one entry here, and it is swapped for the new list so that taps
        // index into what is shown: [old root] becomes [new root].
        levelStack.remove(levelStack.size()-1);
        levelStack.add(items);
    }

    private void refreshAdapter(){
        // Both query arguments are cateId. Every call happens while cateId is still the root id,
        // so this always reads the root level.
        items = presenter.queryItems(cateId, cateId);
        listAdapter = new ClassifyListAdapter(getActivity(), items);
        listView.setAdapter(listAdapter);
    }

    public void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,View view,int position,long id){
                if(!InputUtils.isFastDoubleClick()) {
                    // The item is taken from the top of levelStack, the list on screen, not from
                    // items, which holds only the root.
                    ClassifyItem classifyEntity = levelStack.get(levelStack.size() - 1).get(position);
                    // A non-empty result marks a branch and an empty one a leaf. Example: tapping
                    // B under A gives idStack [A, B], cateId B, and levelStack [rootList,
                    // listOfB].
                    List<ClassifyItem> newItems = presenter.queryItems(cateId, classifyEntity.getResourceId());
                    if (newItems.size() > 0) {
                        // Inside the slide menu, the back icon becomes an arrow once the list is
                        // below the root.
                        if(inSlideMenu) {
                            topBackImg.setVisibility(View.GONE);
                            topArrowBackImg.setVisibility(View.VISIBLE);
                        }
                        cateId = classifyEntity.getResourceId();
                        idStack.add(cateId);
                        listAdapter = new ClassifyListAdapter(getActivity(), newItems);
                        listView.setAdapter(listAdapter);
                        levelStack.add(newItems);
                    } else {
                        Intent intent = new Intent(getActivity(), WrapFragmentActivity.class);
                        intent.putExtra("from", "classify");
                        intent.putExtra("classifyEntity", classifyEntity);
                        startActivity(intent);
                    }
                }
            }
        });
        topBackLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                // Below the root, both stacks pop together and cateId falls back to the new top
                // id. The stored list for that level is shown again without a new query; for
                // example, [A, B] becomes [A] with cateId A.
                if(levelStack.size() > 1) {
                    levelStack.remove(levelStack.size() - 1);
                    idStack.remove(idStack.size() - 1);
                    cateId = idStack.get(idStack.size() - 1);
                    List<ClassifyItem> newItems = levelStack.get(levelStack.size() - 1);
                    listAdapter = new ClassifyListAdapter(getActivity(), newItems);
                    listView.setAdapter(listAdapter);
                    // Returning to the root inside the slide menu restores the menu icon.
                    if (levelStack.size() == 1 && inSlideMenu) {
                        topBackImg.setVisibility(View.VISIBLE);
                        topArrowBackImg.setVisibility(View.GONE);
                    }
                }else{
                    // At the root, back opens the slide menu, or it closes the activity when the
                    // fragment is not inside one.
                    if(inSlideMenu) {
                        topBackImg.setVisibility(View.VISIBLE);
                        topArrowBackImg.setVisibility(View.GONE);
                        ((SlideMenuActivity)getActivity()).showMenu();
                    }else{
                        getActivity().finish();
                    }
                }
            }
        });
        topBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SlideMenuActivity) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The page address is the configured base URL followed by a fixed search page
                    // path.
                    bundle.putString("url", AppConfig.baseUrl+"resources/jmp/interface/html/search.html");
                    bundle.putString("title", "历史地震查询");
                    intent.putExtra("bundle", bundle);
                    intent.setClass(getActivity(), QuakeInfo_WebView.class);
                    startActivity(intent);
                }
            }
        });
    }

    public void loadArguments(){
        Bundle args = getArguments();
        // Arguments are required here, because both values are read from them without a null
        // check.
        cateId = args.getString("cateId");
        title = args.getString("title");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Each of the three bottom buttons sets its own target class, and the intent is started
        // once after the switch.
        switch (v.getId()) {
            case R.id.bottom_left:
                intent.setClass(getActivity(), MessageCenter.class);
                break;
            case R.id.bottom_center:
                intent.setClass(getActivity(), ReportSendActivity.class);
                break;
            case R.id.bottom_right:
                intent.setClass(getActivity(), SettingActivity.class);
                break;

            default:
                break;
        }
        startActivity(intent);
    }
}
