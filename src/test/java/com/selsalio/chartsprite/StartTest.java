/*
 * Drives the app from launch through the privacy consent dialog with remote keys, checking the
 * splash, the flag that agreeing stores, that refusing leaves no activity on top, that a stored
 * flag skips the dialog, and the URLs the two links open.
 */
package com.selsalio.chartsprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsalio.company.utils.SPUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the start, the privacy consent and its links. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void backend() {
        // Every test launches the app against the backend, so it is started once for the class.
        Remote.server();
    }

    @Test
    public void agreeingStoresTheFlagAndLeadsToTheLoginPage() {
        Remote r = new Remote().launch();
        assertTrue(r.shows("[bgsplash]"));
        assertTrue(r.shows("隐私协议提示"));
        // OK on the first focused button agrees, and the WAIT gives the splash time to hand over
        // to the next page.
        r.key("OK").key("WAIT 3");
        assertEquals(true, SPUtils.get(RuntimeEnvironment.getApplication(), "isPriacyAgree", false));
        assertFalse(r.shows("[bgsplash]"));
        assertTrue(r.screen(), r.shows("[tv_userid] 1"));
    }

    @Test
    public void refusingClosesTheApp() {
        Remote r = new Remote().launch();
        // RIGHT moves focus from the agreeing button to the refusing one; no activity on top means
        // the app closed.
        r.key("RIGHT").key("OK");
        assertNull(r.top());
    }

    @Test
    public void theNextStartSkipsTheDialog() {
        // Stores the flag agreeing would store, so this launch sees consent already given.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isPriacyAgree", true);
        Remote r = new Remote().launch();
        assertFalse(r.shows("隐私协议提示"));
    }

    @Test
    public void theLinksOpenTheTermsAndPrivacyPages() {
        Remote r = new Remote().launch();
        // UP moves focus from the buttons to the first link; after BACK returns to the dialog,
        // RIGHT reaches the second link.
        r.key("UP").key("OK");
        assertEquals(WebViewActivity.class, r.top().getClass());
        assertEquals("https://www.portal.example/c/terms.shtml", r.top().getIntent().getStringExtra("url"));
        r.key("BACK").key("RIGHT").key("OK");
        assertEquals("https://www.portal.example/c/privacy.shtml", r.top().getIntent().getStringExtra("url"));
    }
}
