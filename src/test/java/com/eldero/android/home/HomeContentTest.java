/*
 * Robolectric tests that drive the sliding and tabbed home screens, the wrapper activity that
 * hosts one content fragment, and the router and factory that choose fragments and intents from
 * channel and item data. Each test instance starts its own portal server, whose responses fill the
 * channel lists. reset stops that server and puts the static menu style and the left menus'
 * selected positions back, so a pick made in one test does not carry into the next. Fragments are
 * compared by short name, found in the main_fram pane of whichever activity holds them.
 */
package com.eldero.android.home;

import static com.eldero.android.product.components.ComponentRouter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.*;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.baidu.mapapi.model.LatLng;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.control.activity.*;
import com.eldero.android.product.application.control.backhandle.*;
import com.eldero.android.product.components.*;
import com.eldero.android.product.components.base.classify.model.ClassifyLeftListEntity;
import com.eldero.android.product.components.base.indexFrame.model.BaseFrameEntity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.config.AppConfig;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class HomeContentTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server, which reset
     * stops.
     */
    private final PortalServer server = AppTestSupport.startPortal();

    @After
    public void reset() {
        server.stop();
        // The edge-drag and solicitation-style tests look up R.id.gridview without setting a
        // style, so every test must start from style 3.
        AppConfig.leftMenuStyle = 3;
        // These are static, so a kept pick such as the 40 set in the fallback test would otherwise
        // survive into later tests.
        LeftFragmentOne.selectedPosition = LeftFragmentTwo.selectedPosition = LeftFragmentThree.selectedPosition = 0;
    }

    private static String name(Object fragment) {
        // For example, BusNearFragment gives "BusNear". A null fragment gives null, so an empty
        // pane fails assertEquals with a message rather than a NullPointerException.
        return fragment == null ? null : fragment.getClass().getSimpleName().replace("Fragment", "");
    }

    private static Fragment at(FragmentActivity activity) {
        // Both HomeSlideActivity and WrapFragmentActivity show their content fragment in
        // main_fram, so one lookup serves both.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fram);
    }

    private static HomeSlideActivity home() {
        // 地震避难所 searches near the stored location (no location: a toast).
        ((MyApplication) RuntimeEnvironment.getApplication()).appData.put("latlng", new LatLng(32.04, 118.78));
        // setup() runs the activity through create, start and resume before the wait for the
        // channel list below.
        HomeSlideActivity home = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        // The menu's list replaced the right fragment (HomeCenter) in the content pane.
        AppTestSupport.await(() -> at(home) != null && !"HomeCenter".equals(name(at(home))));
        return home;
    }

    private static AdapterView<?> pick(HomeSlideActivity home) {
        // Style 1 shows its channels in a ListView; the other styles use a GridView.
        AdapterView<?> menu = home.findViewById(AppConfig.leftMenuStyle == 1 ? R.id.listview : R.id.gridview);
        // Item 3 is the 地震避难所 channel, which the tests expect to show BusNear. The view is null
        // because only the position and id are used.
        menu.performItemClick(null, 3, 3);
        // Gives the fragment transaction and the menu close time to run before callers check the
        // pane.
        AppTestSupport.idle(100);
        return menu;
    }

    /**
     * The passed intent is retargeted in place, so a caller that reuses it keeps the new component
     * along with any extras it adds later.
     */
    private static WrapFragmentActivity open(Intent intent) throws Exception {
        return (WrapFragmentActivity) AppTestSupport.launch(
                intent.setClass(RuntimeEnvironment.getApplication(), WrapFragmentActivity.class));
    }

    /**
     * listType chooses the screen that ComponentRouter builds. poiLocation is latitude first: the
     * router tests read 28.5 back as "latitude".
     */
    private static InfoEntity entity(String listType, String poiType) {
        InfoEntity e = new InfoEntity();
        e.setListType(listType);
        e.setPoiType(poiType);
        e.setInfoId("i1");
        e.setInfoTitle("T");
        e.setUrl("u");
        e.setZtId("1");
        e.setPoiLocation("28.5,87.45");
        return e;
    }

    // Puts HomeSlideActivity's System.currentTimeMillis on the test clock.
    @Config(instrumentedPackages = "com.eldero.android.product.application.control.activity")
    @Test
    public void slidingHomeSwitchesChannelsAndExitsOnTwoBacksWithinTwoSeconds() {
        HomeSlideActivity home = home();
        // Before any pick, the first channel from the served list fills the pane.
        assertEquals("MultiLevelClassify", name(at(home)));
        home.showMenu();
        // Picking a channel also closes the menu.
        assertFalse(pick(home).isShown());
        Fragment shelter = at(home);
        assertEquals("BusNear", name(shelter));
        home.showMenu();
        assertFalse(pick(home).isShown());
        // Picking the channel already shown keeps the same fragment instance instead of replacing
        // it.
        assertSame(shelter, at(home));
        AppTestSupport.idle(2000); // the last back press counts from time 0, where the test clock starts
        home.onBackPressed();
        AppTestSupport.idle(2100);
        // This press comes 2100 ms after the first, outside the two-second window, so it only
        // shows a second toast.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        AppTestSupport.idle(1500);
        // This press comes 1500 ms after the last one, inside the window, so the activity
        // finishes.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** Drags on view from fromX to toX halfway down; a tap when they are equal. */
    private static void drag(View view, float fromX, float toX) {
        // All three events share one y, so the gesture is purely horizontal. Event times of 0, 10
        // and 20 ms keep it short.
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void edgeDragOnAPageWithoutMenuButtonShowsTheMenuAndATapOnTheStripHidesIt() {
        HomeSlideActivity home = home();
        home.showMenu();
        AdapterView<?> menu = home.findViewById(R.id.gridview);
        menu.performItemClick(null, 2, 2); // 地震科普, a web page
        AppTestSupport.idle(100);
        assertEquals("LevelList", name(at(home)));
        assertFalse(menu.isShown());
        View sliding = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        // Starting in the middle is not an edge drag, so the menu stays closed even on this page.
        drag(sliding, sliding.getWidth() / 2f, sliding.getWidth() - 1); // not from the edge
        assertFalse(menu.isShown());
        // A drag that starts 2 px from the left edge opens the menu on a page without a menu
        // button.
        drag(sliding, 2, sliding.getWidth() / 2f);
        assertTrue(menu.isShown());
        // A tap near the right edge lands on the strip of content left visible while the menu is
        // open. It closes the menu without changing the page.
        drag(sliding, sliding.getWidth() - 5, sliding.getWidth() - 5);
        assertFalse(menu.isShown());
        assertEquals("LevelList", name(at(home)));
    }

    @Test
    public void leftMenuStylePicksTheMenuAndStoredChannelsShowWhenTheServerFails() {
        // Fragment.toString prints the simple class name followed by "{", so each entry matches
        // one menu class exactly.
        String[] menus = {"LeftFragmentOne{", "LeftFragmentTwo{", "LeftFragmentThree{"};
        // Two first, with nothing stored: it rebuilds the pane, dropping the pick, on every list.
        for (int style : new int[] {2, 1, 3}) {
            // Index style - 1 picks the expected menu: style 2 expects LeftFragmentTwo.
            AppConfig.leftMenuStyle = style;
            HomeSlideActivity home = home();
            assertTrue(home.getSupportFragmentManager().getFragments().toString().contains(menus[style - 1]));
            assertEquals("MultiLevelClassify", name(at(home)));
            pick(home);
            assertEquals("BusNear", name(at(home)));
        }
        // A path the portal does not serve makes the channel request fail.
        AppConfig.baseUrl = server.baseUrl() + "gone/";
        HomeSlideActivity home = home();
        assertEquals("BusNear", name(at(home))); // stored list, static pick
        AppTestSupport.await(() -> ShadowToast.shownToastCount() > 0);
        // The failure is reported with the data_error toast, while the stored list still fills the
        // menu.
        assertEquals(home.getString(R.string.data_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickKeptFromALongerChannelListFallsBackToTheFirstChannel() {
        for (int style : new int[] {1, 3}) {
            AppConfig.leftMenuStyle = style;
            // Position 40 is past the end of the served list, so the home falls back to the first
            // channel, MultiLevelClassify.
            LeftFragmentOne.selectedPosition = LeftFragmentThree.selectedPosition = 40;
            assertEquals("MultiLevelClassify", name(at(home())));
        }
    }

    @Test
    public void tabHomeSwitchesTabsAndItsCentreButtonOpensTheRobotPage() throws Exception {
        HomeTabActivity tabs = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        FragmentManager fm = tabs.getSupportFragmentManager();
        // The first tab's fragment is in place as soon as setup() returns.
        Fragment first = fm.findFragmentById(R.id.home_tab_content);
        assertTrue(first instanceof HomeFragmentOne);
        tabs.findViewById(R.id.right_linear).performClick();
        AppTestSupport.idle(100);
        Fragment second = fm.findFragmentById(R.id.home_tab_content);
        // Switching tabs hides the other fragment instead of removing it, so both stay in the
        // manager.
        assertTrue(second instanceof HomeFragmentTwo && first.isHidden() && !second.isHidden());
        // Checks the colour the tab's label takes once it is selected.
        assertEquals(0xFFFFA200, ((TextView) tabs.findViewById(R.id.right_tv)).getCurrentTextColor());
        tabs.findViewById(R.id.left_linear).performClick();
        AppTestSupport.idle(100);
        assertTrue(!first.isHidden() && second.isHidden());
        tabs.findViewById(R.id.tab_center).performClick();
        // The centre button starts an activity rather than switching a tab. Launching that intent
        // gives the wrapper holding the robot page.
        FragmentActivity wrap = (FragmentActivity) AppTestSupport.launch(shadowOf(tabs).getNextStartedActivity());
        AppTestSupport.idle(100);
        assertEquals("LevelList", name(at(wrap)));
        assertEquals("http://portal.example/robot/m/index.do?webid=1&app=1",
                shadowOf((WebView) wrap.findViewById(com.eldero.platform.R.id.my_webview)).getLastLoadedUrl());
    }

    @Test
    public void topicEntryOpensTheChannelPagerWithQuakeListInTheWrapper() throws Exception {
        // Type 1: ColumnScrollFragment, whose page "12" is an InfoListFragment.
        WrapFragmentActivity wrap = open(buildIntent(RuntimeEnvironment.getApplication(), entity("9", ""), "m", ""));
        assertEquals("ColumnScroll", name(at(wrap)));
        // Waits until the served quake list has rendered inside the pager.
        AppTestSupport.await(() -> AppTestSupport.texts(wrap.getWindow().getDecorView()).contains("定日县发生6.8级地震"));
        wrap.onBackPressed();
        // With no BackPressListener in the pane, back finishes the wrapper.
        assertTrue(wrap.isFinishing());
    }

    @Test
    public void classifyDetailReachesTheWrapperHandlerOrClosesItOnFailure() throws Exception {
        ClassifyLeftListEntity entry = new ClassifyLeftListEntity();
        entry.setTitle("震情通报");
        entry.setResourceId("21");
        // Resource type "2" with list type "4" makes the wrapper fetch the item and then start its
        // detail page itself.
        entry.setResourceType("2");
        entry.setListType("4");
        Intent intent = new Intent().putExtra("from", "classify").putExtra("classifyEntity", entry);
        WrapFragmentActivity wrap = open(intent);
        AppTestSupport.await(() -> shadowOf(wrap).peekNextStartedActivity() != null);
        Intent page = shadowOf(wrap).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("QuakeInfo_WebView"));
        // The started page's title comes from the fetched item, not from the entry's own title.
        assertTrue(page.getBundleExtra("bundle").getString("title").contains("定日县"));
        AppConfig.baseUrl = server.baseUrl() + "gone/";
        WrapFragmentActivity failed = open(intent);
        // If the fetch fails, the wrapper finishes itself.
        AppTestSupport.await(failed::isFinishing);
    }

    @Test
    public void factoryPicksFragmentsByChannelListAndDataType() throws Exception {
        // The wrapper supplies the context. The second argument is null.
        FragmentFactory factory = new FragmentFactory(open(new Intent()), null);
        BaseFrameEntity channel = new BaseFrameEntity();
        channel.setType("0");
        channel.setResourceType("1");
        channel.setContentType(1);
        // Type "0" with resource type "1" and content type 1 gives the channel pager.
        assertEquals("ColumnScroll", name(factory.createFragmentFromChannel(channel)));
        channel.setType("1");
        // Type "1" gives the multi-level classify list.
        assertEquals("MultiLevelClassify", name(factory.createFragmentFromChannel(channel)));
        channel.setTitle("地震避难所");
        // The classify path recognises the shelter channel by its title.
        assertEquals("BusNear", name(factory.createFragmentFromClassify(channel)));

        for (String row : new String[] {"2ResultList", "3Topic", "5SpecialList", "6Gallery", "1ResultDetail"}) {
            // Each row's first character is passed as the sixth argument and the rest is the
            // expected name. For example, "3Topic" passes "3" and expects TopicFragment.
            Fragment f = factory.createChannelFragment(2, 0, "5", "", 0, row.substring(0, 1), "21", "", 1, 2);
            assertEquals(row.substring(1), name(f));
            // Only the "2" row, ResultList, carries the seventh argument "21" as bannerid; the
            // others have no bannerid.
            assertEquals(row.startsWith("2") ? "21" : null, f.getArguments().getString("bannerid"));
        }
        for (String row : ("1LevelList 4LevelList 5SlidingMenu 6Report 7Blog 8BusLine 10Reader 11NumList"
                + " 12VipChart 13BusNear").split(" ")) {
            // The digits give the second argument and the letters the expected name. For example,
            // "13BusNear" passes 13 and expects BusNearFragment.
            int d = Integer.parseInt(row.replaceAll("\\D", ""));
            assertEquals(row.replaceAll("\\d", ""), name(factory.createChannelFragment(3, d, "7", "", 4, "", "", "", 0, 0)));
        }
        // Type 4 with the title 震情推送 gives MessageFragment.
        assertEquals("Message", name(factory.createInteractionFragment(4, "", 0, "", "震情推送")));
        String url = factory.createInteractionFragment(2, "http://h/p.do?x=1", 0, "7", "").getArguments()
                .getString("hudongurl");
        // The URL already has a query, so the extra parameters are appended with "&", starting
        // with clienttype=3 and uuid.
        assertTrue(url, url.startsWith("http://h/p.do?x=1&clienttype=3&uuid="));
        Uri uri = Uri.parse(url);
        // tokenuuid must equal the MD5 of the generated uniquecode, the "TOKEN_SALT" literal and
        // the device id, in that order.
        assertEquals(MD5.md5(uri.getQueryParameter("uniquecode") + "TOKEN_SALT" + AppConfig.deviceId),
                uri.getQueryParameter("tokenuuid"));
    }

    @Test
    public void eachListTypeGetsItsScreenAsIntentAndAsFragment() throws Exception {
        WrapFragmentActivity ctx = open(new Intent());
        // Each row holds listType, the intent's "type" extra, the expected fragment name, a bundle
        // key and its value. For example, "7 10 AddressMap latitude 28.5" expects type 10,
        // AddressMapFragment and latitude "28.5" taken from poiLocation.
        for (String row : new String[] {"4 13 InfoDetail titleid i1", "5 9 LevelList hudongurl u",
                "7 10 AddressMap latitude 28.5", "8 4 ResultDetail resourceid 1", "9 1 ColumnScroll channelId 1",
                "1 5 ArticleDetail from L"}) {
            String[] r = row.split(" ");
            Intent intent = buildIntent(ctx, entity(r[0], ""), "L", "");
            assertEquals(Integer.parseInt(r[1]), intent.getIntExtra("type", 0));
            assertEquals(r[4], intent.getBundleExtra("bundle").getString(r[3]));
            Fragment f = createFragment(ctx, entity(r[0], ""), "L", "");
            assertEquals(r[2], name(f));
            assertEquals(r[4], f.getArguments().getString(r[3]));
        }
        // With poiType "3" the latitude goes in as an int of millionths: 28.5 × 1,000,000 =
        // 28500000.
        assertEquals(28500000, buildIntent(ctx, entity("7", "3"), "", "")
                .getBundleExtra("bundle").getInt("latitude"));
        InfoEntity noVideo = entity("6", "");
        noVideo.setUrl("");
        // A list-type-6 item with an empty URL gets no intent, only the toast checked next.
        assertNull(buildIntent(ctx, noVideo, "", ""));
        assertEquals("没有视频地址", ShadowToast.getTextOfLatestToast());
        // List type 13 has no fragment form. createFragment returns null and starts
        // QuakeInfo_WebView with the item's title instead.
        assertNull(createFragment(ctx, entity("13", ""), "", ""));
        Intent page = shadowOf(ctx).getNextStartedActivity();
        assertTrue(page.getComponent().getClassName().endsWith("QuakeInfo_WebView"));
        assertEquals("T", page.getBundleExtra("bundle").getString("title"));
    }

    @Test
    public void wrapperFallsBackPrefersFromAndLetsAListenerTakeBack() throws Exception {
        Intent intent = new Intent().putExtra("type", 6);
        // With only "type" 6 and no "from", the wrapper shows SlidingMenu.
        assertEquals("SlidingMenu", name(at(open(intent))));
        BaseFrameEntity channel = new BaseFrameEntity();
        channel.setType("1");
        channel.setResourceType("3");
        channel.setDataType("13");
        // With from "home" and a channel added to the same intent, the channel decides the
        // fragment and type 6 is ignored.
        WrapFragmentActivity wrap = open(intent.putExtra("from", "home").putExtra("baseFrameEntity", channel));
        assertEquals("BusNear", name(at(wrap)));
        Listening listening = new Listening();
        // A fragment that implements BackPressListener, added on top of the pane, is given the
        // back press.
        wrap.getSupportFragmentManager().beginTransaction().add(R.id.main_fram, listening).commit();
        AppTestSupport.idle(100);
        wrap.onBackPressed();
        // The listener is called once, and the wrapper does not finish.
        assertTrue(listening.backs == 1 && !wrap.isFinishing());
    }

    /**
     * Public and static with the default constructor, as the fragment manager needs to create it
     * again. handleBack only counts the presses.
     */
    public static class Listening extends Fragment implements WrapFragmentActivity.BackPressListener {
        int backs;
        public void handleBack() {
            backs++;
        }
    }
}
