/*
 * Drives list screens under Robolectric against a local portal server and reads rows through the
 * list's HeaderViewListAdapter rather than from the ListView's child views. The helpers find the
 * list, pull out its InfoEntity rows and titles, scroll until auto load-more settles, type and run
 * a search, and play the detail screen by returning a copy of the opened row. The tests cover
 * keyword search with paging and empty results, message-centre paging and offline storage, a
 * subscribe answer that arrives late, and favourites order and removal. Teardown stops each test's
 * server and puts back AppConfig.pageSize, which one test changes.
 */
package com.eldero.android.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.MessageCenter;
import com.eldero.android.product.application.control.activity.QuakeInfo_WebView;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.components.base.favorite.database.FavoriteDao;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.subscribe.adapter.SubscribeItemAdapter;
import com.eldero.android.product.components.base.subscribe.model.SubscribeEntity;
import com.eldero.android.product.config.AppConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ContentListsTest {

    /**
     * JUnit builds a new instance for each test method, so every test starts its own portal here,
     * and tearDown must stop it.
     */
    private final PortalServer server = AppTestSupport.startPortal();
    /**
     * Captured before any test changes the global page size, so tearDown and the offline step can
     * put the default back.
     */
    private final int pageSize = AppConfig.pageSize;

    @After
    public void tearDown() {
        server.stop();
        AppConfig.pageSize = pageSize;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.list);
    }

    private static List<InfoEntity> rows(Activity activity) {
        // The list carries header and footer views, so its adapter is a HeaderViewListAdapter;
        // counting the wrapped adapter gives data rows only and leaves those views out.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(activity).getAdapter();
        List<InfoEntity> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            rows.add((InfoEntity) adapter.getWrappedAdapter().getItem(i));
        }
        return rows;
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (InfoEntity row : rows(activity)) {
            titles.add(row.getInfoTitle());
        }
        return titles;
    }

    /** Scrolls to the end, as a user does, until auto load-more has brought count rows and stopped. */
    private static void scrollToEnd(Activity activity, int count) {
        ListView list = list(activity);
        // Each poll scrolls by one list height, which at the end of the list sets off load-more.
        // The wait ends only when enough rows are present and the "正在加载" footer text is gone, so a
        // pending page cannot add rows after this returns.
        AppTestSupport.await(() -> {
            list.scrollListBy(list.getHeight());
            return rows(activity).size() >= count && !AppTestSupport.texts(list).contains("正在加载");
        });
    }

    private static void search(Activity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.search_keyword_edittext)).setText(keyword);
        // Setting the text does not search by itself; the click on search_txt starts the search,
        // so a rejected keyword shows its toast at once.
        activity.findViewById(R.id.search_txt).performClick();
    }

    /** Opens row position (1 = first row) and answers as the opened screen does: with its own copy of the entity. */
    private static InfoEntity openAndReturn(Activity activity, int position, boolean marked, boolean selected) {
        // The click goes through the ListView's item click listener, which must start
        // QuakeInfo_WebView for a result; the assertion checks that target.
        list(activity).performItemClick(null, position, position);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(QuakeInfo_WebView.class.getName(), opened.intent.getComponent().getClassName());
        // Writing the entity to a Parcel and reading it back gives a separate object with equal
        // fields, so a test can tell whether the list keeps its own row or takes in the returned
        // one.
        Parcel parcel = Parcel.obtain();
        parcel.writeSerializable(opened.intent.getBundleExtra("bundle").getSerializable("infoentity"));
        parcel.setDataPosition(0);
        InfoEntity entity = (InfoEntity) parcel.readSerializable();
        parcel.recycle();
        entity.setMarked(marked);
        entity.setSelected(selected);
        // receiveResult delivers this intent to the list's onActivityResult, paired with the
        // request that opened the detail screen; the "readok" result and the listEntity extra are
        // what the list acts on.
        shadowOf(activity).receiveResult(opened.intent, 33,
                new Intent().putExtra("result", "readok").putExtra("listEntity", entity));
        return entity;
    }

    @Test
    public void searchFromTheWebPageThenTypedKeywordPagesShowsNoDataAndToastsOnEmpty() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("pramas", "keyword=%E5%9B%9B%E5%B7%9D"); // as MyWebView hands over "四川"
        // The keyword arrives URL-encoded inside the bundle, and the expected titles show that the
        // screen decodes it before the first query.
        Activity activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(),
                WrapFragmentActivity.class).putExtra("type", 8).putExtra("bundle", bundle));
        AppTestSupport.await(() -> !rows(activity).isEmpty());
        // Six results are fewer than one page, so no load-more follows.
        assertEquals(Arrays.asList("四川甘孜州泸定县发生6.8级地震", "四川雅安市芦山县发生6.1级地震",
                "四川宜宾市长宁县发生6.0级地震", "四川阿坝州九寨沟县发生7.0级地震", "四川雅安市芦山县发生7.0级地震",
                "四川汶川县发生8.0级地震"), titles(activity));

        // A new keyword replaces the earlier six rows. The first page holds 10, so reaching 30
        // takes two load-more rounds.
        search(activity, " 地震 ");
        AppTestSupport.await(() -> !rows(activity).isEmpty());
        assertEquals(10, rows(activity).size());
        scrollToEnd(activity, 30);
        assertEquals(30, rows(activity).size());
        assertEquals("中国地震台网正式测定：西藏日喀则市定日县发生6.8级地震", titles(activity).get(0));
        assertEquals("宁夏海原县发生8.5级地震", titles(activity).get(29));

        // A blank keyword is refused with a toast before any request is made, and the 30 rows
        // stay.
        search(activity, "  ");
        assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(30, rows(activity).size());

        // A keyword with no matches empties the list and shows nodata_layout with its message.
        search(activity, "火星");
        AppTestSupport.await(() -> activity.findViewById(R.id.nodata_layout).isShown());
        assertEquals(0, rows(activity).size());
        assertTrue(AppTestSupport.texts(activity.getWindow().getDecorView()).contains("没有检索到相关信息"));
    }

    @Test
    public void messageCentrePagesBySendTimeReplacesAReadRowAndShowsStoredMessagesOffline() throws Exception {
        // With a page size of 2, the four messages come in two pages, so scrollToEnd must set off
        // one load-more.
        AppConfig.pageSize = 2;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenter.class);
        Activity activity = AppTestSupport.launch(intent);
        scrollToEnd(activity, 4);
        // The expected order runs by send time across both pages.
        List<String> all = Arrays.asList("【速报】西藏日喀则市定日县发生6.8级地震", "【速报】新疆阿克苏地区乌什县发生7.1级地震",
                "【速报】甘肃临夏州积石山县发生6.2级地震", "地震速报栏目已更新，点击查看");
        assertEquals(all, titles(activity));

        // The second row (position 2) comes back marked, and the list swaps in the returned
        // object, so assertSame holds while the titles stay the same.
        assertSame(openAndReturn(activity, 2, true, false), rows(activity).get(1));
        assertEquals(all, titles(activity));

        // Offline, the stored first page shows (no load-more failure to hide the no-data view), read mark kept.
        server.stop();
        // With the default page size back, the second launch asks for a full page. With the server
        // down, the list falls back to the two rows it stored.
        AppConfig.pageSize = pageSize;
        Activity again = AppTestSupport.launch(intent);
        // The header at adapter position 0 holds the refresh indicator as its first child. It is
        // captured once so the wait can watch it hide.
        View refreshing = ((ViewGroup) list(again).getAdapter().getView(0, null, list(again))).getChildAt(0);
        AppTestSupport.await(() -> refreshing.getVisibility() == View.GONE); // the failed refresh has ended
        assertEquals(all.subList(0, 2), titles(again));
        // The read mark set on the returned entity was stored, so offline it shows on the second
        // row only.
        assertTrue(rows(again).get(1).isMarked());
        assertFalse(rows(again).get(0).isMarked());
        // The no-data view stays hidden because stored rows exist.
        assertFalse(again.findViewById(R.id.message_nodata_layout).isShown());
    }

    @Test
    public void aSubscribeAnswerAfterTheCategorySwitchedLeavesTheNewListAlone() {
        // Category "1" with two entries; clicking row 1's subscribe_rl starts a request for
        // "国内地震".
        SubscribeItemAdapter adapter = new SubscribeItemAdapter(Robolectric.setupActivity(WrapFragmentActivity.class),
                Arrays.asList(new SubscribeEntity("12", "最新地震", "", false), new SubscribeEntity("13", "国内地震", "", false)), "1");
        adapter.getView(1, null, null).findViewById(R.id.subscribe_rl).performClick();
        SubscribeEntity other = new SubscribeEntity("32", "地震科普", "", false);
        // setData swaps in another category before the answer arrives. Idling lets the answer
        // land, and the entry now at position 1 must stay unsubscribed.
        adapter.setData(Arrays.asList(new SubscribeEntity("31", "防震减灾", "", false), other));
        AppTestSupport.idle(100);
        assertFalse(other.isSubscribed());
    }

    @Test
    public void favouritesListNewestFirstAndDropAnItemReturnedUnselected() throws Exception {
        // The favourites are written through the DAO before the screen opens, so the screen must
        // read them from storage.
        FavoriteDao dao = new FavoriteDao(null, null);
        for (String title : new String[] {"甲", "乙"}) {
            InfoEntity entity = new InfoEntity();
            entity.setInfoId("id" + title);
            entity.setInfoTitle(title);
            entity.setListType("13");
            // Each favourite points at a page on the local portal, so opening it can load.
            entity.setUrl(server.baseUrl() + "interfaces/page.do?titleid=q1201");
            dao.addFavorite(entity);
            AppTestSupport.idle(50); // a later collection time
        }
        Activity activity = AppTestSupport.launch(new Intent(RuntimeEnvironment.getApplication(),
                FavoriteListActivity.class));
        // The half-second idle lets the list load from the DAO.
        AppTestSupport.idle(500);
        assertEquals(Arrays.asList("乙", "甲"), titles(activity));

        // Coming back with selected true keeps the item. Coming back unselected removes it, and
        // once the last item is gone, collection_nodata_layout shows.
        openAndReturn(activity, 1, false, true);
        assertEquals(Arrays.asList("乙", "甲"), titles(activity));
        openAndReturn(activity, 1, false, false);
        assertEquals(Arrays.asList("甲"), titles(activity));
        openAndReturn(activity, 1, false, false);
        assertEquals(0, rows(activity).size());
        assertTrue(activity.findViewById(R.id.collection_nodata_layout).isShown());
    }
}
