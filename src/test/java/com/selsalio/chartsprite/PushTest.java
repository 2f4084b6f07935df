package com.selsalio.chartsprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.selsalio.company.push.JPushTools;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 14: pushes reach the app as the push SDK's broadcasts to MyPushReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Must run before page(), which reads the chartsprite.server property that Remote.server sets.
     */
    @BeforeClass
    public static void backend() {
        Remote.server();
    }

    static String page(String path) {
        return System.getProperty("chartsprite.server") + "/files/" + path;
    }

    /**
     * h5("x") gives {"PushType":"H5Page","Address":"x"}; the address goes in as it stands.
     */
    static String h5(String address) {
        return "{\"PushType\":\"H5Page\",\"Address\":\"" + address + "\"}";
    }

    static void notification(String action, String alert, String extra) {
        Remote.push(action, new Intent().putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.ALERT", alert).putExtra("cn.jpush.android.EXTRA", extra));
    }

    @Test
    public void aNotificationInFrontAsksToOpenItsPage() {
        Remote r = new Remote().toLoginPage();
        // The alert arrives URL-encoded, so the '+' must show as a space in the dialog.
        notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "New+charts", h5(page("pages/download.html")));
        r.settle();
        assertTrue(r.screen(), r.shows("New charts"));
        r.key("OK");
        assertEquals(WebViewActivity.class, r.top().getClass());
        // The opened page carries from=client after the address the push named.
        assertTrue(WebPageTest.probed(r), WebPageTest.probed(r).startsWith(page("pages/download.html?from=client")));
        r.key("BACK");
        // A QiTa push without an Address still shows its text.
        notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "Tonight", "{\"PushType\":\"QiTa\"}");
        r.settle();
        assertTrue(r.screen(), r.shows("Tonight"));
    }

    @Test
    public void anOpenedNotificationWhileTheAppRunsAsksToOpenItsPage() {
        Remote r = new Remote().toLoginPage();
        notification("cn.jpush.android.intent.NOTIFICATION_OPENED", "Help", h5(page("pages/help.html")));
        r.settle();
        assertTrue(r.screen(), r.shows("Help"));
        r.key("OK");
        assertEquals(WebViewActivity.class, r.top().getClass());
        // The web page opens over the login page's activity rather than replacing it.
        assertEquals(2, r.stack.size());
    }

    @Test
    public void anOpenedNotificationStartsTheAppAndIsReplayedAfterTheSplash() {
        // Permissions are granted but no activity runs, as when the SDK wakes the app.
        Remote r = new Remote().process();
        notification("cn.jpush.android.intent.NOTIFICATION_OPENED", "New charts", h5(page("pages/download.html")));
        r.settle();
        assertEquals(MainActivity.class, r.top().getClass());
        // OK agrees to the privacy dialog; the wait lets the splash close before the push is
        // replayed.
        r.key("OK").key("WAIT 4");
        assertEquals(r.screen(), WebViewActivity.class, r.top().getClass());
        assertTrue(WebPageTest.probed(r), WebPageTest.probed(r).startsWith(page("pages/download.html?from=client")));
    }

    @Test
    public void otherPushTypesShowTheirDecodedTextInTheTipDialog() {
        Remote r = new Remote().toLoginPage();
        notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "%E5%BC%80%E5%A5%96+tonight",
                "{\"PushType\":\"QiTa\",\"Address\":\"" + page("pages/download.html") + "\"}");
        r.settle();
        // The percent-escaped UTF-8 bytes and the '+' decode to Chinese text and a space.
        assertTrue(r.screen(), r.shows("开奖 tonight"));
        assertTrue(r.screen(), r.shows("关闭"));
        r.key("OK");
        // Closing the tip dialog opens no page, although this push names an address.
        assertNull(r.dialog());
        assertEquals(MainActivity.class, r.top().getClass());
    }

    @Test
    public void aTextThatIsNotUrlEncodedShowsAsItCame() {
        Remote r = new Remote().toLoginPage();
        // "%+o" is no valid escape, so decoding fails and the raw text is shown.
        notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "50%+off", "{\"PushType\":\"QiTa\"}");
        r.settle();
        assertTrue(r.screen(), r.shows("50%+off"));
        r.key("OK");
        // A null alert still brings up the dialog with its close button.
        notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", null, "{\"PushType\":\"QiTa\"}");
        r.settle();
        assertTrue(r.screen(), r.shows("关闭"));
    }

    @Test
    public void aNotificationInTheBackgroundIsLeftInTheTray() {
        Remote r = new Remote().toLoginPage();
        // Pausing and stopping the only activity leaves the app in the background.
        r.stack.get(0).pause().stop();
        notification("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "New charts", h5(page("pages/download.html")));
        r.settle();
        assertFalse(r.screen(), r.shows("New charts"));
    }

    @Test
    public void theRegistrationIdIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Remote.push("cn.jpush.android.intent.REGISTRATION", new Intent()
                .putExtra("cn.jpush.android.REGISTRATION_ID", "1aeaf9670ce87f5e").putExtra("cn.jpush.android.APPKEY", "k1"));
        assertEquals("1aeaf9670ce87f5e", JPushTools.getJPushRegistrationID(app));
        assertEquals("k1", JPushTools.getJPushAppKey(app));
    }
}
