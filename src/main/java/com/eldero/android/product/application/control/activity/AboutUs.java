/*
 * Shows the about page, with its layout bound by the xUtils ContentView annotation, and wires two
 * clicks through Event annotations. One click opens a progress dialog and hands it to
 * ActivityDialogHelper for a check tagged "about"; the other click goes back.
 */
package com.eldero.android.product.application.control.activity;

import android.view.View;

import com.eldero.android.R;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.platform.thirdgit.materialdialogs.Theme;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.helper.ActivityDialogHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 关于我们
 */
@ContentView(R.layout.product_aboutus)
public class AboutUs extends BaseActivity {
	
	
	@Event(R.id.mine_update_img)
    private void checkClick(View view) {
		// cancelable(false) stops back presses and outside taps from closing the spinner while the
		// check runs, so the dialog must be closed through the reference passed to the helper.
		MaterialDialog dialog = new MaterialDialog.Builder(AboutUs.this)
        .theme(Theme.LIGHT)
        .content(R.string.please_wait)
        .progress(true, 0).cancelable(false).show();
		ActivityDialogHelper.getInstance().check("about", AboutUs.this, dialog);
    }
	
    @Event(R.id.header_left_btn)
    private void backClick(View view) {
        onBackPressed();
    }

}
