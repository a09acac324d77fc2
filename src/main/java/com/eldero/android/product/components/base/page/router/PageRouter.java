package com.eldero.android.product.components.base.page.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldero.android.product.application.control.activity.SplashActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the activity a page name stands for. Routing to the page that is already in front does
 * nothing.
 */
public class PageRouter {

    private static PageRouter instance;

    private final Map<String, Class<? extends Activity>> pages = new HashMap<String, Class<? extends Activity>>();

    private PageRouter() {
        pages.put("splash", SplashActivity.class);
    }

    public static synchronized PageRouter getInstance() {
        if (instance == null) {
            instance = new PageRouter();
        }
        return instance;
    }

    public void route(String page, Activity activity, Bundle args) {
        Class<? extends Activity> target = pages.get(page);
        if (target == null || target == activity.getClass()) {
            return;
        }
        Intent intent = new Intent(activity, target);
        if (args != null) {
            intent.putExtras(args);
        }
        activity.startActivity(intent);
    }
}
