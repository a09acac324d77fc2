/*
 * Shows a feedback screen where the user types a comment and optional contact details, submits it,
 * and pages through earlier feedback in a pull-to-refresh list. OpinionService sends both requests
 * and answers through the Handler built in initListeners. That handler closes the progress dialog
 * and either reloads the list after a submit or merges a returned page. The shared field loadMode
 * decides the merge: 1 replaces the list from the first page, and 2 appends the page after the
 * last loaded item. A TextWatcher rolls back edits that insert emoji and shows how many of 140
 * characters remain.
 */
package com.eldero.android.product.application.control.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.platform.thirdgit.pullToRefresh.SingleLayoutListView;
import com.eldero.android.platform.utils.EmojiUtils;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.platform.widget.ToastUtil;
import com.eldero.android.product.application.control.adapter.OpinionAdapter;
import com.eldero.android.product.application.opinion.model.OpinionItem;
import com.eldero.android.product.application.model.service.OpinionService;
import com.eldero.android.product.components.base.user.model.UserInfoEntity;
import com.eldero.android.product.components.base.user.model.UserService;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.product_opinion)
public class Opinion extends Activity {
	@ViewInject(R.id.infolist)
	private SingleLayoutListView listView;
	//意见的输入框
	@ViewInject(R.id.et_opinion)
	private EditText opinionEdit;
	@ViewInject(R.id.et_contact)
	private EditText contactEdit;
	@ViewInject(R.id.tv_opinionsize)
	private TextView hintOpinionNum;
	//意见列表数据
	private ArrayList<OpinionItem> opinions = new ArrayList<OpinionItem>();
	/**
	 * Paging cursor passed to requestOpinions: empty for the first page, otherwise the getTime()
	 * value of the last item in opinions.
	 */
	private String lastOpinionId = "";
	//意见的适配器
	private OpinionAdapter opinionAdapter;
	//网络请求类
	private OpinionService opinionService;
	/**
	 * 1 means refresh and 2 means load more; the handler reads it when the reply arrives, not when
	 * the request was sent, so the latest mode set decides how a reply is merged.
	 */
	private int loadMode = 1;
	/**
	 * Shown only when submitting, but the handler dismisses it on every message it receives, list
	 * replies included.
	 */
	private MaterialDialog progressDialog;
	//接口请求处理类
	private Handler handler;
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection fills the @ViewInject fields, so it must come before initViews, which
		// dereferences them.
		x.view().inject(this);
		initViews();

		// 获取用户id
		loadUserId();
		// This must run before loadOpinions, which uses opinionService and the adapter created here.
		// loadUserId runs first so the request carries the id.
		initListeners();
		//加载意见列表
		loadOpinions();
	}


	//初始化控件 进度条
	private void initViews() {
		progressDialog = new MaterialDialog.Builder(this)
				.theme(Theme.LIGHT)
				.content(R.string.please_wait_opinion)
				.progress(true, 0).cancelable(false).build();
		//意见的输入框获取焦点
		opinionEdit.setFocusable(true);
		opinionEdit.setFocusableInTouchMode(true);
		opinionEdit.requestFocus();
		//设置列表的刷新与加载更多
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setCanRefresh(true);
		listView.setMoveToFirstItemAfterRefresh(true);
		listView.setDoRefreshOnUIChanged(false);
	}

	//获取用户id方法
	public void loadUserId(){
		UserInfoEntity tokeninfo = new UserService(this, null).getUserInfo();
		// With no stored user info, userId stays empty and requests are still sent with the empty
		// id.
		if (tokeninfo != null) {
			userId = tokeninfo.getUserId();
		} else {
			userId = "";
		}
	}

	@SuppressLint("HandlerLeak")
	private void initListeners() {
		//输入框添加文本改变监听事件
		opinionEdit.addTextChangedListener(textWatcher);
		//初始化接口请求处理类
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				if (msg.what == OpinionService.SUBMIT_SUCCESS) {// 添加意见成功
					contactEdit.setText("");
					opinionEdit.setText("");
					// After a successful submit the list is reloaded from the first page, so the
					// new entry can show up.
					loadMode = 1;
					loadOpinions();
				} else if (msg.what == OpinionService.LIST_SUCCESS) {// 获取意见列表成功
					/**
					 * 利用onRefreshComplete()方法隐藏头布局
					 */
					if (loadMode == 1) {
						listView.onRefreshComplete();
						// Only a refresh clears the old items before adding the reply; in
						// load-more mode the page is appended to what is already shown.
						opinions.clear();
						/**
						 * 利用onLoadMoreComplete()方法隐藏底部布局
						 */
					} else if (loadMode == 2) {
						listView.onLoadMoreComplete();
					}
					ArrayList<OpinionItem> temp = (ArrayList<OpinionItem>) msg.obj;
					opinions.addAll(temp);
					opinionAdapter.setItems(opinions);

					// 加载条目数量小于预定值，则底部不再显示加载更多
					if (temp == null
							|| temp.size() < AppConfig.pageSize) {
						listView.setCanLoadMore(false);
						listView.setAutoLoadMore(false);
					} else {
						listView.setCanLoadMore(true);
						listView.setAutoLoadMore(true);
					}
				} else if (loadMode == 1) {
					listView.onRefreshComplete();
				} else if (loadMode == 2) {
					listView.onLoadMoreComplete();
				}
				super.handleMessage(msg);
			}
		};
		//初始化网络请求类
		opinionService = new OpinionService(this, handler);
		//初始化适配器
		opinionAdapter = new OpinionAdapter(this, opinions);
		//添加适配器
		listView.setAdapter(opinionAdapter);

		//头部刷新监听事件
		listView.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadMode = 1;
				loadOpinions();
			}

		});
		//底部加载监听事件
		listView.setOnLoadListener(new SingleLayoutListView.OnLoadListener() {

			@Override
			public void onLoad() {
				loadMode = 2;
				loadOpinions();
			}
		});

	}

	/**
	 * 返回按钮的处理逻辑
	 *
	 * @param v
	 */
	@Event(R.id.back_rl)
	private void back_rlClick(View v) {
		finish();

		new InputUtils().hideSoftInput(this);
	}

	/**
	 * 提交意见按钮的逻辑
	 */
	@Event(R.id.top_btn_rl)
	private void top_btn_rlClick(View v) {
		String opinionContent = opinionEdit.getText().toString().trim();
		String contactContent = contactEdit.getText().toString();
		// A tap that InputUtils reports as too soon after the previous one is dropped before any
		// validation or request.
		if (InputUtils.isFastDoubleClick()) {
			return;
		}

		// Only the feedback text is trimmed and must be non-empty; the contact text is sent as
		// typed and may be empty.
		if ("".equals(opinionContent)) { // 意见内容为空
			Toast.makeText(this, "您还没有输入内容", Toast.LENGTH_SHORT).show();
		} else {
			new InputUtils().hideSoftInput(this);// 去除软键盘
			progressDialog.show();
			opinionService.submitOpinion(opinionContent, contactContent, userId);
		}
	}

	/**
	 * 加载意见
	 */
	private void loadOpinions() {
		if (loadMode == 1) {
			lastOpinionId = "";
		} else if(loadMode == 2){
			// In load-more mode with no items yet, lastOpinionId keeps its previous value, which
			// after a refresh is empty.
			if (opinions != null && opinions.size() > 0) {
				lastOpinionId = opinions.get(opinions.size() - 1).getTime();
			}
		}
		opinionService.requestOpinions(lastOpinionId, loadMode, userId);
	}
	//记录禁止输入emoji之前的文本内容
	private String textBeforeChange;
	//标识用户输入了emoji表情
	private boolean emojiDetected = false;
	TextWatcher textWatcher = new TextWatcher() {

		// afterTextChanged在beforeTextChanged与onTextChanged调用后触发
		@Override
		public void afterTextChanged(Editable s) {
			// The setText below re-enters this watcher. Because the replaced text holds the emoji
			// and so is non-empty, onTextChanged sees before > 0 and clears emojiDetected, and the
			// nested pass updates the counter.
			if (emojiDetected) {// 如果有表情符号，禁止输入
				opinionEdit.setText(textBeforeChange);// 填充之前的文本信息
				opinionEdit.setSelection(textBeforeChange.length());// 将编辑光标设置到文本结尾
				opinionEdit.invalidate();// 必须要如此刷新UI
				// emoji表情弹窗
				ToastUtil.getInstance().showToast("不支持表情输入", Opinion.this);

				return;
			}

			// 剩余字数 textview显示
			int length = s.length();
			// Above 140 characters the hint is left alone and keeps its last value; at 25
			// characters it shows 115 remaining.
			if (length <= 140) {
				hintOpinionNum.setText("还可以输入" + (140 - length) + "字");
				hintOpinionNum.setTextColor(Color.BLACK);
			}
		}

		// 改变前的文本以及要改变的文本字数
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			// 如果无表情符号，记录输入框输入的文本信息
			if (!emojiDetected) {
				// While an emoji rollback is pending the saved text is not overwritten, so the
				// restore uses the text from before the emoji edit.
				textBeforeChange = s.toString();
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//被替换的文本字数为0时，判断新输入的内容中有没有表情符号
			if (before == 0) {
				// Checks from the insertion point to the end of the whole text, not just the
				// inserted characters; inserting one character at index 3 of a 10-character text
				// checks indices 3 to 10 of the new 11-character text.
				CharSequence c = s.subSequence(start, s.length());
				emojiDetected = EmojiUtils.containsEmoji(c.toString());

			} else { // 否则不用判断
				// Edits that replace existing characters, such as deletions or replaced
				// selections, are never checked for emoji.
				emojiDetected = false;
			}
		}

	};
}
