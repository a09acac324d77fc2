/*
 * A swipe-back activity whose one member is a static classify-row index, starting at 0.
 */
package com.eldero.android.product.components.base.subscribe.activity;

import lib.app.SwipeBackActivity;

public class SubscribeListActivity extends SwipeBackActivity {

    /** The classify row SubscribeClassifyAdapter highlights. */
    public static int selectedClassifyPosition = 0;
}
