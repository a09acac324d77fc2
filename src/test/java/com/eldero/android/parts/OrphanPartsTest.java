/*
 * Exercises components on their own, outside their usual screens, against a local portal server:
 * adapters rendered into a host activity, a navigator's day/night observer, the suggestion loader,
 * the favourites DAO and the info loader. Loaders reply through a main-looper Handler whose
 * callback copies each Message into got, and next() waits for the oldest reply and pops it, so
 * assertions read replies in the order they arrived. shown() renders an adapter's first row as the
 * host's content view so its texts can be read and its buttons clicked. Teardown stops the server
 * and resets the subscribe screen's static selected position.
 */
package com.eldero.android.parts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.*;

import com.baidu.mapapi.cloud.CloudPoiInfo;
import com.baidu.mapapi.search.busline.BusLineResult.BusStation;
import com.baidu.navisdk.comapi.commontool.BNDayNightChangedObserver;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.platform.config.PlatformConstants;
import com.eldero.android.platform.utils.FileUtils;
import com.eldero.android.platform.utils.ViewFinder;
import com.eldero.android.product.CommonAdapter;
import com.eldero.android.product.application.control.adapter.TabChannelAdapter;
import com.eldero.android.product.application.opinion.model.OpinionItem;
import com.eldero.android.product.components.base.favorite.database.FavoriteDao;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;
import com.eldero.android.product.components.base.info.cache.*;
import com.eldero.android.product.components.base.subscribe.activity.SubscribeListActivity;
import com.eldero.android.product.components.base.subscribe.adapter.*;
import com.eldero.android.product.components.base.subscribe.model.*;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.independent.smartbus.control.adapter.*;
import com.eldero.android.product.components.independent.smartbus.model.entity.*;
import com.eldero.android.product.components.interaction.suggestion.data.SuggestionLoader;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class OrphanPartsTest {

    private final PortalServer server = AppTestSupport.startPortal();
    /**
     * One host activity per test serves as the Context for adapters and loaders, and as the
     * activity whose started intents opened() inspects.
     */
    private final Activity host = Robolectric.setupActivity(WrapFragmentActivity.class);
    private final List<Message> got = new ArrayList<>();
    /**
     * Message.obtain(msg) copies the message because the Looper recycles the original once the
     * callback returns. The callback returns add's true, which marks the message handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> got.add(Message.obtain(msg)));

    @After
    public void stopPortal() {
        server.stop();
        SubscribeListActivity.selectedClassifyPosition = 0;
    }

    private Message next() {
        AppTestSupport.await(() -> !got.isEmpty());
        // Removing from the front keeps replies first in, first out across calls.
        return got.remove(0);
    }

    private String shown(Adapter adapter) {
        View row = adapter.getView(0, null, null);
        // Making the row the content view puts its views inside the host, so opened() can find its
        // buttons by id.
        host.setContentView(row);
        return AppTestSupport.texts(row);
    }

    private String opened(int button) {
        host.findViewById(button).performClick();
        android.content.Intent intent = shadowOf(host).getNextStartedActivity();
        // The type defaults to 0 when the intent has no such extra; the bundle is compared through
        // its toString form.
        return intent.getIntExtra("type", 0) + " " + intent.getBundleExtra("bundle");
    }

    private String subscription(Adapter adapter, SubscribeEntity entity) {
        View row = adapter.getView(0, null, null);
        row.findViewById(R.id.subscribe_rl).performClick();
        AppTestSupport.idle(100);
        // Joins the entity flag, the "subscribe" preferences and the visibilities of the add icon
        // and the progress bar, the last two with no space between them. View.VISIBLE is 0 and
        // View.GONE is 8, so "08" means icon shown and spinner hidden.
        return entity.isSubscribed() + " " + host.getSharedPreferences("subscribe", 0).getAll() + " "
                + row.findViewById(R.id.subscribe_add).getVisibility() + row.findViewById(R.id.subscribe_progressbar).getVisibility();
    }

    @Test
    public void adaptersBindRowsAndActAsCallersUseThem() {
        CommonAdapter<String> common = new CommonAdapter<String>(host, Arrays.asList("甲", "乙"), R.layout.bus_history_items) {
            @Override
            public void bindHolder(ViewFinder holder, String item) {
                ((TextView) holder.getView(R.id.tv_message01)).setText(item);
            }
        };
        View row = common.getView(0, null, null);
        // Handing the first row back as convertView must return that same view, rebound to item 1,
        // which shows the adapter recycles views.
        assertSame(row, common.getView(1, row, null));
        assertEquals("乙", ((TextView) row.findViewById(R.id.tv_message01)).getText());

        IndexChannel channel = new IndexChannel();
        channel.setTitle("地震速报");
        channel.setImageUrl(AppConfig.baseUrl + "images/ch1.png");
        // Only the title shows as text; the image URL adds no text.
        assertEquals("地震速报\n", shown(new TabChannelAdapter(Arrays.asList(channel), host)));

        HistoryItem station = new HistoryItem();
        station.setName("新街口");
        // The first rows of two adapters are joined, each ending in a newline.
        assertEquals("新街口\n鼓楼\n", shown(new AllStationAdapter(host, Arrays.asList(station)))
                + shown(new BusStationAdapter(host, Arrays.asList(new BusStation("鼓楼")))));

        CloudPoiInfo poi = new CloudPoiInfo();
        poi.title = "玄武湖公园";
        poi.city = "南京";
        poi.address = "玄武巷1号";
        poi.latitude = 32.07;
        poi.extras = new HashMap<>();
        poi.extras.put("lx", "公园");
        // krnrs 3 and csmj 40 are expected to show with 万 in their units, and the distance 350 as
        // 350米.
        poi.extras.put("krnrs", 3);
        poi.extras.put("csmj", 40);
        assertEquals("玄武湖公园\n350米\n类型:公园；可容纳人数:3万人；场所面积:40万平方米\n地图\n街景\n",
                shown(new NearbyStationAdapter(Arrays.asList(new NearbyPoi(poi, 350)), host, null)));
        // The map button sends type 15 with the title, city and address. The street-view button
        // sends type 14 with latlng1 set to the latitude 32.07 and a title ending in 街景.
        assertEquals("15 Bundle[{address=玄武湖公园, city=南京, where=玄武巷1号}]", opened(R.id.ll_jump_map));
        assertEquals("14 Bundle[{latlng1=32.07, latlng2=0.0, title=玄武湖公园街景}]", opened(R.id.ll_jump_scape));

        // The classify adapter reads this static position, so row 1 must be drawn in top_bg_color.
        // Teardown resets the value.
        SubscribeListActivity.selectedClassifyPosition = 1;
        Adapter classify = new SubscribeClassifyAdapter(host, Arrays.asList(new ClassifyEntity("速报"), new ClassifyEntity("科普")));
        assertEquals(host.getColor(R.color.top_bg_color),
                ((TextView) classify.getView(1, null, null).findViewById(R.id.classify_item_title)).getCurrentTextColor());

        SubscribeEntity quakes = new SubscribeEntity("12", "最新地震", "", false);
        Adapter items = new SubscribeItemAdapter(host, Arrays.asList(quakes), "1");
        // The first click subscribes and stores 12=1. The second unsubscribes and empties the
        // preferences. After each click the icon is shown and the spinner hidden.
        assertEquals("true {12=1} 08", subscription(items, quakes));
        assertEquals("false {} 08", subscription(items, quakes));
    }

    @Test
    public void dayNightEventSetsStyleAndNavigatorMode() throws Exception {
        BNavigator navigator = new BNavigator();
        // The observer is the anonymous inner class BNavigator$4, which has no public way in; its
        // only constructor takes the enclosing navigator.
        Constructor<?> make = Class.forName(BNavigator.class.getName() + "$4").getDeclaredConstructors()[0];
        make.setAccessible(true);
        BNDayNightChangedObserver observer = (BNDayNightChangedObserver) make.newInstance(navigator);
        // Event 1 with value 3 sets style mode 3 and night mode, and value 2 sets day mode. Event
        // type 2 is ignored, so the style stays 2.
        observer.update(null, 1, 3, null);
        assertEquals("3 false", BNMapController.getInstance().getStyleMode() + " " + navigator.isDayMode());
        observer.update(null, 1, 2, null);
        observer.update(null, 2, 3, null); // ignored
        assertEquals("2 true", BNMapController.getInstance().getStyleMode() + " " + navigator.isDayMode());
    }

    @Test
    public void suggestionPagesAreCachedAndOpinionsPosted() {
        // The stored page is deleted first, so the first load must come from the server.
        String folder = PlatformConstants.ROOT_PATH + "/suggestion";
        new File(folder, "s1.html").delete();
        SuggestionLoader loader = new SuggestionLoader(host, handler);
        loader.loadSuggestion(3, "s1");
        Message page = next();
        assertEquals(SuggestionLoader.MSG_PAGE_LOADED + " 3", page.what + " " + page.arg1);
        assertTrue(((String) page.obj).contains("校舍抗震设防的意见征集</p>"));
        // The fetched page was also written to suggestion/s1.html.
        assertEquals(page.obj, FileUtils.readFile(folder + "/s1.html"));
        // Overwriting the stored file proves the second load reads the file rather than the
        // server.
        FileUtils.writeFile("<p>cached</p>", folder, "s1.html");
        loader.loadSuggestion(4, "s1");
        assertEquals("<p>cached</p>", next().obj);

        loader.submitOpinion("s1", "校舍", "王五", "w@a.cn", "多建避难所");
        Message submit = next();
        assertEquals(SuggestionLoader.REQUEST_SUBMIT + " 提交成功", submit.what + " " + submit.obj);
        // saveAndRefresh fetches the opinion list, and its first entry is the opinion just
        // submitted.
        loader.saveAndRefresh("s1", 1, "", "", "", "", 10);
        Message opinions = next();
        assertEquals(SuggestionLoader.REQUEST_OPINIONS + " 多建避难所",
                opinions.what + " " + ((List<OpinionItem>) opinions.obj).get(0).getContent());

        // With the server stopped, both the uncached s2 page and the opinion refresh report
        // requestFailed. Adding the two what codes makes the check independent of which reply
        // comes first.
        server.stop();
        loader.loadSuggestion(5, "s2");
        loader.saveAndRefresh("s1", 1, "", "", "", "", 10);
        assertEquals(AppConfig.requestFailed + AppConfig.requestFailed, next().what + next().what);
    }

    @Test
    public void favoritesAndLocalInfos() {
        FavoriteDao favorites = new FavoriteDao(host, handler);
        InfoEntity item = new InfoEntity();
        item.setInfoId("q1201");
        favorites.addFavorite(item);
        assertTrue(favorites.isFavorite("q1201"));
        favorites.removeFavorite("q1201");
        assertFalse(favorites.isFavorite("q1201"));

        InfoLoader loader = new InfoLoader(host, handler);
        // requestInfoList replies with LIST_TYPE. loadLocalInfos for the same type then replies
        // with stored entries, bannerPageSize of them.
        loader.requestInfoList("12", 1, "", "", "", 1, false);
        assertEquals(InfoLoader.LIST_TYPE, next().what);
        loader.loadLocalInfos("12", 1);
        Message local = next();
        assertEquals("456 " + AppConfig.bannerPageSize, local.what + " " + ((List<?>) local.obj).size());
    }
}
