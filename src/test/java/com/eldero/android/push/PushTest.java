/*
 * Checks push registration, clicks on push notifications and the network-state service under
 * Robolectric. Push state is read from the "issuccess" preference, which registration at
 * application start sets to true. clicked() builds a notification-click broadcast carrying custom
 * JSON, and only a usable id should start the detail screen. The service test drives connectivity
 * broadcasts through the shadow ConnectivityManager and checks that the listener hears nothing
 * after destroy.
 */
package com.eldero.android.push;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.eldero.android.AppTestSupport;
import com.eldero.android.platform.utils.SharedPreferencesUtils;
import com.eldero.android.product.application.control.activity.QuakeInfo_WebView;
import com.eldero.android.product.application.control.receiver.NetworkStateService;
import com.eldero.android.product.application.control.receiver.PushHelper;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushRegistersAtStartAndTogglesOnlyAcrossTheStoredState() {
        // Application start registers push; idling lets that finish before the preference is read.
        AppTestSupport.idle(100);
        assertEquals(true, SharedPreferencesUtils.get(app, "issuccess", false));
        List<Integer> posted = new ArrayList<>();
        // The later static register and unregister calls post to the handler given here.
        new PushHelper(new Handler(Looper.getMainLooper(), m -> posted.add(m.what)), app);
        PushHelper.registerPush();
        // Registering while already registered, and unregistering twice, post nothing extra. Only
        // the first unregister and the later register change state, which gives exactly two
        // messages: 111, then 0.
        PushHelper.unregisterPush();
        AppTestSupport.idle(100);
        PushHelper.unregisterPush();
        AppTestSupport.idle(100);
        assertEquals(false, SharedPreferencesUtils.get(app, "issuccess", true));
        PushHelper.registerPush();
        AppTestSupport.idle(100);
        assertEquals(List.of(111, 0), posted);
        assertEquals(true, SharedPreferencesUtils.get(app, "issuccess", false));
    }

    private Intent clicked(String custom) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.FEEDBACK_CLICKED)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom);
    }

    @Test
    public void clickedNotificationOpensItsItemAndIgnoresBadOrMissingIds() {
        PortalServer server = AppTestSupport.startPortal();
        try {
            // Unparsable JSON, a missing id and a null id must all be ignored. The 1.5-second idle
            // gives any wrongly started activity time to appear.
            for (String bad : new String[] {"not json", "{}", "{\"id\":null}"}) {
                app.sendBroadcast(clicked(bad));
            }
            AppTestSupport.idle(1500);
            assertNull(shadowOf(app).getNextStartedActivity());

            app.sendBroadcast(clicked("{\"id\":\"m1\"}"));
            // peek is used inside the wait so the intent stays queued for the assertions that
            // follow.
            AppTestSupport.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(QuakeInfo_WebView.class.getName(), next.getComponent().getClassName());
            // The intent is started from a receiver, not from an activity, so it needs
            // FLAG_ACTIVITY_NEW_TASK.
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // The entity's title comes from the portal, looked up by the id m1.
            InfoEntity item = (InfoEntity) next.getBundleExtra("bundle").getSerializable("infoentity");
            assertEquals("【速报】西藏日喀则市定日县发生6.8级地震", item.getInfoTitle());
        } finally {
            server.stop();
        }
    }

    @Test
    public void boundNetworkServiceReportsConnectivityToItsListener() {
        ServiceController<NetworkStateService> controller = Robolectric.buildService(NetworkStateService.class).create();
        // onBind returns a LocalBinder whose getService gives back the controller's own instance,
        // so the listener is set on the running service.
        NetworkStateService service = ((NetworkStateService.LocalBinder)
                controller.get().onBind(new Intent(app, NetworkStateService.class))).getService();
        List<Boolean> states = new ArrayList<>();
        service.setListener(states::add);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle(50);
        // A null active network counts as disconnected.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle(50);
        // After destroy the service no longer reacts to the broadcast, so only two states are
        // recorded.
        controller.destroy();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle(50);
        assertEquals(List.of(true, false), states);
    }
}
