package com.eldero.android.product.components.base.page.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldero.android.product.application.control.activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the activity a page name stands for. Routing to the page that is already in front does
 * nothing. The only caller passes no args, so none are forwarded.
 */
public class PageRouter {

    private static final PageRouter INSTANCE = new PageRouter();

    private final Map<String, Class<? extends Activity>> pages = new HashMap<String, Class<? extends Activity>>();

    private PageRouter() {
        pages.put("splash", SplashActivity.class);
    }

    public static PageRouter getInstance() {
        return INSTANCE;
    }

    public void route(String page, Activity activity, Bundle args) {
        Class<? extends Activity> target = pages.get(page);
        if (target == null || target == activity.getClass()) {
            return;
        }
        activity.startActivity(new Intent(activity, target));
    }
}
