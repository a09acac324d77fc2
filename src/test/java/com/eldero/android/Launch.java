package com.eldero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlideMenuActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/**
 * Not a test: the launcher. Surefire's default includes don't match it, so it runs only on request:
 * mvn -B test -Dtest=Launch [-Dlaunch.seconds=N]. It starts the portal stand-in on 127.0.0.1, points
 * AppConfig.baseUrl at it, starts the manifest's launcher activity, follows each started activity,
 * then prints the activity in front with the texts on its screen (and, on the sliding home, in its
 * menu) and writes screenshots under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        PortalServer server = AppTestSupport.startPortal();
        System.out.println("[launch] portal stand-in at " + server.baseUrl());
        AppTestSupport.signApp();
        long seconds = Long.getLong("launch.seconds", 8L);
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("[launch] launcher activity: " + next.getComponent().getClassName());
        Activity front = AppTestSupport.launch(next);
        long step = 100;
        for (long t = 0; t < seconds * 1000; t += step) {
            AppTestSupport.idle(step);
            next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[launch] t=" + (t + step) + "ms " + front.getClass().getSimpleName()
                        + " started " + next.getComponent().getClassName());
                front = AppTestSupport.launch(next);
            }
        }
        System.out.println("[launch] in front after " + seconds + "s: " + front.getClass().getName());
        show(front, "screen", "target/launch.png");
        if (front instanceof SlideMenuActivity) {
            ((SlideMenuActivity) front).showMenu();
            AppTestSupport.idle(200);
            show(front, "menu", "target/launch-menu.png");
        }
        server.stop();
    }

    private static void show(Activity activity, String what, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("[launch] texts on " + what + ":\n" + AppTestSupport.texts(decor));
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(file);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] screenshot: " + png.getAbsolutePath());
    }
}
