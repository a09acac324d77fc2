package com.eldero.android.product.components.interaction.report.activity;

import lib.app.SwipeBackActivity;

public class ReportSendActivity extends SwipeBackActivity {
}
