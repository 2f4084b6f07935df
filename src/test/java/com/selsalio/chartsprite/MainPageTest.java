package com.selsalio.chartsprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selsalio.chartsprite.ui.MyTVTbImage;
import com.selsalio.company.utils.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Jobs 7 and 10: the main page behind the paywall (chart tiles as tabs + strip or rows, account and about texts,
 * banner, refresh, the error panel, the focus rules at the row ends) and the permission polling.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
    /** The stand-in's data and files, copied: a test may change what it answers. */
    static Path standIn;

    @BeforeClass
    public static void backend() throws IOException {
        standIn = Files.createTempDirectory("stand-in");
        System.setProperty("chartsprite.server.data", standIn.resolve("data").toString());
        System.setProperty("chartsprite.server.files", standIn.resolve("files").toString());
        Remote.server();
    }

    @Before
    public void freshStandIn() throws IOException {
        copyStandIn();
    }

    /** A fresh copy for each test; it offers no update, so no update dialog covers the pages. */
    static void copyStandIn() throws IOException {
        Path from = Paths.get("stubs/server");
        try (Stream<Path> all = Files.walk(from)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = standIn.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path update = standIn.resolve("data/update.json");
        Files.write(update, new String(Files.readAllBytes(update), StandardCharsets.UTF_8)
                .replace("\"versionCode\": \"2\"", "\"versionCode\": \"1\"").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The app's own way in: the test marks the guest paid (until 2099, then the given user fields), the user
     * binds a mobile number with the code the stand-in "sent", and the first-use dialog leads to the main page.
     */
    static Remote mainPage(String... user) {
        Remote r = new Remote().toLoginPage();
        Paywall.markUserPaid(Constants.DeviceID, "2099-12-31 23:59:59");
        Paywall.edit("users.json", Constants.DeviceID, user);
        keys(r, "OK OK RIGHT OK 1 3 9 0 0 0 0 7 7 7 7 OK RIGHT RIGHT OK OK"); // 北京, the number, get code
        keys(r, Paywall.read("codes.json").getAsJsonObject("13900007777").get("code").getAsString().replace("", " "));
        return keys(r, "OK DOWN OK OK"); // 立即使用, 开始使用
    }

    static Remote keys(Remote r, String keys) {
        for (String k : keys.trim().split(" +")) {
            r.key(k);
        }
        return r;
    }

    /** The focused view of the page: "tile N" for the N-th chart tile, else its id. */
    static String focus(Remote r) {
        View v = r.top().getWindow().getDecorView().findFocus();
        return v instanceof MyTVTbImage ? "tile " + v.getTag() : v.getResources().getResourceEntryName(v.getId());
    }

    private static String banner(Remote r) {
        return ((MainActivity) r.top()).doBanner.getData().get(0).title;
    }

    private static String userId() {
        return Paywall.read("users.json").getAsJsonObject(Constants.DeviceID).get("userId").getAsString();
    }

    @Test
    public void aPaidUserSeesTheChartsAsTabsAndAStripWithAccountAboutAndBanner() {
        Remote r = mainPage("giveType", "Y", "giveDays", "7");
        String s = r.screen().replace("  *\n", ""); // a focused tile has no text of its own
        assertTrue(s, s.contains("[tv_pinfo] 账号：" + userId() + "，您的服务期截至：2099-12-31（赠送7天）"));
        assertTrue(s, s.contains("[tvlottryName] 双色球\n  [tvtbsize] 共2张\n  [tvlottryName] 大乐透\n  [tvtbsize] 共2张\n"
                + "  [tvlottryName] 福彩3D\n  [tvtbsize] 共1张\n"));
        assertTrue(s, s.contains("[tvitemname] 基本走势\n  [tvitemname] 红球分布\n  [tvitemname] 基本走势\n"
                + "  [tvitemname] 后区走势\n  [tvitemname] 综合走势\n"));
        assertTrue(s, s.contains("[tv_info] 本应用是一款电视应用，在电视上展示各彩种的开奖走势图表。"));
        assertEquals("首页横图", banner(r));
        assertEquals("tile 1", focus(r)); // nothing remembered: the second tile in landscape
    }

    @Test
    public void theRotateButtonShowsEachLotteryAsARow() {
        Remote r = keys(mainPage(), "UP RIGHT RIGHT RIGHT OK");
        String s = r.screen().replace("  *\n", ""); // a focused tile has no text of its own
        assertTrue(s, s.startsWith("== MainActivity\n  (turned 90°)\n"));
        assertTrue(s, s.contains("[tvlottryName] 双色球\n  [tvtbsize] 共2张\n  [tvitemname] 基本走势\n  [tvitemname] 红球分布\n"
                + "  [tvlottryName] 大乐透\n  [tvtbsize] 共2张\n  [tvitemname] 基本走势\n  [tvitemname] 后区走势\n"
                + "  [tvlottryName] 福彩3D\n  [tvtbsize] 共1张\n  [tvitemname] 综合走势\n"));
        assertEquals("首页竖图", banner(r));
    }

    @Test
    public void theVersionTogglesLoggingAndRefreshAsksAgainShowingAPermanentLicence() {
        Remote r = keys(mainPage(), "UP OK");
        assertEquals("tv_version", focus(r));
        assertTrue(Constants.isLog);
        keys(r, "RIGHT RIGHT");
        Paywall.markUserPaid(Constants.DeviceID, "-1");
        r.key("OK");
        assertTrue(r.screen(), r.shows("[tv_pinfo] 账号：" + userId() + "，您已获得永久使用权。"));
        r.key("LEFT"); // a permanent licence keeps the focus on refresh
        assertEquals("btn_refresh", focus(r));
    }

    @Test
    public void aFailedListWithNothingLoadedShowsTheErrorPanelWhoseRetryLoadsIt() throws IOException {
        Path list = standIn.resolve("data/lottery.json");
        Path away = standIn.resolve("lottery.json");
        Files.move(list, away);
        Remote r = mainPage();
        assertTrue(r.screen(), r.shows("*[clickshuaxin] 加载失败，点击重新加载"));
        Files.move(away, list);
        r.key("OK");
        assertTrue(r.screen(), r.shows("[tvitemname] 综合走势") && !r.shows("[clickshuaxin]"));
    }

    @Test
    public void theFocusStopsAtTheRowEnds() {
        Remote r = keys(mainPage(), "LEFT LEFT");
        assertEquals("tile 0", focus(r)); // not on to the lottery column
        keys(r, "RIGHT RIGHT RIGHT UP LEFT");
        assertEquals("btn_buy", focus(r)); // not on to the version
        keys(r, "RIGHT RIGHT OK DOWN");
        assertTrue(r.screen(), r.shows("(turned 90°)"));
        assertEquals("btn_buy", focus(r));
        r.key("LEFT");
        assertEquals("btn_buy", focus(r));
        keys(r, "DOWN RIGHT");
        assertEquals("tile 1", focus(r)); // the end of the 双色球 row
    }

    @Test
    public void theTabOfTheLotteryTheFocusLeavesIsNoLongerSelected() {
        Remote r = keys(mainPage(), "RIGHT"); // from 双色球's second chart to 大乐透's first
        View tabs = r.top().findViewById(R.id.lllotterylist);
        assertFalse(tabs.findViewWithTag(0).isSelected());
        assertTrue(tabs.findViewWithTag(1).isSelected());
    }

    @Test
    public void everySixtySecondsThePermissionIsAskedAndLosingItLeadsToTheLoginPage() {
        Remote r = mainPage();
        Paywall.edit("users.json", Constants.DeviceID, "access", "N");
        r.key("WAIT 50");
        assertTrue(r.screen(), r.shows("[tv_pinfo]"));
        r.key("WAIT 10");
        assertTrue(r.screen(), r.shows("[btn_use]") && r.shows("[toast_message] 您的账号暂无使用权限，请购买后使用"));
    }
}
