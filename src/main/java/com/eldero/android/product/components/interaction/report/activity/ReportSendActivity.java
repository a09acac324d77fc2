package com.eldero.android.product.components.interaction.report.activity;

import android.os.Bundle;

import com.eldero.android.R;
import com.eldero.android.product.components.interaction.report.fragment.ReportFragment;

import lib.app.SwipeBackActivity;

/**
 * The report form as a screen of its own: shows ReportFragment with the intent's extras ("from",
 * "entity") as its arguments.
 */
public class ReportSendActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.slidingmenu_frame_center);
        ReportFragment fragment = new ReportFragment();
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.main_fram, fragment).commit();
    }
}
