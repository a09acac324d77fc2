/*
 * Robolectric tests for the interaction screens: the report form opened from the home bar or for a
 * quake item, the opinion-solicitation channel, and the tabbed home reached through the splash
 * screen. Each test's portal server records submitted reports, so the tests can check what was
 * sent. reset switches the home class back to the sliding home and clears the static left-menu
 * pick.
 */
package com.eldero.android.interaction;

import static com.eldero.android.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.*;

import com.eldero.android.R;
import com.eldero.android.product.application.control.activity.*;
import com.eldero.android.product.application.control.backhandle.LeftFragmentThree;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;
import com.eldero.android.product.config.AppConfig;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class InteractionScreensTest {

    private final PortalServer server = startPortal();

    @After
    public void reset() {
        server.stop();
        // The tab test changes which home class the splash opens. The other tests rely on the
        // sliding home.
        AppConfig.homeActivityClass = HomeSlideActivity.class.getName();
        LeftFragmentThree.selectedPosition = 0;
    }

    private static String shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static HomeSlideActivity home() {
        HomeSlideActivity home = Robolectric.buildActivity(HomeSlideActivity.class).setup().get();
        // 上报 shows up once the bottom bar is filled in, which the report test needs before
        // clicking bottom_center.
        await(() -> shown(home).contains("上报"));
        return home;
    }

    private static void send(Activity form, String text) {
        ((EditText) form.findViewById(R.id.report_content)).setText(text);
        // The form checks its text only when send is clicked, so setText alone submits nothing.
        form.findViewById(R.id.report_send).performClick();
    }

    @Test
    public void reportFromTheHomeBarReachesThePortalAndAnEmptyOneIsRefused() throws Exception {
        HomeSlideActivity home = home();
        home.findViewById(R.id.bottom_center).performClick();
        Activity form = launch(shadowOf(home).getNextStartedActivity());
        assertTrue(shown(form).contains("我要上报"));
        // Text made only of spaces is refused like empty text.
        send(form, "  ");
        assertEquals("请输入上报内容", ShadowToast.getTextOfLatestToast());
        send(form, "村口道路出现裂缝");
        // A successful send finishes the form and then shows the 上报成功 toast.
        await(form::isFinishing);
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());

        // From a quake page: the report names the item it is about.
        InfoEntity quake = new InfoEntity();
        quake.setInfoId("q1201");
        quake.setInfoTitle("西藏日喀则市定日县发生6.8级地震");
        // With from set to "from" and an entity, the form shows that item's title and links the
        // report to it.
        Activity about = launch(new Intent(RuntimeEnvironment.getApplication(), ReportSendActivity.class)
                .putExtra("from", "from").putExtra("entity", quake));
        assertTrue(shown(about).contains("定日县发生6.8级地震"));
        send(about, "震感强烈");
        await(about::isFinishing);
        List<JSONObject> got = server.reports();
        // The server keeps reports in arrival order. The home-bar report carries only content; the
        // item report also carries the entity's infoId as titleid.
        assertEquals("村口道路出现裂缝 | 震感强烈 q1201", got.get(0).getString("content") + " | "
                + got.get(1).getString("content") + " " + got.get(1).getString("titleid"));
    }

    @Test
    public void solicitationsOpenWithTheirOpinionsAndTakeANewOne() {
        HomeSlideActivity home = home();
        home.showMenu();
        AdapterView<?> menu = home.findViewById(R.id.gridview);
        menu.performItemClick(null, 6, 6); // 民意征集
        await(() -> shown(home).contains("地震应急避难场所建设规划征求意见"));
        ((ListView) home.findViewById(R.id.topic_list)).performItemClick(null, 0, 0);
        WebView page = home.findViewById(R.id.topic_web);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null && shown(home).contains("李四"));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("校舍抗震设防的意见征集"));
        home.findViewById(R.id.topic_submit).performClick();
        // Submitting with an empty opinion is refused with a toast.
        assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.topic_opinion)).setText("操场可作避难场所");
        home.findViewById(R.id.topic_submit).performClick();
        // A submitted opinion is added to the opinions shown on the page.
        await(() -> shown(home).contains("操场可作避难场所"));
    }

    @Test
    public void tabHomeListsTheServedColumnsAndOpensTypeZeroColumns() throws Exception {
        AppConfig.homeActivityClass = HomeTabActivity.class.getName();
        signApp();
        // The package's launch intent starts the splash, which opens whichever class
        // homeActivityClass names, here the tab home.
        Activity splash = launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity tabs = launch(shadowOf(splash).getNextStartedActivity());
        await(() -> shown(tabs).contains("地震动态"));
        // The served columns start with these two titles, in this order.
        assertTrue(shown(tabs).startsWith("地震速报\n震情推送\n"));
        GridView grid = tabs.findViewById(R.id.gridview);
        for (String row : new String[] {"速报栏目 ColumnScrollFragment 定日县发生6.8级地震",
                "地震分类 ClassifyFragment 国外地震", "地震动态 QuakeFragment 国内地震"}) {
            String[] r = row.split(" ");
            int at = 0;
            while (!r[0].equals(((IndexChannel) grid.getAdapter().getItem(at)).getTitle())) at++;
            grid.performItemClick(null, at, at);
            FragmentActivity wrap = (FragmentActivity) launch(shadowOf(tabs).getNextStartedActivity());
            // Each row gives a column title, the fragment class the wrapper must show and a text
            // its loaded content must contain.
            assertEquals(r[1], wrap.getSupportFragmentManager().findFragmentById(R.id.main_fram).getClass().getSimpleName());
            await(() -> shown(wrap).contains(r[2]));
        }
    }
}
