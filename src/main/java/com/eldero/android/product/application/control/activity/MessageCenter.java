/*
 * Shows the message center layout as a SwipeBackActivity and adds no behavior of its own.
 */
package com.eldero.android.product.application.control.activity;

import android.os.Bundle;

import com.eldero.android.R;

import lib.app.SwipeBackActivity;

public class MessageCenter extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagecenter_layout);
    }


}
