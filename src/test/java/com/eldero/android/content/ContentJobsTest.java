/*
 * Checks the content screens WrapFragmentActivity hosts, and the caching beneath them, against a
 * local PortalServer. open aims each intent at WrapFragmentActivity; the classify grid, the
 * multi-level list, the column pager, the quake tabs and the info list are then driven by clicks,
 * swipes and touches and read back through titles and ids. Later tests call InfoParser and
 * InfoLoader directly: handler copies each message it gets into got, and parse builds a list
 * answer, runs it through parseInfoList and returns the last message. db() opens the jmportal.db
 * database so tests can seed stale rows the screens then read.
 */
package com.eldero.android.content;

import static com.eldero.android.AppTestSupport.await;
import static com.eldero.android.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConstants;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.product.application.control.activity.*;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.classify.model.ClassifyItem;
import com.eldero.android.product.components.base.classify.model.ResourceLoader;
import com.eldero.android.product.components.base.indexFrame.model.BaseFrameEntity;
import com.eldero.android.product.components.base.info.cache.*;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import portal.PortalServer;

/** The content screens as WrapFragmentActivity hosts them, and the cache rules under them. */
@RunWith(RobolectricTestRunner.class)
public class ContentJobsTest {

    /**
     * The four item titles the server gives channel 1, in order; titles and ids join rows with
     * single spaces, so they compare straight against this.
     */
    private static final String ITEMS = "最新地震 国内地震 国外地震 历史地震";
    private final PortalServer server = AppTestSupport.startPortal();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Only grows while main-looper time is idled or awaited, since handler runs on the main
     * looper.
     */
    private final List<Message> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, since the looper recycles the one passed in once
            // handleMessage returns.
            got.add(Message.obtain(msg));
        }
    };

    @After
    public void stopPortal() {
        server.stop();
    }

    private Activity open(Intent intent) throws Exception {
        // setClass keeps the extras and only sets the target, so every intent handed in here opens
        // WrapFragmentActivity.
        return AppTestSupport.launch(intent.setClass(app, WrapFragmentActivity.class));
    }

    /** As ComponentRouter sends a channel. */
    private static Intent channel(int type, String id) {
        Bundle b = new Bundle();
        b.putString("channelId", id);
        // type picks the screen: in these tests 3 opens the classify grid and 1 the column pager.
        return new Intent().putExtra("type", type).putExtra("bundle", b);
    }

    private static String titles(AdapterView<?> list) {
        // A ListView with a header or footer wraps its adapter; the inner one is read so the
        // footer row isn't taken for an item.
        Adapter adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        List<Object> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getItem(i));
        }
        return ids(out);
    }

    private static String ids(Object list) {
        StringBuilder out = new StringBuilder();
        for (Object o : (List<?>) list) {
            // ClassifyItem rows give their title; any other row must be an InfoEntity and gives
            // its id, with * added when it is marked.
            out.append(o instanceof ClassifyItem ? ((ClassifyItem) o).getTitle() : ((InfoEntity) o).getInfoId()
                    + (((InfoEntity) o).isMarked() ? "*" : "")).append(' ');
        }
        return out.toString().trim();
    }

    private static DbManager db() {
        // Rows saved through this show up in the screens, so it reaches the tables the loaders
        // read.
        return x.getDb(new DbManager.DaoConfig().setDbName("jmportal.db").setDbVersion(3).setAllowTransaction(true));
    }

    @Test
    public void classifyGridShowsCachedRowsUntilTheServerFlagChanges() throws Exception {
        AdapterView<?> grid = open(channel(3, "1")).findViewById(R.id.classify_level_grid);
        // The first open fetches the four items and stores them with the server's flag.
        await(() -> titles(grid).equals(ITEMS));
        ClassifyItem stale = new ClassifyItem();
        stale.setChannelId("1");
        stale.setTitle("旧栏目");
        // A stale row is stored, then the server's flag for channel 1 changes: the next open sees
        // the new flag and shows only the served items.
        db().save(stale);
        server.touch("1");
        AdapterView<?> fresh = open(channel(3, "1")).findViewById(R.id.classify_level_grid);
        await(() -> titles(fresh).equals(ITEMS)); // a new flag replaces the stored rows
        // Stored again with the flag unchanged, so the next open keeps the stored rows, stale one
        // first, and the no-data view stays hidden.
        db().save(stale);
        Activity again = open(channel(3, "1"));
        AdapterView<?> cached = again.findViewById(R.id.classify_level_grid);
        await(() -> titles(cached).startsWith("旧栏目"));
        assertEquals("旧栏目 " + ITEMS, titles(cached));
        assertEquals(View.GONE, again.findViewById(R.id.classify_nodata).getVisibility());
    }

    @Test
    public void twoFetchesOnOneLoaderStoreEachAnswerUnderItsOwnChannel() throws Exception {
        // One loader, two fetches issued back to back; each sends one message to handler when
        // done.
        ResourceLoader loader = new ResourceLoader(Robolectric.setupActivity(WrapFragmentActivity.class), handler);
        loader.fetchChannel("1");
        loader.fetchChannel("15");
        await(() -> got.size() == 2);
        // Channel 1 gives the four items and channel 15 its single child, so neither answer was
        // stored under the other's channel.
        assertEquals(ITEMS + " 中国历史强震", ids(loader.queryItems("1", "1")) + " " + ids(loader.queryItems("15", "15")));
    }

    @Test
    public void anErrorCodeOrAnEmptySavedChannelShowsTheNoDataView() throws Exception {
        // An empty channel id toasts 缺少栏目编号; channel 13 shows the no-data view without any toast.
        for (String id : new String[] {"", "13"}) {
            View noData = open(channel(3, id)).findViewById(R.id.classify_nodata);
            await(() -> noData.getVisibility() == View.VISIBLE);
            assertEquals(id.isEmpty() ? "缺少栏目编号" : null, ShadowToast.getTextOfLatestToast());
            // Cleared so the next round's toast check can't see this round's toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void columnScrollShowsTheChannelsItemsAsPagesAndTabsAndItsButtonsOpenTheirScreens() throws Exception {
        Activity a = open(channel(1, "1"));
        ViewPager pager = a.findViewById(R.id.pager);
        // One pager page per item of channel 1, and the tab bar names them in the same order.
        await(() -> pager.getAdapter().getCount() == 4);
        assertEquals(ITEMS.replace(' ', '\n') + "\n", AppTestSupport.texts(a.findViewById(R.id.tablayout)));
        // Each button starts its own screen; the last one, the top button, hands the search page a
        // URL built on the current base URL.
        int[] buttons = {R.id.bottom_left, R.id.bottom_center, R.id.bottom_right, R.id.top_btn_rl};
        Class<?>[] targets = {MessageCenter.class, ReportSendActivity.class, SettingActivity.class, QuakeInfo_WebView.class};
        Intent next = null;
        for (int i = 0; i < buttons.length; i++) {
            a.findViewById(buttons[i]).performClick();
            next = shadowOf(a).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
        }
        assertEquals(server.baseUrl() + "resources/jmp/interface/html/search.html",
                next.getBundleExtra("bundle").getString("url"));
    }

    @Config(instrumentedPackages = "com.eldero.android.platform.utils") // the tap guard reads the test clock
    @Test
    public void multiLevelDrillsIntoChildrenBackPopsAndALeafOpensItsScreen() throws Exception {
        // Sets the guard's last tap to now, so after the wait below the first real tap isn't taken
        // as a double.
        InputUtils.isFastDoubleClick(); // its last tap may be from an earlier test; make it now
        ClassifyItem channel = new ClassifyItem(); // a grid cell's item, as ClassifyFragment sends it
        channel.setResourceId("1");
        channel.setTitle("地震速报");
        channel.setResourceType("1");
        Activity a = open(new Intent().putExtra("from", "classify").putExtra("classifyEntity", channel));
        ListView list = a.findViewById(R.id.classify_mult_list);
        await(() -> titles(list).equals(ITEMS));
        idle(500); // taps within 500 ms count as one
        // Position 3 is 历史地震, whose child list holds only 中国历史强震; back returns to the top level
        // without finishing the activity.
        list.performItemClick(null, 3, 3);
        assertEquals("中国历史强震", titles(list));
        a.findViewById(R.id.top_back_rl).performClick();
        assertEquals(ITEMS, titles(list));
        assertFalse(a.isFinishing());
        idle(500);
        list.performItemClick(null, 0, 0);
        // Position 0 has no children, so it opens a new WrapFragmentActivity for its resource 12.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WrapFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", ((ClassifyItem) next.getSerializableExtra("classifyEntity")).getResourceId());
        // A stale child row plus a changed flag: the reopened list shows the stored rows first,
        // then gets a fresh answer without 旧栏目.
        ClassifyItem stale = new ClassifyItem(); // a row the server has dropped since
        stale.setChannelId("1");
        stale.setParId("1");
        stale.setTitle("旧栏目");
        db().save(stale);
        server.touch("1");
        idle(500);
        Activity b;
        // While the server is held, the list shows the stored rows with 旧栏目 first, so position 4
        // is 历史地震.
        synchronized (server) { // the server answers once the user has drilled in
            b = open(new Intent().putExtra("from", "classify").putExtra("classifyEntity", channel));
            ((ListView) b.findViewById(R.id.classify_mult_list)).performItemClick(null, 4, 4);
        }
        ResourceLoader rows = new ResourceLoader(b, handler);
        // Once the fresh answer is stored, channel 1's rows are the four items again, yet the
        // drilled list keeps its child and back returns to the fresh top level.
        await(() -> ids(rows.queryItems("1", "1")).equals(ITEMS));
        ListView drilled = b.findViewById(R.id.classify_mult_list);
        assertEquals("中国历史强震", titles(drilled));
        b.findViewById(R.id.top_back_rl).performClick();
        assertEquals(ITEMS, titles(drilled));
    }

    @Test
    public void quakeTabsNameTheFirstTwoItemsAndFollowSwipesAndTaps() throws Exception {
        BaseFrameEntity channel = new BaseFrameEntity();
        channel.setType("0");
        channel.setContentType(3);
        channel.setResourceId("1");
        // Type 0 with content type 3 on resource 1 opens the two-tab quake screen; its tabs take
        // the names of the first two items.
        Activity a = open(new Intent().putExtra("from", "home").putExtra("baseFrameEntity", channel));
        TextView domestic = a.findViewById(R.id.shennei);
        TextView overseas = a.findViewById(R.id.guoneiwai);
        await(() -> "最新地震".contentEquals(domestic.getText()));
        assertEquals("国内地震", overseas.getText().toString());
        ViewPager pager = a.findViewById(R.id.framelayout_container);
        pager.setCurrentItem(1);
        // Read right after the swipe, before any tap, so it shows that the swipe alone moved the
        // highlight to the second tab.
        String swiped = backgrounds(domestic, overseas);
        domestic.performClick();
        assertEquals(0, pager.getCurrentItem());
        // The tab in front uses the drawable whose name ends in 1, the other the plain one.
        assertEquals(R.drawable.shengnei1 + " " + R.drawable.shengwai, backgrounds(domestic, overseas));
        overseas.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.shengnei + " " + R.drawable.shengwai1, swiped);
        assertEquals(swiped, backgrounds(domestic, overseas));
    }

    private static String backgrounds(View first, View second) {
        return shadowOf(first.getBackground()).getCreatedFromResId() + " "
                + shadowOf(second.getBackground()).getCreatedFromResId();
    }

    @Test
    public void infoListPagesRefreshesPlaysARowAndMarksAFailedLoad() throws Exception {
        Activity a = open(channel(1, "1"));
        // The list only exists once the pager's first page has built its fragment.
        await(() -> a.findViewById(R.id.list) != null); // page 0 is resource 12's InfoListFragment
        ListView list = a.findViewById(R.id.list);
        await(() -> titles(list).endsWith("q1210"));
        // The first page holds ten items; the footer then loads the next ones after q1210, two in
        // this case.
        assertEquals("q1201 q1202 q1203 q1204 q1205 q1206 q1207 q1208 q1209 q1210", titles(list));
        footer(list).performClick(); // load more from the last item's cursor
        await(() -> titles(list).endsWith("q1210 q1211 q1212"));
        // A child's index is its adapter position minus the first visible position; position 2 is
        // q1203.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        row.findViewById(R.id.rl_bigpic).performClick();
        InfoEntity played = (InfoEntity) list.getItemAtPosition(2);
        VideoView video = (VideoView) ((ViewGroup) row.findViewById(R.id.vv1)).getChildAt(0);
        assertEquals(played.getUrl(), shadowOf(video).getVideoURIString());
        // Playing a row checks it and leaves the row above unchecked.
        assertTrue(played.checked && !((InfoEntity) list.getItemAtPosition(1)).checked);
        server.addItem("12", "新地震");
        int[] pull = {10, 60, 70, 600, 600}; // down, moves (the list takes over from the row), up
        for (int t = 0; t < pull.length; t++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, t, t == 0 ? MotionEvent.ACTION_DOWN
                    : t == pull.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 50, pull[t], 0));
        }
        // After the refresh the list starts with the new item and is ten long again, and the
        // played row has moved from position 2 to 3 still checked.
        await(() -> titles(list).startsWith("new"));
        assertEquals(10, titles(list).split(" ").length);
        assertTrue(((InfoEntity) list.getItemAtPosition(3)).checked);
        // A base URL with no portal pages under it makes the next page fail, and the footer turns
        // into a retry.
        AppConfig.baseUrl = server.baseUrl() + "gone/";
        footer(list).performClick();
        await(() -> "加载失败，点击重试".contentEquals(footer(list).getText()));
    }

    private static TextView footer(ListView list) {
        Adapter rows = list.getAdapter();
        // The last adapter row is the footer; its first child holds the footer's text.
        return (TextView) ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0);
    }

    /** Page pageIndex of a list answer for resource r with the item count infonum and items with the given ids. */
    private Message parse(String infonum, int pageIndex, String... ids) throws Exception {
        JSONArray items = new JSONArray();
        for (String id : ids) {
            items.put(new JSONObject().put("titleid", id));
        }
        // The flag is f followed by infonum, so equal counts give equal flags and a new count a
        // new flag.
        JSONObject res = new JSONObject().put("resourceid", "r").put("infonum", infonum).put("flag", "f" + infonum)
                .put("resourcetitle", items);
        new InfoParser(app, db()).parseInfoList(new JSONObject().put("resource", new JSONArray().put(res)).toString(),
                handler, pageIndex, InfoLoader.LIST_TYPE);
        // parseInfoList posts to handler; idling the main looper delivers it before the last
        // message is taken.
        shadowOf(Looper.getMainLooper()).idle();
        return got.remove(got.size() - 1);
    }

    @Test
    public void newCountIsTheRiseOverTheStoredCountShownAsTenPlusPastTen() throws Exception {
        // The cases run in order on one stored count: 30 over nothing gives 10+ with infoisnull 1,
        // 40 over 30 a rise of 10 shown as 10, and 51 over 40 a rise of 11 shown as 10+.
        String[][] cases = {{"30", "10+/1"}, {"40", "10/0"}, {"51", "10+/0"}};
        for (String[] c : cases) {
            Bundle b = parse(c[0], 1).getData();
            assertEquals(c[0], c[1], b.getString("infonewnum") + "/" + b.getString("infoisnull"));
        }
    }

    @Test
    public void aNewListFlagDeletesTheResourcesOfflineFilesAndAnUnchangedOneKeepsThem() throws Exception {
        // The folder is made again before each parse; counts 2, 2, 3 give flags f2, f2, f3, so the
        // first and third flags are new and delete it, while the second is unchanged and keeps it.
        File offline = new File(PlatformConstants.RES_PATH + "r");
        String kept = "";
        for (String infonum : new String[] {"2", "2", "3"}) {
            offline.mkdirs();
            parse(infonum, 2);
            kept += offline.exists() + " ";
        }
        assertEquals("false true false ", kept);
    }

    @Test
    public void onlyTheFirstPageReplacesTheCachedListAndReadItemsComeBackMarked() throws Exception {
        // Two first pages: the second replaces the first, so the cache holds c and d; page 2
        // returns just its own items and leaves the cache alone.
        parse("2", 1, "a", "b");
        parse("2", 1, "c", "d");
        assertEquals("e", ids(parse("2", 2, "e").getData().getSerializable("infolist")));
        // After d is marked read, loading page 1 from the cache gives c, then d with its mark.
        new InfoLoader(app, handler).markRead("d");
        new InfoLoader(app, handler).loadInfoList("r", 1);
        await(() -> !got.isEmpty());
        assertEquals("c d*", ids(got.remove(0).obj));
        // A read item that comes back on a later page is marked too.
        assertEquals("d* f", ids(parse("2", 2, "d", "f").getData().getSerializable("infolist")));
    }
}
