package com.selsalio.company.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;

/** The click debounce (Tools.isCanClick) and the literal splitting of IOUtils/Tools. */
@RunWith(RobolectricTestRunner.class)
public class ClickAndSplitTest {

    @Before
    public void resetClick() {
        Constants.downtimeFra = 0;
    }

    @Test
    public void onePressActsOnceAndAQuickSecondPressIsRefused() {
        assertTrue(Tools.isCanClick());   // key down acts
        assertTrue(Tools.isCanClick());   // a second check in the same handler (DialogUtils.setNet)
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        assertFalse(Tools.isCanClick());  // the key up, or another press 100 ms later
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        assertFalse(Tools.isCanClick());  // the refused calls did not move the window
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        assertTrue(Tools.isCanClick());   // 300 ms after the first press
    }

    @Test
    public void separatorsAreLiteral() {
        assertArrayEquals(new String[] {"http://h/p", "a=1&t=2"}, IOUtils.splitsToArray("http://h/p?a=1&t=2", "?"));
        assertArrayEquals(new String[] {"a", "b", "c"}, IOUtils.splitsToArray("a$b$c", "$"));
        assertArrayEquals(new String[] {"no separator"}, IOUtils.splitsToArray("no separator", "&"));
        assertEquals(3, IOUtils.splits("http://h/#/p#x", "#").size());
        assertEquals(Arrays.asList("2030-01-01", "12:00"), Tools.splits("2030-01-01  12:00", " ", true));
    }
}
