package com.eldero.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import portal.PortalServer;

/**
 * Not a test: the launcher. Surefire's default includes don't match it, so it runs only on request:
 * mvn -B test -Dtest=Launch [-Dlaunch.seconds=N]. It starts the portal stand-in on 127.0.0.1, points
 * AppConfig.baseUrl at it, starts the manifest's launcher activity, follows each started activity,
 * then prints the activity in front with the texts on its screen and writes target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        PortalServer server = PortalServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        System.out.println("[launch] portal stand-in at " + AppConfig.baseUrl);
        long seconds = Long.getLong("launch.seconds", 8L);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // An installed package is signed; Robolectric's package manager gives the app no signature.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("00")};
        String className = launcher.getComponent().getClassName();
        System.out.println("[launch] launcher activity: " + className);
        Activity front = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), launcher)
                .setup().get();
        long step = 100;
        for (long t = 0; t < seconds * 1000; t += step) {
            Thread.sleep(20); // lets the portal's worker threads answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Intent next = shadowOf(front).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("[launch] t=" + (t + step) + "ms " + front.getClass().getSimpleName()
                        + " started " + next.getComponent().getClassName());
                front = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        }
        System.out.println("[launch] in front after " + seconds + "s: " + front.getClass().getName());
        View decor = front.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("[launch] texts on screen:" + texts);
        int width = decor.getWidth() > 0 ? decor.getWidth() : 320;
        int height = decor.getHeight() > 0 ? decor.getHeight() : 470;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[launch] screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
