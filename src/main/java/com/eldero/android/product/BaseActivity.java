/*
 * Gives activities one setup sequence and a message handler. onCreate stores the activity in the
 * static appContext, runs xUtils view injection, creates the handler, then calls initView,
 * initListener and initData in that order; subclasses fill in those hooks. MessageHandler holds
 * the activity weakly and passes each message to onHandleMessage while the activity is still
 * reachable, and onDestroy drops all queued messages.
 */
package com.eldero.android.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

import lib.app.SwipeBackActivity;

import org.xutils.x;

public abstract class BaseActivity extends SwipeBackActivity {

    /**
     * Static and overwritten by every onCreate, so it holds the most recently created activity,
     * not the application.
     */
    public static Context appContext = null;
    public MessageHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appContext = this;
        x.view().inject(this);

        // The handler is created before the hooks run, so initView, initListener and initData can
        // already post to it.
        handler = new MessageHandler(this);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message for this handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void onHandleMessage(Message msg) {

    }

    public void initView() {

    }

    public void initListener() {

    }

    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Back always finishes the activity, with no check of history or fragments.
        finish();
    }

    /**
     * 打开指定Activity
     *
     * @param activity       from当前Activity
     * @param toActivity_cls to指定Activity类型
     */
    public void openActivity(Activity activity, Class<?> toActivity_cls) {

        Intent intent = new Intent();
        intent.setClass(activity, toActivity_cls);
        activity.startActivity(intent);
    }

    public void openIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static class MessageHandler extends Handler {

        /**
         * Weak, so a message still queued does not keep a finished activity alive; once it is
         * collected, messages are dropped.
         */
        public WeakReference<BaseActivity> activityRef;

        public MessageHandler(BaseActivity activity) {
            activityRef = new WeakReference<BaseActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            BaseActivity activity = activityRef.get();
            if (activity != null) {
                activity.onHandleMessage(msg);
            }
        }
    }

}
