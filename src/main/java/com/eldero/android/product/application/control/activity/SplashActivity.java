/*
 * Acts as the launch screen. It publishes itself as the shared app context, injects its layout
 * through xUtils and adds a DefaultFragment that is told the home activity class. It then routes
 * to the "splash" page and starts a SplashLoader. Resume and pause are reported to analytics. When
 * the activity is destroyed, it stops the loader's static client and closes any exit dialog that
 * is still showing.
 */
package com.eldero.android.product.application.control.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.eldero.android.R;
import com.eldero.android.platform.analytics.AnalyticsHelper;
import com.eldero.android.platform.thirdgit.materialdialogs.MaterialDialog;
import com.eldero.android.product.BaseActivity;
import com.eldero.android.product.components.base.page.router.PageRouter;
import com.eldero.android.product.components.base.welcome.fragment.DefaultFragment;
import com.eldero.android.product.components.splash.loader.SplashLoader;
import com.eldero.android.product.config.AppConfig;

import org.xutils.view.annotation.ContentView;
import org.xutils.x;

@ContentView(R.layout.slidingmenu_frame_center)
public class SplashActivity extends FragmentActivity {

	private SplashLoader loader;
	private MaterialDialog exitDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before injection and init, so anything that reads BaseActivity.appContext while
		// loading gets this activity.
		BaseActivity.appContext = this;
		x.view().inject(this);
		init();
	}

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        // Pause is reported before super.onPause, the reverse of onResume, where reporting follows
        // super.
        AnalyticsHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // client is a static field on SplashLoader and may never have been assigned, hence the
        // null check.
        if (SplashLoader.client != null) {
            SplashLoader.client.stop();
        }
        if(exitDialog != null && exitDialog.isShowing()){
        	exitDialog.dismiss();
        }
        super.onDestroy();
    }
    
    private void navigateToSplash() {
        PageRouter.getInstance().route("splash", this, null);
    }
	public void init() {
		try {
			// If this lookup throws NameNotFoundException, the fragment, the routing and the
			// loader are all skipped, and the catch only prints the trace.
			PackageInfo packageInfo=getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			// The hash value is computed and discarded.
			packageInfo.signatures[0].hashCode();
			Fragment defaultFragment = new DefaultFragment();
			Bundle bundle = new Bundle();
			// Under the "targetActivity" key, the DefaultFragment receives the class name from
			// AppConfig.homeActivityClass.
			bundle.putString("targetActivity", AppConfig.homeActivityClass);
			defaultFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().add(R.id.main_fram,defaultFragment)
					.commit();		
			navigateToSplash();
			loader = new SplashLoader(this);
        	loader.load();
                    
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
