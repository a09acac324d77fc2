/*
 * Drives the bus transfer pages that WrapFragmentActivity hosts: type 15 is the route input page
 * with its suggestions, swap button, route buttons and history, type 16 the list of plans whose
 * rows open one plan's steps. Every open stores a fix at 32.04, 118.78 in appData and lets 300 ms
 * pass before the test reads the screen. history() reads the saved transfer history through
 * HistoryDao and HistoryAdapter as names each followed by a comma, and the last test works on
 * HistoryDao alone.
 */
package com.eldero.android.bus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.*;

import com.baidu.mapapi.model.LatLng;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.independent.smartbus.control.adapter.HistoryAdapter;
import com.eldero.android.product.components.independent.smartbus.history.HistoryDao;
import com.eldero.android.product.components.independent.smartbus.model.entity.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferRouteTest {

    /**
     * Opened on the application the pages run in, so the test sees the history the pages save and
     * clear.
     */
    private final HistoryDao dao = new HistoryDao(RuntimeEnvironment.getApplication());

    /**
     * Every page opened here finds a fix unless the test removes it later; the 300 ms let
     * suggestions and plans load before the caller looks.
     */
    private static Activity open(Intent intent) throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).appData.put("latlng", new LatLng(32.04, 118.78));
        Activity activity = AppTestSupport.launch(intent);
        AppTestSupport.idle(300);
        return activity;
    }

    private static Activity open(int type, String first, String second) throws Exception {
        Bundle b = new Bundle();
        b.putString("city", "南京");
        // Type 15 takes its two places as address and where, type 16 as startword and endword;
        // index -1 and maptype 3 match the bundle the input page itself sends, as checked below.
        b.putString(type == 15 ? "address" : "startword", first);
        b.putString(type == 15 ? "where" : "endword", second);
        b.putInt("index", -1);
        b.putInt("maptype", 3);
        b.putDouble("latlnglat", 32.04);
        b.putDouble("latlnglon", 118.78);
        return open(new Intent(RuntimeEnvironment.getApplication(), WrapFragmentActivity.class)
                .putExtra("type", type).putExtra("bundle", b));
    }

    /**
     * Every row must be a HistoryItem; an empty adapter gives an empty string.
     */
    private static String names(Adapter rows) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            out.append(((HistoryItem) rows.getItem(i)).getName()).append(',');
        }
        return out.toString();
    }

    private static String rows(Activity a) {
        return names(((ListView) a.findViewById(R.id.lv_history02)).getAdapter());
    }

    private String history() {
        return names(new HistoryAdapter(dao.queryHistory(4), null));
    }

    private static String text(Activity a) {
        return AppTestSupport.texts(a.getWindow().getDecorView());
    }

    @Test
    public void transferSuggestsSwapsSavesAndOpensRoutes() throws Exception {
        Activity a = open(15, "新街口", "中山路");
        EditText start = a.findViewById(R.id.et_hint01);
        EditText end = a.findViewById(R.id.et_hint02);
        // Right after opening, the rows hold the one suggestion for 新街口.
        assertEquals("新街口地铁站,", rows(a));
        // Focus comes first because the rows follow the focused box, so typing 大行宫 lists its
        // matches.
        start.requestFocus();
        start.setText("大行宫");
        AppTestSupport.idle(300);
        assertEquals("大行宫站公交车站,", rows(a));
        // Picking the row puts its name into the start box, which is why the swap below gives
        // 大行宫站公交车站 as the end.
        shadowOf((ListView) a.findViewById(R.id.lv_history02)).performItemClick(0);
        AppTestSupport.idle(300);
        end.requestFocus(); // switching boxes empties the rows
        AppTestSupport.idle(300);
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_history02)).getChildCount());
        a.findViewById(R.id.ibtn_exchange).performClick();
        assertEquals("新街口 大行宫站公交车站", start.getText() + " " + end.getText());

        // The bus button starts type 16 with a bundle of type 5 titled 公交方案, carrying both boxes,
        // the city, the fix's coordinates and 中山路 as secondendword.
        a.findViewById(R.id.ibtn_bus).performClick();
        Intent bus = shadowOf(a).getNextStartedActivity();
        assertEquals("16 Bundle[{startword=新街口, secondendword=中山路, latlnglat=32.04, latlnglon=118.78, endword=大行宫站公交车站, "
                + "city=南京, type=5, index=-1, title=公交方案, maptype=3}]", bus.getIntExtra("type", 0) + " " + bus.getBundleExtra("bundle"));
        // The walk page's text starts with its title, then start → end, then the city; by now the
        // history holds just the end name.
        a.findViewById(R.id.ibtn_walk).performClick();
        assertTrue(text(open(shadowOf(a).getNextStartedActivity())).startsWith("步行线路\n新街口 → 大行宫站公交车站\ncity：南京\n"));
        assertEquals("大行宫站公交车站,", history());

        // With the end box empty the car button only toasts; no activity is started.
        end.setText("");
        a.findViewById(R.id.ibtn_car).performClick();
        assertEquals("起点和终点都不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // A fresh input page with both boxes empty lists the saved history in its rows.
        Activity again = open(15, "", "");
        assertEquals("大行宫站公交车站,", rows(again));
        // Clearing empties both the shown rows and the stored history and hides the clear link
        // itself.
        again.findViewById(R.id.tv_clear_history).performClick();
        assertEquals("", rows(again) + history());
        assertEquals(View.GONE, again.findViewById(R.id.tv_clear_history).getVisibility());

        // no location fix: the buttons and a plan open their pages without coordinates
        ((MyApplication) RuntimeEnvironment.getApplication()).appData.remove("latlng");
        // Relaunched on the same intent after the fix was removed; the plan row below must then
        // start its page without latlnglat.
        Activity noFix = AppTestSupport.launch(again.getIntent());
        ((EditText) noFix.findViewById(R.id.et_hint01)).setText("鼓楼");
        ((EditText) noFix.findViewById(R.id.et_hint02)).setText("夫子庙");
        noFix.findViewById(R.id.ibtn_bus).performClick();
        Activity plans = AppTestSupport.launch(shadowOf(noFix).getNextStartedActivity());
        AppTestSupport.idle(300);
        shadowOf((ListView) plans.findViewById(R.id.bus_listview)).performItemClick(1);
        assertFalse(shadowOf(plans).getNextStartedActivity().getBundleExtra("bundle").containsKey("latlnglat"));
    }

    @Test
    public void routeListShowsPlansThenStepsOrNoData() throws Exception {
        Activity plans = open(16, "鼓楼", "夫子庙");
        // Each plan row gives its number and line name, then the minutes and the length in
        // kilometres to three places.
        assertTrue(text(plans).contains("方案1：5路\n约69分钟 | 10.501公里"));
        shadowOf((ListView) plans.findViewById(R.id.bus_listview)).performItemClick(1);
        Intent steps = shadowOf(plans).getNextStartedActivity();
        // The steps bundle carries the fix's coordinates, the end, the city, type 3 and the
        // clicked position 1 as index.
        assertTrue(steps.getBundleExtra("bundle").toString().contains("latlnglat=32.04, latlnglon=118.78, endword=夫子庙, city=南京, type=3, index=1"));
        // walk total = 1416 + 1879
        assertEquals("方案详情\n地图\n5路\n69分钟|10.501公里|步行3295米\n步行1416米,到达山西路站\n鼓楼\n"
                + "5路\n经过9站\n中华门站下车\n步行1879米,到达终点\n夫子庙\n", text(open(steps)));

        // "我的位置": the bundle's coordinates
        assertTrue(text(open(16, "我的位置", "夫子庙")).contains("约58分钟 | 7.393公里"));
        // With no plan between the two places the page shows only its no-plan text.
        assertEquals("暂无换乘方案\n", text(open(16, "火星", "夫子庙")));

        // a walk-only plan: no bus line to name
        Activity walk = open(16, "新街口", "总统府");
        // A plan with no bus line reads 步行 where the line name would be, and its steps have no
        // line header and no ride step.
        assertEquals("方案1：步行\n约16分钟 | 1.187公里\n", text(walk));
        shadowOf((ListView) walk.findViewById(R.id.bus_listview)).performItemClick(1);
        assertEquals("方案详情\n地图\n16分钟|1.187公里|步行1187米\n步行1187米,到达终点\n新街口\n",
                text(open(shadowOf(walk).getNextStartedActivity())));
    }

    /**
     * A larger day gives a later date, which is how the history orders its names.
     */
    private static HistoryItem item(String name, int day) {
        HistoryItem item = new HistoryItem();
        item.setName(name);
        item.setDate("2024-01-" + (10 + day));
        return item;
    }

    @Test
    public void historyKeepsFiveNewestAndRepeatMovesUp() {
        // Six names go in but the listing shows five, newest first, so 站1 is not listed.
        for (int i = 1; i <= 6; i++) {
            dao.insertTransferHistory(item("站" + i, i));
        }
        assertEquals("站6,站5,站4,站3,站2,", history());
        // The new date moves 站1 to the top; the delete matches 站6 by name, since its date here
        // differs from the stored one.
        dao.updateTransferHistoryDate(item("站1", 7));
        dao.deleteTransferHistory(item("站6", 0));
        assertEquals("站1,站5,站4,站3,站2,", history());
    }
}
