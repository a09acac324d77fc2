/*
 * Starts the app against a local PortalServer and follows the launcher: the manifest's launcher
 * must be the splash, the splash must start the sliding home and finish, and the home's menu must
 * list the channels the server serves. A second test checks which device id AppConfig takes when
 * the phone's id can't be read. Each test starts its own server, and the @After method stops it.
 */
package com.eldero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import com.eldero.android.product.application.control.activity.SplashActivity;
import com.eldero.android.product.config.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Assigned inside each test rather than when the class is built, so the second test can set up
     * telephony and ANDROID_ID before startPortal writes AppConfig.baseUrl and so runs AppConfig's
     * static setup.
     */
    private PortalServer server;

    @After
    public void stopPortal() {
        server.stop();
    }

    @Test
    public void splashOpensTheSlidingHomeWhoseMenuListsTheServedChannels() throws Exception {
        server = AppTestSupport.startPortal();
        // Runs before the splash is launched, so the package already carries a signature when the
        // app starts.
        AppTestSupport.signApp();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = AppTestSupport.launch(launcher);
        // The splash moves on by itself; await keeps advancing main-looper time until an activity
        // has been started. The peek leaves that intent in place for getNextStartedActivity below.
        AppTestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeSlideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeSlideActivity home = (HomeSlideActivity) AppTestSupport.launch(next);
        home.showMenu();
        // The menu's entries are not there at once, so the texts are read only after 地震避难所 is
        // shown.
        AppTestSupport.await(() -> AppTestSupport.texts(home.getWindow().getDecorView()).contains("地震避难所"));
        String shown = AppTestSupport.texts(home.getWindow().getDecorView());
        for (String channel : new String[] {"地震速报", "震情推送", "地震科普", "地震避难所", "设置"}) {
            assertTrue(channel + " in\n" + shown, shown.contains(channel));
        }
    }

    // A sandbox of its own, so AppConfig is first loaded here, as on a device where the phone's
    // id is refused (Android 10 on, or no phone state permission).
    @Config(instrumentedPackages = "com.eldero.android.product.config")
    @Test
    public void configLoadsWithAndroidsIdWhenThePhonesIdIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
                .setReadPhoneStatePermission(false);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        server = AppTestSupport.startPortal();
        // AppConfig was first touched inside startPortal, after the phone id was refused and
        // ANDROID_ID set, so its deviceId must be the a1b2 written above.
        assertEquals("a1b2", AppConfig.deviceId);
    }
}
