/*
 * Tests the settings screens, the about page, the opinion form and sharing under Robolectric
 * against a local portal. Before each test, a 3072-byte file goes into the cache directory so the
 * settings screen has a cache size to show and clear; after each test, the server stops and the
 * left menu's static position resets. checkSettingsScreen runs the same checks on the home
 * screen's settings fragment and on SettingActivity, which share one layout. Other tests change
 * AppConfig values and put them back, or add a share target to the package manager.
 */
package com.eldero.android.settings;

import static com.eldero.android.AppTestSupport.await;
import static com.eldero.android.AppTestSupport.idle;
import static com.eldero.android.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.*;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.*;

import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.platform.utils.InputUtils;
import com.eldero.android.platform.utils.SharedPreferencesUtils;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.control.activity.*;
import com.eldero.android.product.application.control.backhandle.*;
import com.eldero.android.product.components.base.favorite.activity.FavoriteListActivity;
import com.eldero.android.product.components.base.indexFrame.model.IndexChannel;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.config.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final PortalServer server = AppTestSupport.startPortal();

    @Before
    public void fillCache() throws Exception {
        Files.write(new File(MyApplication.context.getCacheDir(), "c.bin").toPath(), new byte[3072]);
    }

    @After
    public void stopPortal() {
        server.stop();
        LeftFragmentThree.selectedPosition = 0;
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void homeMenuSettingsChannelShowsSettingFragment() throws Exception {
        // Reset before launch because the static value can outlive a test.
        LeftFragmentThree.selectedPosition = 0;
        HomeSlideActivity home = Robolectric.setupActivity(HomeSlideActivity.class);
        GridView grid = home.findViewById(R.id.gridview);
        await(() -> grid.getAdapter().getCount() > 0);
        // The grid fills asynchronously, so the loop runs after the wait and picks the channel by
        // its title.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("设置".equals(((IndexChannel) grid.getAdapter().getItem(i)).getTitle())) {
                grid.performItemClick(null, i, i);
            }
        }
        idle(300);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_fram) instanceof SettingFragment);
        checkSettingsScreen(home);
    }

    @Test
    public void settingActivityWorksTheSameRows() throws Exception {
        checkSettingsScreen(Robolectric.setupActivity(SettingActivity.class));
    }

    /** Fonts, cache, save-flow, push and the rows, on the layout both screens share. */
    private static void checkSettingsScreen(Activity a) throws Exception {
        int theme = a.getResources().getColor(R.color.app_theme_color);
        int[] fonts = {R.id.da, R.id.zhong, R.id.xiao}; // font_pos 0, 1, 2
        // The order 2, 0, 1 moves the selection away from the last choice each time. The selected
        // button must turn white and the others take the theme colour.
        for (int pos : new int[] {2, 0, 1}) {
            click(a, fonts[pos]);
            assertEquals(pos, SharedPreferencesUtils.get(a, "font_pos", -1));
            for (int b = 0; b < 3; b++) {
                assertEquals(b == pos ? Color.WHITE : theme, ((TextView) a.findViewById(fonts[b])).getCurrentTextColor());
            }
        }

        TextView size = a.findViewById(R.id.cache_size);
        // cache_size is filled asynchronously from the file written in fillCache.
        await(() -> size.length() > 0);
        click(a, R.id.hide_cache_rl);
        // Clearing shows a waiting dialog, which closes once the cache is gone and the size text
        // is empty.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        await(() -> !wait.isShowing() && size.length() == 0);
        assertFalse(wait.isShowing());
        // A second clear with nothing cached only shows a toast; no new dialog appears, so the
        // latest dialog is still the first one.
        click(a, R.id.hide_cache_rl);
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(wait, ShadowDialog.getLatestDialog());

        SharedPreferences config = a.getSharedPreferences("config_info", 0);
        // Each click toggles issetting_saveflowopen in config_info.
        click(a, R.id.hide_saveflow_ll);
        assertTrue(config.getBoolean("issetting_saveflowopen", false));
        click(a, R.id.hide_saveflow_ll);
        assertFalse(config.getBoolean("issetting_saveflowopen", true));

        // Push was registered at start; the switch follows PushHelper's result.
        click(a, R.id.push_rl);
        // The click writes true at once; once PushHelper has answered, the value is false, so the
        // preference ends up following the push result rather than the click. A second click ends
        // with true.
        assertTrue(config.getBoolean("issetting_pushopen", false));
        idle(100);
        assertFalse(config.getBoolean("issetting_pushopen", true));
        click(a, R.id.push_rl);
        idle(100);
        assertTrue(config.getBoolean("issetting_pushopen", false));

        // Drains intents started earlier, so each row's check sees only what its own click
        // started.
        while (shadowOf(a).getNextStartedActivity() != null) {
        }
        // Rows and the screens they open are paired by index.
        int[] rows = {R.id.hide_collection_rl, R.id.opinion_rl, R.id.share_rl, R.id.check_version_rl};
        Class<?>[] opened = {FavoriteListActivity.class, Opinion.class, ShareActivity.class, AboutUs.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            assertEquals(opened[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutUsOffersNewerVersionOrSaysUpToDate() throws Exception {
        AboutUs about = Robolectric.setupActivity(AboutUs.class);
        click(about, R.id.mine_update_img);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // The portal offers 1.2.0, and the positive button starts an intent whose data is the
        // download URL.
        assertEquals("发现新版本 1.2.0", shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(50);
        assertEquals(server.baseUrl() + "download/jmportal.apk", shadowOf(about).getNextStartedActivity().getDataString());

        int code = AppConfig.versionCode;
        // Setting versionCode to this value makes the check report up to date; the finally block
        // restores the code.
        AppConfig.versionCode = 26305500;
        try {
            click(about, R.id.mine_update_img);
            // Toast counts add up across the test, so the waits look for 1 and then 2.
            await(() -> ShadowToast.shownToastCount() == 1);
            assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        } finally {
            AppConfig.versionCode = code;
        }
        // Pointing baseUrl at a path the portal does not serve makes the check fail, and its
        // progress dialog must be dismissed.
        AppConfig.baseUrl = server.baseUrl() + "gone/";
        click(about, R.id.mine_update_img);
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Config(instrumentedPackages = "com.eldero.android.platform.utils") // the tap guard reads the test clock
    @Test
    public void opinionListsPagesSubmitsAndGuardsItsInput() throws Exception {
        InputUtils.isFastDoubleClick(); // its last tap may be from an earlier test; make it now
        int pageSize = AppConfig.pageSize;
        // With one opinion per page, the two-opinion list needs both a refresh and a load-more.
        AppConfig.pageSize = 1;
        // Submissions are made as user u7.
        MyApplication.context.getSharedPreferences("user_info", 0).edit().putString("userid", "u7").commit();
        try {
            Opinion opinion = Robolectric.setupActivity(Opinion.class);
            EditText content = opinion.findViewById(R.id.et_opinion);
            EditText contact = opinion.findViewById(R.id.et_contact);
            content.getText().append("地震");
            // The counter shows 140 minus the characters typed: 2 typed leaves 138.
            assertEquals("还可以输入138字", ((TextView) opinion.findViewById(R.id.tv_opinionsize)).getText().toString());
            // The appended surrogate pair is rejected: the text stays unchanged and a toast
            // explains why.
            content.getText().append("\uD83D\uDE00");
            assertEquals("地震", content.getText().toString());
            assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
            content.setText("  ");
            idle(500); // taps within 500 ms count as one
            // Blank content is refused with a toast.
            click(opinion, R.id.top_btn_rl);
            assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());

            ListView list = opinion.findViewById(R.id.infolist);
            for (String text : new String[] {"第一条意见", "第二条意见"}) {
                // Each submit waits 500 ms first so the double-tap guard does not swallow it.
                idle(500);
                content.setText(text);
                contact.setText("a@b.cn");
                click(opinion, R.id.top_btn_rl);
                // The wait ends when the new text is listed, loading has finished and the form has
                // been cleared.
                await(() -> texts(list).contains(text) && !texts(list).contains("正在加载") && content.length() == 0);
            }
            // A successful submission clears the contact field as well.
            assertEquals(0, contact.length());
            // u7's only, newest first: the refresh replaced the list, load-more appended.
            assertTrue(texts(list).matches("游客\n[-0-9: ]+\n\u3000\u3000第二条意见\n游客\n[-0-9: ]+\n\u3000\u3000第一条意见\n"));
        } finally {
            AppConfig.pageSize = pageSize;
        }
    }

    /** Installs an app that takes a share's ACTION_SEND. */
    private static void installSendApp(Activity a) throws Exception {
        // An activity in another package with a text/plain ACTION_SEND filter in the default
        // category lets a share intent resolve.
        ComponentName sender = new ComponentName("com.example.send", "com.example.send.Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(sender);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(sender, filter);
    }

    private static Intent nextShare(Activity a) {
        // Shares are started through the application, so the application's shadow is checked
        // rather than the activity's.
        Intent sent = shadowOf(a.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    @Test
    public void shareRowsFailWithNoAppElseSendTheirFields() throws Exception {
        ShareActivity share = Robolectric.setupActivity(ShareActivity.class);
        // With no target installed, the qqshare row fails and shows a toast.
        click(share, R.id.qqshare);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());

        installSendApp(share);
        click(share, R.id.qqshare);
        Intent qq = nextShare(share);
        assertEquals("防震减灾移动客户端", qq.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("我在“江苏防震减灾客户端”发现了喜欢的内容，快下载一起看吧！ http://files.example/app/client.apk",
                qq.getStringExtra(Intent.EXTRA_TEXT));
        // The qqshare row attaches a stream Uri to a non-empty file.
        Uri icon = qq.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(icon.getPath()).length() > 0);

        click(share, R.id.qzoneshare);
        // The qzoneshare row sends no stream and toasts success.
        assertNull(nextShare(share).getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // relativeLayout1 finishes the screen.
        click(share, R.id.relativeLayout1);
        assertTrue(share.isFinishing());
    }

    @Test
    public void quakePageSharesItsQuake() throws Exception {
        // The subject and text are built from the bundle's title and URL and the entity's share
        // time and magnitude.
        InfoEntity quake = new InfoEntity();
        quake.setShareTime("2025-01-07 09:05");
        quake.setEarthLevel("6.8");
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://q.example/p?id=1");
        bundle.putString("title", "西藏定日");
        bundle.putSerializable("infoentity", quake);
        Activity page = AppTestSupport.launch(new Intent(MyApplication.context, QuakeInfo_WebView.class)
                .putExtra("bundle", bundle));
        installSendApp(page);
        click(page, R.id.btn_linear);
        Intent sent = nextShare(page);
        assertEquals("西藏定日2025-01-07 09:05发生6.8级地震", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("示例监测中心测定:2025-01-07 09:05西藏定日发生6.8级地震 http://q.example/p?id=1",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // The image stream points at default.png under MyApplication.filePath.
        assertEquals(MyApplication.filePath + "/default.png", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // A second share gives the same subject, so repeated taps do not pile text onto it.
        click(page, R.id.btn_linear);
        assertEquals("西藏定日2025-01-07 09:05发生6.8级地震", nextShare(page).getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
