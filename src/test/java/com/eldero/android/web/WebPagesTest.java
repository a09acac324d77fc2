/*
 * Robolectric tests for the app's web-page screens: each test launches one screen, either through
 * ComponentRouter or through an explicit intent, and then drives the WebView's shadow clients
 * directly. The tests check the loaded URL, which buttons are visible, and which activity each
 * intercepted link starts. entity builds the shared InfoEntity, and its listType picks the screen:
 * "13" gives the list page in content_webview1, and "5" gives the level page inside MyWebView.
 * started pops the next started intent, so every call consumes one, and the calls must follow the
 * order in which the screen started activities.
 */
package com.eldero.android.web;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.baidu.mapapi.model.LatLng;
import com.eldero.android.AppTestSupport;
import com.eldero.android.R;
import com.eldero.android.platform.widget.MyWebView;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.control.activity.QuakeInfo_WebView;
import com.eldero.android.product.components.ComponentRouter;
import com.eldero.android.product.components.WrapFragmentActivity;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.interaction.report.activity.ReportSendActivity;

import com.eldero.platform.R.id;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /**
     * PAGE already has a query string, so the parameters the screens append are joined with '&'.
     */
    private static final String PAGE = "http://portal.example/jmportal/interfaces/page.do?titleid=q1201";

    private static InfoEntity entity(String listType) {
        InfoEntity e = new InfoEntity();
        e.setInfoId("q1201");
        e.setUrl(PAGE);
        e.setListType(listType);
        return e;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a null here fails the test when no
     * activity was started.
     */
    private static Intent started(Activity a, Class<?> target) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void listPageGetsStoredLocationGrantsOnlyItsOriginAndReports() throws Exception {
        ((MyApplication) RuntimeEnvironment.getApplication()).appData.put("latlng", new LatLng(28.5, 87.45));
        Activity a = AppTestSupport.launch(ComponentRouter.buildIntent(
                RuntimeEnvironment.getApplication(), entity("13"), "12", "最新地震"));
        WebView view = a.findViewById(R.id.content_webview1);
        ShadowWebView web = shadowOf(view);
        assertEquals(PAGE + "&longitude=87.45&latitude=28.5", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.bottom_report_btn).getVisibility());

        List<Boolean> grants = new ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> grants.add(allow);
        // Only the first origin is granted, although it differs in case and port. So the check
        // ignores case and port but requires the same scheme and host: https and another host are
        // refused.
        for (String origin : new String[] {"HTTP://Portal.example:9", "https://portal.example", "http://other.example"}) {
            web.getWebChromeClient().onGeolocationPermissionsShowPrompt(origin, callback);
        }
        assertEquals(List.of(true, false, false), grants);

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://btn"));
        for (int b : new int[] {0, R.id.bottom_report_btn, R.id.btn_linear1}) {
            if (b != 0) a.findViewById(b).performClick();
            InfoEntity sent = (InfoEntity) started(a, ReportSendActivity.class).getSerializableExtra("entity");
            assertEquals("q1201", sent.getInfoId());
        }
    }

    @Test
    public void searchPageHasNoButtonsAndSendsItsQueryToTheSearchList() throws Exception {
        // An explicit intent with a "bundle" extra bypasses ComponentRouter. The search page takes
        // its URL and title straight from that bundle.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuakeInfo_WebView.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", "http://portal.example/jmportal/resources/jmp/interface/html/search.html");
        bundle.putString("title", "历史地震查询");
        intent.putExtra("bundle", bundle);
        Activity a = AppTestSupport.launch(intent);
        WebView view = a.findViewById(R.id.content_webview1);
        assertEquals(bundle.getString("url"), shadowOf(view).getLastLoadedUrl());
        // The search page keeps all three buttons in the layout but INVISIBLE, not GONE.
        for (int b : new int[] {R.id.btn_linear, R.id.btn_linear1, R.id.bottom_report_btn}) {
            assertEquals(View.INVISIBLE, a.findViewById(b).getVisibility());
        }
        // The "pramas" extra is the query after '?', passed on still percent-encoded; the search
        // list is opened as type 8.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://search?keyword=%E5%9B%9B%E5%B7%9D"));
        Intent search = started(a, WrapFragmentActivity.class);
        assertEquals(8, search.getIntExtra("type", 0));
        assertEquals("keyword=%E5%9B%9B%E5%B7%9D", search.getBundleExtra("bundle").getString("pramas"));
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://search"));
        // A search link with no query still starts the list, with an empty string rather than
        // null.
        assertEquals("", started(a, WrapFragmentActivity.class).getBundleExtra("bundle").getString("pramas"));
        // Links other than the app's pseudo-hosts return false, so the WebView loads them itself.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://portal.example/x"));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. Any received error here hides the WebView and
        // shows the network toast.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "host", "http://x");
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("网络连接异常！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelPageRunsInLinkModeAndInfoModeShowsBarAndProgress() throws Exception {
        Activity a = AppTestSupport.launch(ComponentRouter.buildIntent(
                RuntimeEnvironment.getApplication(), entity("5"), "3", "地震科普"));
        AppTestSupport.idle(100);
        WebView view = a.findViewById(id.my_webview);
        ShadowWebView web = shadowOf(view);
        View bar = a.findViewById(id.mywebview_bottom);
        ProgressBar progress = a.findViewById(id.my_webview_progress);
        // In link mode the bottom bar is hidden and the progress bar stays hidden even while
        // loading.
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals(View.GONE, bar.getVisibility());
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.GONE, progress.getVisibility());

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://search?keyword=abc"));
        assertEquals("keyword=abc", started(a, WrapFragmentActivity.class).getBundleExtra("bundle").getString("pramas"));
        // A trailing slash with no query also gives an empty "pramas". Ordinary page links are not
        // intercepted in link mode.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://search/"));
        assertEquals("", started(a, WrapFragmentActivity.class).getBundleExtra("bundle").getString("pramas"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "&p=2"));

        // The WebView sits inside a MyWebView, so the loop climbs the parents to reach it; a
        // missing ancestor ends in a cast failure.
        View v = view;
        while (!(v instanceof MyWebView)) v = (View) v.getParent();
        ((MyWebView) v).loadUrl(PAGE, true);
        assertEquals(View.VISIBLE, bar.getVisibility());
        web = shadowOf(view);
        web.getWebChromeClient().onProgressChanged(view, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        web.getWebChromeClient().onProgressChanged(view, 100);
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "&p=2"));
        assertEquals(PAGE + "&p=2", web.getLastLoadedUrl());

        // With no history the back button does not call goBack. After two entries are pushed,
        // back, forward and refresh are each counted once.
        a.findViewById(id.webview_goback_btn).performClick();
        assertEquals(0, web.getGoBackInvocations());
        web.pushEntryToHistory(PAGE);
        web.pushEntryToHistory(PAGE + "&p=2");
        a.findViewById(id.webview_goback_btn).performClick();
        a.findViewById(id.webview_forword_btn).performClick();
        a.findViewById(id.webview_refresh_btn).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(1, web.getGoForwardInvocations());
        assertEquals(1, web.getReloadInvocations());

        ((MyWebView) v).loadUrl(PAGE, false);
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://app/backtoapp");
        assertTrue(a.isFinishing());
    }
}
