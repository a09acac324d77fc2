/*
 * Shows the subscribable resources of one category, each with an icon, a title and a subscribe or
 * cancel button. Tapping a row hides the button, shows a spinner and asks SubscribeManager to
 * subscribe or cancel. The request carries the row's resource id, this category id, the action and
 * the row index. SubscribeManager reports back through handler, which updates the subscribed flag
 * of the matching entity. getView draws the button from that flag.
 */
package com.eldero.android.product.components.base.subscribe.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.R;
import com.eldero.android.platform.utils.ImageLoader;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.components.base.subscribe.model.SubscribeEntity;
import com.eldero.android.product.components.base.subscribe.model.SubscribeManager;

import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SubscribeItemAdapter extends BaseAdapter {

	private List<SubscribeEntity> items = new ArrayList<SubscribeEntity>();
	private Context context;
	private SubscribeManager subscribeManager;
	/**
	 * Sent with every subscribe or cancel request made from this adapter.
	 */
	private String classifyId;

	public SubscribeItemAdapter(Context context, List<SubscribeEntity> items,
			String classifyId) {
		this.context = context;
		this.items = items;
		this.classifyId = classifyId;
		// Field initializers run before the constructor body, so handler already exists when it is
		// passed here.
		subscribeManager = new SubscribeManager(context, handler);
	}

	public void setData(List<SubscribeEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Replies for MSG_SUBSCRIBE carry the result in arg1 (1 = subscribed, 2 = cancelled), the
	 * row index in arg2 and the row's resource id in obj. Other values of arg1 change nothing.
	 * Only the entity flag is updated here; the list is not redrawn.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SubscribeManager.MSG_SUBSCRIBE) {
				int flag = msg.arg1;
				int position = msg.arg2;
				// arg2 indexes the current items. If setData swapped the list while a request was
				// pending, that index may hold another resource, or no row: the reply is dropped.
				if (position >= items.size() || !items.get(position).getResourceId().equals(msg.obj)) {
					return;
				}
				if (flag == 1) {
					items.get(position).setSubscribed(true);
				} else if (flag == 2) {
					items.get(position).setSubscribed(false);
				}
			}
		}
	};

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View itemview, ViewGroup parent) {
		// position is final so the click listener can send it as the row index that the reply
		// returns in arg2.
		final SubscribeEntity item = items.get(position);
		final ImageView addButton;
		final RelativeLayout rowLayout;
		final ProgressBar progressBar;
		final ImageView iconView;
		TextView textView;
		if (itemview == null) {
			itemview = LayoutInflater.from(context).inflate(
					R.layout.subscribe_infolist_item, null);
		}
		textView = (TextView) ViewFinder.find(itemview, R.id.subscribe_title);
		addButton = (ImageView) ViewFinder.find(itemview, R.id.subscribe_add);
		iconView = (ImageView) ViewFinder.find(itemview, R.id.subscribe_icon);
		progressBar = (ProgressBar) ViewFinder.find(itemview, R.id.subscribe_progressbar);
		rowLayout = (RelativeLayout) ViewFinder.find(itemview, R.id.subscribe_rl);
		textView.setText(item.getTitle());
		// A successful load that yields null leaves whatever drawable the recycled view already
		// held.
		ImageLoader.loadImage(item.getIconUrl(), iconView, new Callback.CommonCallback<Drawable>() {

			@Override
			public void onSuccess(Drawable result) {
				if (result != null) {
					iconView.setImageDrawable(result);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// A recycled row would keep the previous row's icon.
				iconView.setImageDrawable(null);
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
		// The button is chosen from the entity flag each time the row is drawn.
		if (item.isSubscribed()) {
			addButton.setBackgroundResource(R.drawable.subscribe_cancel);
		} else {
			addButton.setBackgroundResource(R.drawable.subscribe_addbtn_selector);
		}
		rowLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button and the spinner are also passed to changeSubscribe along with the
				// request.
				addButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// 2: cancel the subscription, 1: subscribe
				if (item.isSubscribed()) {
					subscribeManager.changeSubscribe(item.getResourceId(), classifyId,
							2, position,
							addButton, progressBar);
				} else {
					subscribeManager.changeSubscribe(item.getResourceId(), classifyId,
							1, position, addButton,
							progressBar);
				}
			}
		});
		return itemview;
	}

}
