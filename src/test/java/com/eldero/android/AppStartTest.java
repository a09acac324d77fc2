package com.eldero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import com.eldero.android.product.application.control.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final PortalServer server = AppTestSupport.startPortal();

    @After
    public void stopPortal() {
        server.stop();
    }

    @Test
    public void splashOpensTheSlidingHomeWhoseMenuListsTheServedChannels() throws Exception {
        AppTestSupport.signApp();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        Activity splash = AppTestSupport.launch(launcher);
        AppTestSupport.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeSlideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeSlideActivity home = (HomeSlideActivity) AppTestSupport.launch(next);
        home.showMenu();
        AppTestSupport.await(() -> AppTestSupport.texts(home.getWindow().getDecorView()).contains("地震避难所"));
        String shown = AppTestSupport.texts(home.getWindow().getDecorView());
        for (String channel : new String[] {"地震速报", "震情推送", "地震科普", "地震避难所", "设置"}) {
            assertTrue(channel + " in\n" + shown, shown.contains(channel));
        }
    }
}
