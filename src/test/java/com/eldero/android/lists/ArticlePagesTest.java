/*
 * Robolectric tests for resource lists and the pages their rows open. They cover channel lists on
 * the home screen, the 地震问政 menu list, article pages with read marks and favourites, fetched
 * details and place pages. tap saves the intent it starts in opened, and back passes the page's
 * result code and intent to the list under that intent, so the list can refresh its rows. The pair
 * must be used in that order, on the same instance.
 */
package com.eldero.android.lists;

import static com.eldero.android.AppTestSupport.await;
import static com.eldero.android.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.product.application.control.activity.HomeSlideActivity;
import com.eldero.android.product.application.control.backhandle.LeftFragmentThree;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.classify.model.ClassifyLeftListEntity;
import com.eldero.android.product.components.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.components.base.indexFrame.model.BaseFrameEntity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import portal.PortalServer;

/** Resource lists and the pages their items open: articles, favourites, details and places. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePagesTest {

    private final PortalServer server = AppTestSupport.startPortal();
    /**
     * Set by tap and read by back, which needs the same intent the list started for a result.
     */
    private Intent opened;

    @After
    public void tearDown() {
        server.stop();
        LeftFragmentThree.selectedPosition = 0;
    }

    private static List<InfoEntity> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<InfoEntity> rows = new ArrayList<>();
        // The list has a header row, so the wrapped adapter gives the row count, and row i is at
        // list position i + 1. A missing list gives an empty result, which lets callers poll
        // before it exists.
        for (int i = 0; list != null && i < ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount(); i++) {
            rows.add((InfoEntity) list.getItemAtPosition(i + 1));
        }
        return rows;
    }

    private static String titles(Activity activity) {
        StringBuilder out = new StringBuilder();
        for (InfoEntity row : rows(activity)) {
            out.append(row.getInfoTitle()).append('\n');
        }
        return out.toString();
    }

    /** The row of list whose title (a channel's or a classify item's) is title. */
    private static int position(AdapterView<?> list, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            // Only lists whose items are ClassifyLeftListEntity can be searched here.
            if (title.equals(((ClassifyLeftListEntity) list.getItemAtPosition(i)).getTitle())) {
                return i;
            }
        }
        // -1 also covers a list with no adapter yet, which the awaits read as not ready.
        return -1;
    }

    private static HomeSlideActivity home() {
        return Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
    }

    /** The home screen with 地震问政 picked from its menu and its served rows in. */
    private static HomeSlideActivity menuList() {
        HomeSlideActivity home = home();
        AdapterView<?> menu = home.findViewById(R.id.gridview);
        // The menu entry and the classify list arrive separately, so the wait covers both before
        // the tap.
        await(() -> position(menu, "地震问政") >= 0 && home.findViewById(R.id.classify_mult_list) != null);
        // The id passed is 0; only the position picks the entry.
        menu.performItemClick(null, position(menu, "地震问政"), 0);
        // The 地震问政 list is served with six rows.
        await(() -> rows(home).size() == 6);
        return home;
    }

    /** Taps row position (1 = first row) of from's list and opens the screen it starts. */
    private Activity tap(Activity from, int position) throws Exception {
        ((ListView) from.findViewById(R.id.list)).performItemClick(null, position, position);
        // List rows open their pages for a result, so the intent is read from the result-request
        // queue.
        opened = shadowOf(from).getNextStartedActivityForResult().intent;
        return AppTestSupport.launch(opened);
    }

    /** Leaves page by its back button; from gets page's result. */
    private void back(Activity from, Activity page) {
        page.findViewById(R.id.top_back_rl).performClick();
        assertTrue(page.isFinishing());
        // Hands the page's result to from, as the system would after the page finishes.
        shadowOf(from).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Config(instrumentedPackages = "com.eldero.android.platform.utils") // the tap guard reads the test clock
    @Test
    public void aListChannelTappedOnTheHomeScreenAndAQuakePageShowTheirServedItems() throws Exception {
        HomeSlideActivity home = home();
        await(() -> home.findViewById(R.id.classify_mult_list) != null
                && position(home.findViewById(R.id.classify_mult_list), "国内地震") >= 0);
        ListView channels = home.findViewById(R.id.classify_mult_list);
        // Records a click at the present test time. The 500 ms idle then puts the channel tap
        // outside the guard's window, so it is not dropped as a double click.
        InputUtils.isFastDoubleClick();
        AppTestSupport.idle(500); // taps within 500 ms count as one
        channels.performItemClick(null, position(channels, "国内地震"), 0);
        Activity list = AppTestSupport.launch(shadowOf(home).getNextStartedActivity());
        await(() -> rows(list).size() == 6);
        assertTrue(titles(list).startsWith("四川雅安市芦山县发生6.1级地震\n西藏那曲市比如县发生6.1级地震\n"));
        assertTrue(texts(list.findViewById(R.id.top_rl)).contains("国内地震"));

        // A home column with content type 3 makes the wrapper show the quake list for resource
        // "1".
        BaseFrameEntity column = new BaseFrameEntity(); // a home column of content type 3
        column.setType("0");
        column.setContentType(3);
        column.setResourceId("1");
        Activity quake = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), WrapFragmentActivity.class)
                .putExtra("from", "home").putExtra("baseFrameEntity", column));
        await(() -> texts(quake.getWindow().getDecorView()).contains("西藏日喀则市定日县发生6.8级地震\n2025-01-07 09:05:16\n"));
    }

    @Test
    public void anArticleMarksItsRowReadOnReturn() throws Exception {
        HomeSlideActivity home = menuList();
        assertFalse(rows(home).get(0).isMarked());
        Activity page = tap(home, 1);
        assertTrue(texts(page.getWindow().getDecorView()).startsWith(
                "收藏\n地震问政\n震时避险要点：就近躲避，保护头部\n市地震局  2025-01-08 10:00:00\n"));
        assertEquals(server.baseUrl() + "interfaces/page.do?titleid=kepu",
                shadowOf((WebView) page.findViewById(R.id.article_webview)).getLastLoadedUrl());
        // Returning from the article is what marks its row as read.
        back(home, page);
        assertTrue(rows(home).get(0).isMarked());
        ListView list = home.findViewById(R.id.list);
        // getView takes adapter positions, and the header holds position 0, so 1 is the first row.
        // A read row's title takes list_read_color.
        TextView title = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals(home.getResources().getColor(R.color.list_read_color), title.getCurrentTextColor());
    }

    @Test
    public void aFavouriteMadeOnTheArticlePageIsListedAndDroppingItThereRemovesTheRow() throws Exception {
        Activity page = tap(menuList(), 2);
        TextView toggle = page.findViewById(R.id.article_favorite_txt);
        toggle.performClick();
        // The toggle's text switches to 取消收藏 once the article is saved.
        assertEquals("取消收藏", toggle.getText().toString());
        Activity favourites = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(), FavoriteListActivity.class));
        await(() -> titles(favourites).equals("老旧小区抗震加固的答复\n"));
        Activity again = tap(favourites, 1);
        TextView dropped = again.findViewById(R.id.article_favorite_txt);
        // A saved article opened from the favourites list starts out shown as saved.
        assertEquals("取消收藏", dropped.getText().toString());
        dropped.performClick();
        assertEquals("收藏", dropped.getText().toString());
        back(favourites, again);
        // Returning the page's result to the favourites list removes the dropped row, leaving the
        // list empty.
        assertEquals("", titles(favourites));
        assertTrue(favourites.findViewById(R.id.collection_nodata_layout).isShown());
    }

    @Test
    public void aListTypeFourItemShowsItsFetchedDetail() throws Exception {
        // Row 3 is a list-type-4 item, whose detail is fetched after the page opens.
        Activity page = tap(menuList(), 3);
        await(() -> texts(page.getWindow().getDecorView()).contains("震情通报：定日6.8级余震序列\n中国地震台网  2025-01-07 18:00:00\n"));
        // The body loads from the portal page for that item's title id.
        assertEquals(server.baseUrl() + "interfaces/page.do?titleid=a503",
                shadowOf((WebView) page.findViewById(R.id.article_webview)).getLastLoadedUrl());
    }

    @Test
    public void aListTypeSevenItemShowsItsPlaceAndCoordinates() throws Exception {
        HomeSlideActivity home = menuList();
        // Rows 4 and 5 are place items. Each page shows the name, the address and the coordinates
        // to two decimals.
        assertEquals("人民公园应急避难场所\n人民公园\n纬度 30.66，经度 104.06\n", texts(tap(home, 4).findViewById(R.id.main_fram)));
        assertEquals("体育中心应急避难场所\n体育中心路1号\n纬度 30.65，经度 104.08\n", texts(tap(home, 5).findViewById(R.id.main_fram)));
        InfoEntity noPlace = new InfoEntity(); // a place item (or push) without coordinates opens nothing
        noPlace.setListType("7");
        for (String poiType : new String[] {"3", ""}) {
            noPlace.setPoiType(poiType);
            assertNull(ComponentRouter.buildIntent(home, noPlace, "", ""));
        }
    }
}
