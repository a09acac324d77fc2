package com.eldero.android.product.components.base.subscribe.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.eldero.android.R;

/**
 * Keeps the user's subscriptions on the device (SharedPreferences "subscribe": resource id to
 * the classify it was subscribed under).
 */
public class SubscribeManager {

    public static int MSG_SUBSCRIBE = 1;

    private SharedPreferences preferences;
    private Handler handler;

    public SubscribeManager(Context context, Handler handler) {
        this.preferences = context.getSharedPreferences("subscribe", Context.MODE_PRIVATE);
        this.handler = handler;
    }

    /**
     * action 1 subscribes, 2 cancels. Replies MSG_SUBSCRIBE with arg1 = the action once stored (0
     * if storing failed), arg2 = position and obj = resourceId, and puts the row's button back,
     * showing the resulting state, in place of the spinner the adapter showed.
     */
    public void changeSubscribe(String resourceId, String classifyId, int action, int position,
                                ImageView addButton, ProgressBar progressBar) {
        SharedPreferences.Editor editor = preferences.edit();
        if (action == 1) {
            editor.putString(resourceId, classifyId);
        } else {
            editor.remove(resourceId);
        }
        boolean stored = editor.commit();
        boolean subscribed = stored == (action == 1);
        addButton.setBackgroundResource(subscribed ? R.drawable.subscribe_cancel
                : R.drawable.subscribe_addbtn_selector);
        addButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        handler.sendMessage(handler.obtainMessage(MSG_SUBSCRIBE, stored ? action : 0, position, resourceId));
    }
}
