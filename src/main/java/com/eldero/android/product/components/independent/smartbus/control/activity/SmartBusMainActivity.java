package com.eldero.android.product.components.independent.smartbus.control.activity;

import lib.app.SwipeBackActivity;

public class SmartBusMainActivity extends SwipeBackActivity {
}
