/*
 * Tests the web page activity without a rendering engine: each test opens a page as a push
 * notification would, reads the last URL the app asked the WebView to load, and plays the page's
 * side by calling the WebView and Chrome clients and the JavaScript interfaces the app registered.
 * The helpers go in order: open(), then probed() until the probe thread answers, then finished()
 * so the page is loaded and in the history, and only then js() calls into the bridge. The tests
 * cover the title from page source, the error view, back through history, tel links, bridge
 * actions, the session token, geolocation, share and image saving.
 */
package com.selsalio.chartsprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.selsalio.company.doJavascript.JavascriptData;
import com.selsalio.company.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 15: the web page (WebViewActivity). Under Robolectric a WebView loads nothing: the tests check what the app
 * asks it to load and play the page's part through the objects the app registers on it (zhcwclient, local_obj).
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    /** Opens the stand-in's download page as a push does: the H5Page notification, then OK on its dialog. */
    static Remote open() {
        // The app is brought to the login page first, so the notification arrives over a running
        // app; OK on its dialog opens WebViewActivity.
        Remote r = new Remote().toLoginPage();
        PushTest.notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "page", PushTest.h5(PushTest.page("pages/download.html")));
        r.settle().key("OK");
        return r;
    }

    static WebView web(Remote r) {
        return r.top().findViewById(R.id.webview);
    }

    static String loaded(Remote r) {
        return shadowOf(web(r)).getLastLoadedUrl();
    }

    /** The page probe runs on a thread of its own: waits for its answer (a page loaded or the error view). */
    static String probed(Remote r) {
        // Polls at most 100 times 50 ms, about 5 s; settle() between sleeps runs what the probe
        // thread posted to the main looper.
        for (int i = 0; i < 100 && !loaded(r).startsWith("http") && !r.shows("页面加载失败"); i++) {
            Remote.sleep(50);
            r.settle();
        }
        return loaded(r);
    }

    /** The WebView's part: the page at url has finished loading and joins the history. */
    static void finished(Remote r, String url) {
        ShadowWebView s = shadowOf(web(r));
        // Progress 100, then onPageFinished, then the history entry, so getUrl and goBack see the
        // page as after a real load.
        s.getWebChromeClient().onProgressChanged(web(r), 100);
        s.getWebViewClient().onPageFinished(web(r), url);
        s.pushEntryToHistory(url);
        r.settle();
    }

    /** The page calls window.zhcwclient.zhcwclientCallBack(json), a press-gap after the last call. */
    static void js(Remote r, String type, String content) {
        // Moves the main clock on by the press gap so each bridge call comes that long after the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Remote.PRESS_GAP_MILLIS));
        JavascriptData zhcwclient = (JavascriptData) shadowOf(web(r)).getJavascriptInterface("zhcwclient");
        // The JSON is built by concatenation, so content must not hold quotes or backslashes.
        zhcwclient.zhcwclientCallBack("{\"type\":\"" + type + "\",\"content\":\"" + content + "\"}");
        r.settle();
    }

    @Test
    public void aPageOfTheStandInLoadsAndTakesItsTitleFromThePage() throws Exception {
        Remote r = open();
        assertEquals(WebViewActivity.class, r.top().getClass());
        // The app adds from=client and src= to the requested URL; the second probed() returns at
        // once since the URL is already loaded.
        assertTrue(probed(r), probed(r).startsWith(PushTest.page("pages/download.html?from=client&src=")));
        assertFalse(r.shows("页面加载失败"));
        finished(r, loaded(r));
        String html = new String(Files.readAllBytes(Paths.get("stubs/server/files/pages/download.html")), "UTF-8");
        ((WebViewActivity.InJavaScriptLocalObj) shadowOf(web(r)).getJavascriptInterface("local_obj")).showSource(html);
        r.settle();
        assertEquals("下载页", ((WebViewActivity) r.top()).titleView.getTitleText());
    }

    @Test
    public void aPageTheStandInHasNotShowsTheErrorView() {
        Remote r = open();
        finished(r, probed(r));
        js(r, "web", PushTest.page("pages/missing.html"));
        // The web request opened a further page over the first, so three activities are on the
        // stack.
        assertEquals(3, r.stack.size());
        probed(r);
        assertTrue(r.screen(), r.shows("页面加载失败，点击重新加载"));
        // The missing page never reaches the WebView; the error view shows instead.
        assertFalse(loaded(r), loaded(r).contains("missing"));
    }

    @Test
    public void backWalksTheHistoryThenCloses() {
        Remote r = open();
        String first = probed(r);
        finished(r, first);
        // Plays a link click inside the page; the app loads it itself with from=client added.
        shadowOf(web(r)).getWebViewClient().shouldOverrideUrlLoading(web(r), PushTest.page("charts/ssq-basic.html"));
        assertTrue(probed(r), probed(r).startsWith(PushTest.page("charts/ssq-basic.html?from=client")));
        finished(r, loaded(r));
        r.key("BACK");
        assertEquals(WebViewActivity.class, r.top().getClass());
        // The first BACK steps back in the WebView history to the first page, the second closes
        // the activity.
        assertEquals(first, web(r).getUrl());
        r.key("BACK");
        assertEquals(MainActivity.class, r.top().getClass());
    }

    @Test
    public void telLinksStartTheDialer() {
        Remote r = open();
        finished(r, probed(r));
        // A tel: link becomes a dial intent for the same number instead of being loaded.
        shadowOf(web(r)).getWebViewClient().shouldOverrideUrlLoading(web(r), "tel:4006005000");
        r.settle();
        Intent dial = r.outside.get(r.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4006005000"), dial.getData());
    }

    @Test
    public void theBridgeAnswersThePageAndActsOnIt() {
        Remote r = open();
        String page = probed(r);
        finished(r, page);
        // webrefresh reloads the current page, so the probe gives back the same URL.
        js(r, "action", "webrefresh");
        assertEquals(page, probed(r));
        finished(r, page);
        js(r, "action", "get_version");
        // get_version is answered by loading a javascript: URL that calls the page's function with
        // the app's version.
        assertEquals("javascript:zhcw_get_version('1')", loaded(r));
        js(r, "action", "get_login_status");
        // The login status answer carries the session id without its JSESSIONID= prefix.
        assertEquals("javascript:client_login_status('" + Constants.sessionId.replace("JSESSIONID=", "") + "')", loaded(r));
        // A second history entry gives webgoback a page to return from.
        shadowOf(web(r)).pushEntryToHistory(PushTest.page("charts/ssq-basic.html"));
        js(r, "action", "webgoback");
        assertEquals(page, web(r).getUrl());
        js(r, "action", "webclose");
        assertEquals(MainActivity.class, r.top().getClass());
    }

    @Test
    public void theSessionGoesToTheServersPagesOnly() {
        Remote r = open();
        finished(r, probed(r));
        // Sets the session so the URL built for the server's own page can carry it.
        Constants.sessionId = "JSESSIONID=5F2A";   // as the server's cookie sets it
        js(r, "web", PushTest.page("pages/help.html?cat=1"));
        String own = r.top().getIntent().getStringExtra("url");
        // The server's page gets the session value as a t parameter after its own query.
        assertTrue(own, own.contains("&t=5F2A"));
        // Same port but another host, so the session must not be added.
        js(r, "web", "http://chart.site1.example:" + Remote.server().getPort() + "/files/pages/help.html");
        String other = r.top().getIntent().getStringExtra("url");
        assertTrue(other, other.startsWith("http://chart.site1.example") && !other.contains("5F2A"));
    }

    @Test
    public void anActionTheBridgeHandlesIsNotPassedOnToTheListener() {
        Remote r = open();
        finished(r, probed(r));
        List<String> passed = new ArrayList<>();
        ((JavascriptData) shadowOf(web(r)).getJavascriptInterface("zhcwclient"))
                .setOnJSOprationListener((view, type, content) -> passed.add(content));
        // tixian is handled by the bridge and never reaches the listener, while pay_other is
        // passed on, so the list holds only pay_other.
        js(r, "action", "tixian");
        js(r, "action", "pay_other");
        assertEquals(List.of("pay_other"), passed);
    }

    @Test
    public void aPageAskingForTheLocationIsRefused() {
        Remote r = open();
        finished(r, probed(r));
        // Starts true so the assertion fails both when the callback grants and when it is never
        // called.
        boolean[] allowed = {true};
        shadowOf(web(r)).getWebChromeClient().onGeolocationPermissionsShowPrompt(PushTest.page(""), (origin, allow, retain) -> allowed[0] = allow);
        assertFalse(allowed[0]);
    }

    @Test
    public void shareGoesThroughTheShareSdk() {
        Remote r = open();
        String page = probed(r);
        finished(r, page);
        // The share content joins its parts with $; with no messaging client installed the share
        // SDK shows its not-installed message.
        js(r, "share", "Charts$New charts$" + page);
        assertTrue(r.screen(), r.shows("尚未安装微信客户端，无法完成分享！"));
    }

    @Test
    public void saveImgSavesThePagesImageToTheGallery() {
        Remote r = open();
        finished(r, probed(r));
        js(r, "saveImg", PushTest.page("ads/ad-1.png"));
        // The save runs off the main thread, so this polls up to about 5 s for the saved message.
        for (int i = 0; i < 100 && !r.shows("已保存到相册"); i++) {
            Remote.sleep(50);
            r.settle();
        }
        assertTrue(r.screen(), r.shows("已保存到相册"));
        // Exactly one row in the media store shows the image was inserted once.
        assertEquals(1, RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount());
    }
}
