/*
 * Opens two pages from the sliding home's menu against a local PortalServer: the shelter list,
 * with and without a location fix stored under "latlng" in the application's appData, and the bus
 * line search. pick resets the menu selection, builds the home, waits until both the menu and the
 * first channel's list have loaded, clicks every menu cell with the given title and then lets 300
 * ms pass. reset stops the server and puts the static menu selection back for later tests.
 */
package com.eldero.android.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.*;

import com.baidu.mapapi.model.LatLng;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import com.eldero.android.product.application.control.backhandle.LeftFragmentThree;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;
import com.eldero.android.product.components.independent.smartbus.model.entity.NearbyPoi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** 地震避难所 and 线路查询, picked from the sliding home's menu. */
@RunWith(RobolectricTestRunner.class)
public class BusPagesTest {

    /**
     * Started as the instance is built, so each test has its own server and AppConfig.baseUrl
     * points at it before any activity exists.
     */
    private final PortalServer server = AppTestSupport.startPortal();

    @After
    public void reset() {
        server.stop();
        // selectedPosition is static and would carry into the next test, so it is cleared here as
        // well as in pick.
        LeftFragmentThree.selectedPosition = 0;
    }

    private static HomeSlideActivity pick(String title) {
        // Cleared so the home opens on its first channel, whose 最新地震 list the wait below looks
        // for.
        LeftFragmentThree.selectedPosition = 0;
        HomeSlideActivity home = Robolectric.setupActivity(HomeSlideActivity.class);
        GridView menu = home.findViewById(R.id.gridview);
        // The menu and the first channel's list (in the content pane) have both come.
        AppTestSupport.await(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 0
                && AppTestSupport.texts(home.findViewById(R.id.main_fram)).contains("最新地震"));
        // Every cell whose title matches is clicked; a title that isn't in the menu clicks nothing
        // and leaves the home on its first channel.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((IndexChannel) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(null, i, i);
            }
        }
        AppTestSupport.idle(300);
        return home;
    }

    @Test
    public void sheltersNearestFirstAndMapOpensRouteInput() throws Exception {
        // This first pick runs before any fix is stored, so the page toasts that it can't find the
        // position and never sets an adapter on its list.
        ListView empty = pick("地震避难所").findViewById(R.id.lv_near);
        assertEquals("未能获取当前位置，无法查找附近的避难所", ShadowToast.getTextOfLatestToast());
        assertNull(empty.getAdapter());

        ((MyApplication) RuntimeEnvironment.getApplication()).appData.put("latlng", new LatLng(32.04, 118.78));
        HomeSlideActivity home = pick("地震避难所");
        ListView list = home.findViewById(R.id.lv_near);
        AppTestSupport.await(() -> list.getChildCount() > 0);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NearbyPoi poi = (NearbyPoi) list.getAdapter().getItem(i);
            rows.append(poi.getPoiInfo().title).append(' ').append(poi.getDistance()).append(',');
        }
        // Rows come nearest first; each row adds its title, a space, its distance and a comma, so
        // 1634 for the sports centre is the smallest distance from 32.04, 118.78.
        assertEquals("五台山体育中心 1634,南京大学 1770,白鹭洲公园 2730,玄武湖公园 4019,中山陵 6966,", rows.toString());
        assertTrue(AppTestSupport.texts(list.getChildAt(0)).contains("类型:体育场；可容纳人数:2万人；场所面积:10万平方米"));

        // The first row's map link starts a route with type 15, and the route input page shows
        // that shelter's title in its destination box et_hint02.
        list.getChildAt(0).findViewById(R.id.ll_jump_map).performClick();
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(15, route.getIntExtra("type", 0));
        android.app.Activity input = AppTestSupport.launch(route);
        AppTestSupport.idle(300);
        assertEquals("五台山体育中心", ((EditText) input.findViewById(R.id.et_hint02)).getText().toString());
    }

    @Test
    public void lineSearchListsItsStations() {
        HomeSlideActivity home = pick("线路查询");
        ((EditText) home.findViewById(R.id.et_line)).setText("5");
        home.findViewById(R.id.tv_line_search).performClick();
        ListView list = home.findViewById(R.id.lv_line_stations);
        AppTestSupport.await(() -> list.getChildCount() > 0);
        assertEquals("山西路站\n大行宫站\n明故宫站\n中华门站\n", AppTestSupport.texts(list));
    }
}
