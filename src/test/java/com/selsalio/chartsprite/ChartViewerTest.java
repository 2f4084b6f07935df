/*
 * Robolectric tests of the chart viewer, opened from the main page's tiles and moved between
 * charts with LEFT and RIGHT. A WebView loads nothing here, so the tests check the last URL the
 * viewer asked it to load. They play the page by calling its JavaScript interface, and the WebView
 * by firing title and error callbacks. Each test gets a fresh copy of the backend files, which
 * some tests move, delete or rewrite to make a chart fail.
 */
package com.selsalio.chartsprite;

import static com.selsalio.chartsprite.MainPageTest.keys;
import static com.selsalio.chartsprite.MainPageTest.mainPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.selsalio.chartsprite.data.LotteryList;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.SPUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Job 8: the chart viewer (TuBiaoWebViewActivity). Under Robolectric a WebView loads nothing: the tests read what
 * the app asks it to load, and play the page (its zhcwclient calls) and the WebView (the title of a 404 page).
 */
@RunWith(RobolectricTestRunner.class)
public class ChartViewerTest {
    private static final String NO_RIGHTS = "您的账号暂无使用权限，请购买后使用";

    @BeforeClass
    public static void backend() throws IOException {
        MainPageTest.backend();
    }

    @Before
    public void freshStandIn() throws IOException {
        MainPageTest.copyStandIn();
    }

    private static String chart(String page) {
        // Chart pages come from chart.site1.example on the test server's port, under
        // /files/charts/.
        return "http://chart.site1.example:" + Remote.server().getPort() + "/files/charts/" + page;
    }

    private static WebView webView(Remote r) {
        return r.top().findViewById(R.id.webview);
    }

    private static String loaded(Remote r) {
        // Robolectric remembers the last URL passed to loadUrl, which is how the viewer's loading
        // is checked.
        return shadowOf(webView(r)).getLastLoadedUrl();
    }

    @Test
    public void okOnATileOpensItsChartPage() {
        Remote r = mainPage().key("OK"); // the second tile has the focus
        assertEquals(TuBiaoWebViewActivity.class, r.top().getClass());
        assertEquals(chart("ssq-red.html"), loaded(r));
    }

    @Test
    public void withoutPermissionATileLeadsToTheLoginPage() {
        Remote r = mainPage();
        // Revoking access in users.json after the main page is up makes the next OK fail the
        // permission check.
        Paywall.edit("users.json", Constants.DeviceID, "access", "N");
        r.key("OK");
        assertEquals(MainActivity.class, r.top().getClass());
        assertTrue(r.screen(), r.shows("[btn_use]") && r.shows("[toast_message] " + NO_RIGHTS));
    }

    @Test
    public void leftAndRightWrapAroundAndAnImageChartLoadsThroughGlide() {
        // LEFT moves to the first tile, OK opens it, and LEFT from the first chart wraps to the
        // last one.
        Remote r = keys(mainPage(), "LEFT OK LEFT");
        View image = r.top().findViewById(R.id.ivimg);
        assertEquals(View.VISIBLE, image.getVisibility()); // 福彩3D, a .png chart
        assertEquals(View.GONE, webView(r).getVisibility());
        // The image was fetched and decoded: the chart bitmap is 1280 pixels wide.
        assertEquals(1280, ((BitmapDrawable) image.getBackground()).getBitmap().getWidth());
        r.key("RIGHT");
        assertEquals(View.VISIBLE, webView(r).getVisibility());
        // RIGHT from the last chart wraps back to the first, a web page.
        assertEquals(chart("ssq-basic.html"), loaded(r));
    }

    @Test
    public void theChartSeenLastReopensOnTheNextStart() {
        // OK opens the second tile, RIGHT moves to the next chart and BACK closes the viewer; the
        // chart shown last is remembered.
        Remote r = keys(mainPage(), "OK RIGHT BACK");
        assertEquals(MainActivity.class, r.top().getClass());
        r = new Remote().launch().key("WAIT 3");
        assertEquals(TuBiaoWebViewActivity.class, r.top().getClass());
        assertEquals(chart("dlt-basic.html"), loaded(r));
    }

    @Test
    public void theRememberedChartIsFoundByItsUrlWhenTheListChanges() {
        MainActivity page = (MainActivity) new Remote().launch().top();
        String a = "{\"url\":\"a\"}", b = "{\"url\":\"b\"}", c = "{\"url\":\"c\"}";
        SPUtils.put(page, "tbUrl", "c");
        // Charts are counted across lotteries in order, a as 0, b as 1 and c as 2, so the
        // remembered URL c gives 2.
        assertEquals(2, page.resetChartIndex(lotteries("[" + a + "," + b + "]", "[" + c + "]")));
        // When c comes first its index becomes 0, which is also stored as tbIndex.
        assertEquals(0, page.resetChartIndex(lotteries("[" + c + "]", "[" + a + "," + b + "]")));
        assertEquals(0, SPUtils.get(page, "tbIndex", -1));
        assertEquals(-1, page.resetChartIndex(lotteries("[" + a + "]", "[" + b + "]"))); // gone: forgotten
        // A URL no longer in any list is cleared to "", since the default "x" would show if the
        // key were missing, and the index is -1.
        assertEquals("", SPUtils.get(page, "tbUrl", "x"));
    }

    private static LotteryList lotteries(String... charts) {
        StringBuilder list = new StringBuilder();
        for (String c : charts) {
            // Each argument is one lottery's charts array; the lottery entries are joined with
            // commas.
            list.append(list.length() == 0 ? "" : ",").append("{\"lotteryName\":\"l\",\"charts\":").append(c).append('}');
        }
        // Wrapped in the same message, head and body envelope that the server replies use.
        return LotteryList.getLotteryList("{\"message\":{\"head\":{},\"body\":{\"list\":[" + list + "]}}}");
    }

    @Test
    public void withoutPermissionLeftAndRightCloseTheViewer() {
        Remote r = mainPage().key("OK");
        Paywall.edit("users.json", Constants.DeviceID, "access", "N");
        r.key("LEFT");
        assertEquals(MainActivity.class, r.top().getClass());
        assertTrue(r.screen(), r.shows("[btn_use]"));
    }

    @Test
    public void aPageTheStandInLacksShowsTheErrorViewUntilARetryFindsIt() throws IOException {
        Path page = MainPageTest.standIn.resolve("files/charts/ssq-red.html");
        Path away = MainPageTest.standIn.resolve("ssq-red.html");
        Files.move(page, away);
        Remote r = mainPage().key("OK");
        // Fires the title a 404 page would have, since no page really loads.
        shadowOf(webView(r)).getWebChromeClient().onReceivedTitle(webView(r), "404 Not Found");
        r.settle();
        assertTrue(r.screen(), r.shows("*[clickshuaxin] 加载失败，点击重新加载"));
        // The page is still missing, so the retry fails again and the error view keeps the focus.
        r.key("OK"); // the probe still finds nothing
        assertTrue(r.screen(), r.shows("*[clickshuaxin]"));
        Files.move(away, page);
        // With the page back in place, a retry clears the error view and loads the chart URL
        // again.
        r.key("OK");
        assertTrue(r.screen(), !r.shows("[clickshuaxin]"));
        assertEquals(chart("ssq-red.html"), loaded(r));
    }

    @Test
    public void retryTapsWhileTheViewerRetriesKeepOneProbeASecond() throws IOException {
        Files.delete(MainPageTest.standIn.resolve("files/charts/ssq-red.html"));
        Remote r = mainPage().key("OK");
        shadowOf(webView(r)).getWebChromeClient().onReceivedTitle(webView(r), "404 Not Found");
        // Two retry taps while the viewer is already retrying must not start extra probes.
        TuBiaoWebViewActivity viewer = (TuBiaoWebViewActivity) r.key("OK").key("OK").top();
        int failed = viewer.refreshNum;
        r.key("WAIT 10");
        // Ten seconds may add at most eleven probes, about one a second.
        assertTrue(failed + " then " + viewer.refreshNum, viewer.refreshNum - failed <= 11);
    }

    @Test(timeout = 300000)
    public void anImageChartThatCannotBeFetchedIsRetriedWithBackoff() throws IOException {
        Path list = MainPageTest.standIn.resolve("data/lottery.json");
        // The lottery list now points the image chart at a file the server lacks.
        Files.write(list, new String(Files.readAllBytes(list), StandardCharsets.UTF_8)
                .replace("charts/fc3d-trend.png", "charts/fc3d-gone.png").getBytes(StandardCharsets.UTF_8));
        Remote r = keys(mainPage(), "RIGHT RIGHT RIGHT OK").key("WAIT 10"); // 综合走势, a .png chart
        assertTrue(r.screen(), r.shows("[clickshuaxin] 加载失败，点击重新加载"));
        // At least five tries fit in the ten seconds, with the failure still shown.
        assertTrue(((TuBiaoWebViewActivity) r.top()).refreshNum >= 5);
    }

    @Test
    public void aFailedPartOfAPageLeavesThePageShowing() {
        Remote r = mainPage().key("OK");
        // A request proxy whose getUrl names an image on the chart server; every other call
        // answers false, so isForMainFrame says it is only part of a page.
        WebResourceRequest part = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(chart("a.png")) : false);
        // An error on that part alone must not replace the page with the error view.
        shadowOf(webView(r)).getWebViewClient().onReceivedError(webView(r), part, null);
        assertTrue(r.screen(), !r.shows("[clickshuaxin]"));
    }

    @Test
    public void aProbeThatEndsAfterTheViewerClosedIsDropped() {
        Remote r = mainPage().key("OK");
        TuBiaoWebViewActivity viewer = (TuBiaoWebViewActivity) r.top();
        r.key("BACK");
        // Runs a probe by hand after BACK, as if it finished late; settle lets anything it posted
        // run.
        viewer.new MyLoadUrlRunable().run(); // the executor's probe, still running when BACK closed the viewer
        r.settle();
        // The viewer did not come back, so the late result was dropped.
        assertEquals(MainActivity.class, r.top().getClass());
    }

    @Test
    public void thePagesRotateCallTurnsTheViewer() {
        Remote r = keys(mainPage(), "RIGHT RIGHT OK"); // 后区走势, rotationAngle 90
        // The page's JavaScript interface object is the viewer itself, so the test calls it as the
        // page would.
        TuBiaoWebViewActivity page = (TuBiaoWebViewActivity) shadowOf(webView(r)).getJavascriptInterface("zhcwclient");
        page.zhcwclientCallBack("{\"type\":\"native\",\"content\":\"rotate\"}");
        r.settle();
        assertTrue(r.screen(), r.screen().startsWith("== TuBiaoWebViewActivity\n  (turned 90°)\n"));
    }

    @Test
    public void aLogoutClosesTheViewer() {
        Remote r = mainPage().key("OK");
        Paywall.edit("users.json", Constants.DeviceID, "access", "N");
        // Sixty seconds let the permission polling notice the revoked access.
        r.key("WAIT 60"); // the permission polling logs the user out
        assertEquals(MainActivity.class, r.top().getClass());
        assertTrue(r.screen(), r.shows("[btn_use]"));
    }
}
